/*
 * Imports book sources on the import screen from pasted JSON and from an address, and on app start
 * from a zip the server offers. Each result is read back from the stored sources and site info.
 * The source JSON is downloaded from the test server's site, so pasted and fetched content are the
 * same. Stored sources and site info are cleared before each test, so a count of 1 refers only to
 * what that test imported.
 */
package com.teldalio.weyue.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.db.helper.BookSourceHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.view.activity.impl.ImportBookSourceActivity;

import app.mapper.BookEntityMapper;
import com.teldalio.weyue.common.domain.BookSourceDto;
import com.teldalio.weyue.db.entity.BookSourceBean;

import java.nio.charset.StandardCharsets;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TestAccounts;

/** Book sources imported on the import screen: pasted text and an address, against the stand-in server's site source. */
@RunWith(RobolectricTestRunner.class)
public class ImportBookSourceTest {

    private AppDriver driver;
    private ImportBookSourceActivity screen;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        BookSourceHelper.getsInstance().removeAll();
        WebInfoHelper.getsInstance().clearAllWebInfoList();
        screen = driver.start(ImportBookSourceActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pastedTextAndAnAddressImportTheSiteSourceAsASearchableSite() throws Exception {
        String json = new String(TestAccounts.download(driver.baseUrl + "/site/booksource.json"), StandardCharsets.UTF_8);
        ((EditText) screen.findViewById(R.id.et_content)).setText(json);
        // The same JSON that the address import fetches later is pasted here first.
        screen.findViewById(R.id.btn_import_content).performClick();
        driver.settle();
        assertEquals("导入成功，共导入1个书源", ShadowToast.getTextOfLatestToast());
        assertEquals("本机书站", BookSourceHelper.getsInstance().queryBookSourceBeanByBookSourceUrl(driver.baseUrl + "/site/").getBookSourceName());
        // Importing also writes a site info row under the source URL, with spride type JS and
        // status Y.
        WebInfoBean site = WebInfoHelper.getsInstance().queryWebInfoByCode(driver.baseUrl + "/site/");
        assertEquals("JS", site.getSprideType());
        assertEquals("Y", site.getStatus());

        // by address, without the scheme: the screen adds http://
        ((EditText) screen.findViewById(R.id.et_url)).setText(driver.baseUrl.substring("http://".length()) + "/site/booksource.json");
        // After the import the URL field is cleared, and only one source is stored. Importing the
        // same source URL a second time therefore keeps a single row.
        screen.findViewById(R.id.btn_import_url).performClick();
        driver.settle();
        assertEquals("导入成功，共导入1个书源", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.et_url)).getText().toString());
        assertEquals(1, BookSourceHelper.getsInstance().findAll().size());
    }

    @Test
    public void startingTheAppTakesTheServersSourceZipInPlaceOfTheStoredSources() throws Exception {
        // A bean mapped from an empty DTO, given only an id and a URL, is stored before start-up.
        // After start-up it must be gone.
        BookSourceBean earlier = BookEntityMapper.toBookSourceBean(new BookSourceDto());
        earlier.setId("http://old.test/");
        earlier.setBookSourceUrl("http://old.test/");
        BookSourceHelper.getsInstance().saveBookSourceBean(earlier);
        // a first start whose file host refuses the zip, the scripts and the voice rules leaves the zip to be
        // fetched at the next start
        MockWebServer files = new MockWebServer();
        // One 404 is queued for each request the first start makes to the file host.
        for (int i = 0; i < 3; i++) files.enqueue(new MockResponse().setResponseCode(404));
        files.start();
        // AppConstants.baseDir is a static that start-up reads as the file host. It is pointed at
        // the mock host for the first launch and set back to the test server before the second.
        AppConstants.baseDir = "http://" + files.getHostName() + ":" + files.getPort();
        driver.launch();
        // The mock host is shut down only after at least two requests have reached it.
        AppDriver.waitFor(() -> files.getRequestCount() >= 2);
        files.shutdown();
        AppConstants.baseDir = driver.baseUrl;
        driver.launch();
        // AppInitTask asks for the offered files in the background, then unpacks js.zip
        for (int i = 0; i < 20 && BookSourceHelper.getsInstance().queryBookSourceBeanByBookSourceUrl(driver.baseUrl + "/site/") == null; i++) driver.settle();
        // Exactly one source remains, the site's, so the source stored earlier was replaced rather
        // than merged.
        List<BookSourceBean> stored = BookSourceHelper.getsInstance().findAll();
        assertEquals(1, stored.size());
        assertEquals(driver.baseUrl + "/site/", stored.get(0).getBookSourceUrl());
    }

    @Test
    public void anArrayEntryWithoutAnAddressIsLeftOutAndTheOthersImport() throws Exception {
        // The downloaded text is a JSON array. Trimming it and dropping its first character, the
        // opening bracket, lets an entry without an address be spliced in as the first element:
        // "[A]" becomes "[{...}, A]".
        String json = new String(TestAccounts.download(driver.baseUrl + "/site/booksource.json"), StandardCharsets.UTF_8).trim();
        ((EditText) screen.findViewById(R.id.et_content)).setText("[{\"bookSourceName\": \"无地址\"}, " + json.substring(1));
        screen.findViewById(R.id.btn_import_content).performClick();
        driver.settle();
        // Both the toast count and the store hold 1. The entry without bookSourceUrl is left out,
        // and the valid one still imports.
        assertEquals("导入成功，共导入1个书源", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BookSourceHelper.getsInstance().findAll().size());
    }

    @Test
    public void malformedSourceJsonIsRefusedAndNothingIsSaved() {
        ((EditText) screen.findViewById(R.id.et_content)).setText("[{\"bookSourceUrl\": \"http://x.test/\", ");
        // The text is cut off in the middle of the array, so the toast only has to begin with the
        // parse-failure prefix.
        screen.findViewById(R.id.btn_import_content).performClick();
        driver.settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("解析失败："));

        ((EditText) screen.findViewById(R.id.et_content)).setText("{\"bookSourceName\": \"无地址\"}");
        // A single object without an address, instead of an array, gets the fixed format-error
        // toast rather than the prefixed one.
        screen.findViewById(R.id.btn_import_content).performClick();
        driver.settle();
        assertEquals("解析失败，请检查内容格式", ShadowToast.getTextOfLatestToast());
        // Neither rejected import stored anything.
        assertTrue(BookSourceHelper.getsInstance().findAll().isEmpty());
    }
}
