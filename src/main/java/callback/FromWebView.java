package callback;

import com.teldalio.weyue.model.FromWebDo;

import java.util.List;

/** Where VMFromWeb hands a book's source sites; the loading hooks are optional. */
public interface FromWebView {
    void setFromWeb(List<FromWebDo> fromWebDos);

    default void showLoading() {
    }

    default void stopLoading() {
    }
}
