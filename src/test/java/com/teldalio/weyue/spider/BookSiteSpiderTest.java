/*
 * These tests run the spider against a test server started on a free port, with no app screens.
 * offeredSource downloads js.zip, parses its first entry as a list of DTOs and maps one through
 * bean to the engine's BookSource, the same two mappings the app uses. The engine answers through
 * callbacks, which complete CompletableFutures that the test thread waits on for up to 20 seconds,
 * so a callback that never fires fails the test instead of hanging it. The first test chains
 * search, book info and chapter content, passing each result through the app's mapper types; the
 * second checks two ways a source is refused; the third loads a Java site handler by class name.
 */
package com.teldalio.weyue.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.mapper.BookEntityMapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.common.domain.BookSourceDto;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.model.BookDetailOutput;
import com.teldalio.weyue.model.SpiderContentInput;
import com.teldalio.weyue.spider.impl.BookSpiderHandler;
import com.teldalio.weyue.spider.js.WebBook;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.spider.js.data.entities.Book;
import com.teldalio.weyue.spider.js.data.entities.BookChapter;
import com.teldalio.weyue.spider.js.data.entities.BookSource;
import com.teldalio.weyue.spider.js.data.entities.SearchBook;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

/** The stand-in server's book site read by the spider: its JSON book source through the engine, and a Java site handler. */
@RunWith(RobolectricTestRunner.class)
public class BookSiteSpiderTest {

    /**
     * The engine's calls are launched in this main-thread coroutine scope, and nothing in this
     * class cancels it.
     */
    private final CoroutineScope scope = CoroutineScopeKt.MainScope();
    private StandInServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server; start(0) lets the system pick a free port and returns the
        // base URL that every request uses.
        server = new StandInServer(StandInServer.defaultDataDir());
        base = server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** As AppInitTask takes it: the first entry of the offered js.zip, a JSON list of sources, stored as beans. */
    private BookSource offeredSource() throws Exception {
        // Try-with-resources closes both the HTTP response and the zip stream, even when an
        // assertion fails inside.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(base + "/down/js.zip").build()).execute();
             ZipInputStream zip = new ZipInputStream(response.body().byteStream())) {
            // Only the first entry is read, and it must be the one whose name contains "all".
            ZipEntry entry = zip.getNextEntry();
            assertTrue(entry.getName().contains("all"));
            // After getNextEntry, readAllBytes reads only that entry's bytes, so the string is
            // exactly that entry's JSON list.
            List<BookSourceDto> sources = new Gson().fromJson(new String(zip.readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<List<BookSourceDto>>() { }.getType());
            // The list must not be empty; the first source goes DTO to bean to BookSource.
            return BookEntityMapper.toBookSource(BookEntityMapper.toBookSourceBean(sources.get(0)));
        }
    }

    /**
     * On success the future completes with the list, and on error it completes exceptionally, so
     * found.get throws an ExecutionException whose cause is the engine's exception; the refusal
     * test relies on this.
     */
    private static WebBook.SearchCallback into(CompletableFuture<List<SearchBook>> found) {
        return new WebBook.SearchCallback() {
            @Override
            public void onSearchSuccess(ArrayList<SearchBook> books, WebInfoBean webInfoBean, Boolean isTest, String bookName, BookSource bookSource) {
                found.complete(books);
            }

            @Override
            public void onSearchError(Exception e, BookSource bookSource, boolean isTest, String bookName) {
                found.completeExceptionally(e);
            }
        };
    }

