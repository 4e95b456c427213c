package callback;

import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.model.SearchInfoOut;
import com.teldalio.weyue.spider.BookSearchCallback;

import java.util.List;

/**
 * Where the search screens get their results: from the server through VMBookSearchInfo, and
 * from the multi-site search of BookSpiderServiceImpl (the BookSearchCallback part).
 */
public interface SearchResultCallback extends BookSearchCallback {
    /** Book names the server suggests for the typed text. */
    void showSearchNames(List<String> names);

    /** The global search records of the asked names. */
    void showSearchInfos(List<SearchInfoOut> searchInfos);

    /** The server's own search results (empty when it has none). */
    void onBooksFound(List<BookInfo> books);

    /** The server accepted a whole-web search request; its raw answer. */
    void onSearchBooksFromAllWeb(String json);
}
