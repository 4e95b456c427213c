/*
 * A ChapterFetchTask is called once without a token and once after login, and its data is turned
 * into a Chapter by serializing it to JSON and parsing it back. That chapter is written through
 * CacheFileWriter and then found through ChapterFileCache by book id, title and the same -1
 * argument, showing that the writer and the reader's lookup agree on the file.
 */
package com.teldalio.weyue.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allen.library.bean.BaseData;
import com.google.gson.Gson;
import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.book.Chapter;
import com.teldalio.weyue.utils.AppDirs;
import com.teldalio.weyue.utils.CacheFileWriter;
import com.teldalio.weyue.utils.ChapterFileCache;
import com.teldalio.weyue.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chapter fetched for a download, as the download service fetches and stores it. */
@RunWith(RobolectricTestRunner.class)
public class ChapterFetchTaskTest {

    /**
     * The driver is made inside the test itself.
     */
    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void fetchedChapterIsCachedWhereTheReaderLooks() throws Exception {
        driver = new AppDriver();
        // With no access token stored, the task reports code 401.
        BaseData refused = new ChapterFetchTask(-1, "10001", "1").call();
        assertEquals(401, refused.getCode());

        SpUtils.getInstance().putStringSync("access_token", (String) driver.server.loggedInUser("dl@example.com", "secret1").get("access_token"));
        BaseData result = new ChapterFetchTask(-1, "10001", "1").call();
        assertEquals(0, result.getCode());
        Gson gson = new Gson();
        // getData is untyped, so a JSON round trip maps it to Chapter.
        Chapter chapter = gson.fromJson(gson.toJson(result.getData()), Chapter.class);
        // The -1 here must match the -1 in the lookups below, or hasCache would look for a
        // different file.
        CacheFileWriter.getInstance().writeCache("1", chapter.getChapterTitle(), chapter.getChapterContent(), -1);

        assertTrue(ChapterFileCache.hasCache("1", "第一章 春雨", -1));
        // The cached file holds exactly the fetched text.
        assertEquals(chapter.getChapterContent(), AppDirs.readFile(ChapterFileCache.getCacheFile("1", "第一章 春雨", -1)));
    }
}
