/*
 * A book from another site's source is opened in ReadActivity, and the test checks the server's
 * copy of it over plain OkHttp calls. The catalog sync first makes the server list the site's
 * third chapter with empty text. A hand-made upload with a checksum that does not match its text
 * is refused and leaves that text empty. Turning the page forward twice then makes the reader
 * fetch the chapter from the site and upload it, and waitFor polls the server until the text
 * appears.
 */
package com.teldalio.weyue.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.teldalio.weyue.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.utils.CollBookCache;
import com.teldalio.weyue.view.activity.impl.ReadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A book read through another site's book source: the chapters the site is ahead with reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ChapterUploadTest {

    private AppDriver driver;
    /**
     * The token is sent only on the test's own upload.
     */
    private String token;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // logIn returns the login answer as JSON, and its access_token is kept.
        token = driver.logIn("reader@example.com").get("access_token").getAsString();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void theSitesNewChapterAndItsTextReachTheServerAsTheAppReadsIt() throws Exception {
        // The shelved book is cached under id "3", which is the id the reader's extra names.
        CollBookCache.putCollBook("3", driver.shelveSiteBook("3", "小镇面馆", "陈默"));
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, new Intent(AppDriver.app(), ReadActivity.class)
                .putExtra("extra_coll_book", "3").putExtra("extra_is_collected", true)).setup().get();

        // the catalog sync: the server adds the site's third chapter, without text yet
        waitFor(() -> get("/api/teldalio/book/getAllChapterByBookId?bookId=3").toString().contains("第三章 雨天"));
        // Just after the sync the chapter exists on the server but its text is empty.
        assertEquals("", chapterText());
        // an upload whose checksum is not its text's is refused and stores nothing
        JsonObject bad = JsonParser.parseString("{\"bookId\":3,\"serverChapterId\":30003,\"content\":\"假的\",\"contentLength\":2,"
                + "\"contentSha256\":\"" + "0".repeat(64) + "\"}").getAsJsonObject();
        // The server answers code 1 and, as the next line checks, stores nothing.
        assertEquals(1, post("/api/luobo/books/v2/chapterContent", bad).get("code").getAsInt());
        assertEquals("", chapterText());

        // reading on to the third chapter fetches it from the site and uploads its text
        RecyclerView drawer = reader.findViewById(R.id.read_rv_category);
        // Three entries in the chapter drawer mean the reader holds the synced catalog before it
        // turns any page.
        waitFor(() -> drawer.getAdapter().getItemCount() == 3);
        driver.settle();
        // Two next-chapter taps go from the first chapter to the third; settling between them lets
        // the first turn finish.
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        driver.settle();
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        // The upload runs in the background, so the server is polled until the text arrives.
        waitFor(() -> chapterText().contains("老板给每位躲雨的客人多加了一个荷包蛋。"));
        assertTrue(chapterText().contains("下雨的午后，店里只剩下煮面的热气。"));
    }

    private String chapterText() {
        // This reads chapter 30003 of book 3, the same chapter the bad upload named.
        return get("/api/luobo/book/getChapter2?bookId=3&chapterId=30003").getAsJsonObject("data").get("chapterContent").getAsString();
    }

    private JsonObject get(String path) {
        return call(new Request.Builder().url(driver.baseUrl + path));
    }

    private JsonObject post(String path, JsonObject body) {
        return call(new Request.Builder().url(driver.baseUrl + path).header("Authorization", token)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))));
    }

    /**
     * The body is parsed as a JSON object, and IOException is rethrown unchecked so the callers
     * and the lambdas given to waitFor need no throws clause.
     */
    private JsonObject call(Request.Builder request) {
        try (Response response = http.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
