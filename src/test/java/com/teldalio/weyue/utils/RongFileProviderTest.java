/*
 * Checks that FileProvider turns a file in the app's internal files directory into a content URI
 * under the authority com.teldalio.weyue.FileProvider, with "files" as the path segment for that
 * directory.
 */
package com.teldalio.weyue.utils;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import androidx.core.content.FileProvider;
import com.teldalio.weyue.WYApplication;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RongFileProviderTest {

    @Test
    public void appFilesAreSharedUnderTheAuthorityTheCodeNames() {
        File apk = new File(WYApplication.getAppContext().getFilesDir(), "update.apk");
        // getUriForFile throws when the authority has no configured path covering the file, so
        // reaching the assertion already shows the root is declared.
        Uri uri = FileProvider.getUriForFile(WYApplication.getAppContext(), "com.teldalio.weyue.FileProvider", apk);
        assertEquals("content://com.teldalio.weyue.FileProvider/files/update.apk", uri.toString());
    }
}