    @Test
    public void sourceFindsBookShowsItsInfoAndChaptersAndReadsAChapter() throws Exception {
        BookSource source = offeredSource();
        // The site record is built from the source's own URL and name, and the engine hands it
        // back to the callback and the mappers.
        WebInfoBean web = new WebInfoBean();
        web.setWebId(7L);
        web.setWebCode(source.getBookSourceUrl());
        web.setWebName(source.getBookSourceName());
        web.setSprideType("JS");

        CompletableFuture<List<SearchBook>> found = new CompletableFuture<>();
        // This searches page 1 for the keyword, with isTest set to false.
        WebBook.INSTANCE.searchBook(scope, source, "星海", 1, into(found), web, false);
        List<SearchBook> books = found.get(20, TimeUnit.SECONDS);
        assertEquals(1, books.size());
        assertEquals("星海旅人", books.get(0).getName());
        assertEquals("周远", books.get(0).getAuthor());
        // The hit's book URL is absolute, built on the server's base URL.
        assertEquals(base + "/site/book/2/", books.get(0).getBookUrl());

        // As BookSpiderServiceImpl goes on: the hit as the app's BookInfo, back as the engine's Book.
        Book book = BookEntityMapper.toBookInfo(books.get(0), web).coverJsBook();
        CompletableFuture<List<BookChapter>> toc = new CompletableFuture<>();
        // The engine fills intro, kind and author into the same book object, which is why they are
        // checked on book after the wait; the lambda returns Unit.INSTANCE because it is a Kotlin
        // function type.
        WebBook.INSTANCE.getBookInfoAsync(scope, source, book, (bk, chapters) -> {
            toc.complete(chapters);
            return Unit.INSTANCE;
        });
        List<BookChapter> chapters = toc.get(20, TimeUnit.SECONDS);
        assertEquals("一艘老旧货船在星系之间运送邮件的故事。", book.getIntro());
        assertEquals("科幻", book.getKind());
        assertEquals("周远", book.getAuthor());
        // Both of the site's chapters are returned, and index 0 is the newest.
        assertEquals(2, chapters.size());
        // newest first, as the app's callers take it (they reverse it)
        assertEquals("第二章 信号", chapters.get(0).getTitle());

        // As dealJsChapterContent reads a chapter of the shelf: through the stored chapter.
        ChapterVo stored = BookEntityMapper.toChapterVo(chapters.get(0), book.getOrigin(), web);
        // The chapter goes to ChapterVo, then to a bean, then back to a BookChapter before the
        // content is fetched, so that chain of mappings must keep the chapter's URL for the fetch
        // to reach the site.
        String text = WebBook.INSTANCE.getContentAsync(scope, source, book,
                BookEntityMapper.toBookChapter(stored.convertVO2Bean())).get(20, TimeUnit.SECONDS);
        // The site's line at the end of the chapter is taken off by the source's replaceRegex.
        assertEquals("第七天，雷达上出现了一个陌生的信号。\n它每隔十分钟重复一次同样的节奏。", text);
    }

    @Test
    public void sourceThatCannotRunIsRefused() throws Exception {
        // A stored rule that is not JSON: the source can't be made for the engine.
        BookSourceBean stored = BookEntityMapper.toBookSourceBean(new BookSourceDto());
        // A truncated JSON object stands in as the stored search rule.
        stored.setRuleSearch("{\"bookList\": ");
        // Mapping fails on the broken rule before anything goes over the network.
        assertThrows(JsonSyntaxException.class, () -> BookEntityMapper.toBookSource(stored));
        // A source without a search address: the search reports the failure, which the spider records for the site.
        BookSource source = offeredSource();
        // With no search URL the engine still answers, but through onSearchError.
        source.setSearchUrl(null);
        CompletableFuture<List<SearchBook>> found = new CompletableFuture<>();
        WebBook.INSTANCE.searchBook(scope, source, "星海", 1, into(found), new WebInfoBean(), false);
        ExecutionException refused = assertThrows(ExecutionException.class, () -> found.get(20, TimeUnit.SECONDS));
        // getCause is the exception the engine passed to onSearchError, so its message is the
        // engine's own.
        assertEquals("书源没有搜索地址", refused.getCause().getMessage());
    }

    @Test
    public void javaSiteHandlerLoadedByNameReadsTheSite() throws Exception {
        // As BookSpiderServiceImpl loads an "AD" site's handler: BookSpiderHandler + the capitalised web code.
        BookSpiderHandler handler = (BookSpiderHandler) Class.forName(BookSpiderHandler.class.getName()
                + AppTextUtils.capitalizeFirst("biquge5200")).newInstance();
        // This handler reads the site under its base URL, so the base is set to the server's
        // "/site" path.
        WebInfoBean web = new WebInfoBean();
        web.setWebId(8L);
        web.setWebCode("biquge5200");
        web.setBaseUrl(base + "/site");
        // The search is by the author's name and finds exactly one book.
        List<BookInfo> found = handler.searchBookInfo(web, "林溪");
        assertEquals(1, found.size());
        assertEquals("山居笔记", found.get(0).getBookName());
        BookDetailOutput detail = handler.getBookInfoAndDir(found.get(0));
        assertEquals("林溪", detail.getPenName());
        assertEquals(Arrays.asList("第一章 春雨", "第二章 夏夜", "第三章 秋收"), detail.getChapterList());
        // The content is fetched from the first chapter's source URL as found by
        // getBookInfoAndDir.
        String text = handler.getChapterContent(new SpiderContentInput().setTitle("第一章 春雨")
                .setFromUrl(detail.getChapterVoList().get(0).getFromUrl())).getChapterContent();
        // Only the opening lines are checked, and the whole text is shown as the failure message.
        assertTrue(text, text.startsWith("清晨下了一场小雨，山路上的石阶变得湿滑。\n屋后的竹林冒出了新笋，鸟在檐下躲雨。"));
    }
}
