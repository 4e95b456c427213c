/*
 * Inflates generated view bindings under the app's theme. One test checks that an included
 * layout's binding root takes the include tag's id. The other checks that bind on a layout lacking
 * its views throws NullPointerException naming the first missing id.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.teldalio.weyue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {

    /**
     * The themed wrapper lets views that read theme attributes resolve them while inflating.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void includedToolbarIsBoundUnderTheIncludeId() {
        ActivityBookBillBinding binding = ActivityBookBillBinding.inflate(inflater);
        assertEquals(R.id.title_up, binding.titleUp.getRoot().getId());
        assertNotNull(binding.titleUp.tvToolbarTitle);
    }

    @Test
    public void bindNamesTheFirstMissingView() {
        LinearLayout empty = new LinearLayout(inflater.getContext());
        // Returning from the catch passes the test; if bind returns normally, the AssertionError
        // below fails it.
        try {
            FeedBackBinding.bind(empty);
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.teldalio.weyue:id/btn_commit",
                    e.getMessage());
            return;
        }
        throw new AssertionError("bind accepted a layout without its views");
    }
}
