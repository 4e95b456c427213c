package com.teldalio.weyue.view.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.mapper.BookEntityMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.common.domain.BookSourceDto;
import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.db.helper.BookSourceHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search box, the search screen and the search-record screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookSearchScreensTest {

    private AppDriver driver;
    private BookSearchRecordActivity box;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        box = driver.start(BookSearchRecordActivity.class, new Intent());
        input = box.findViewById(R.id.et_search);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void type(String text) {
        input.setText(text);
        driver.settle();
    }

    @Test
    public void searchBoxSuggestsSearchesKeepsAndClearsHistory() {
        // an empty keyword opens nothing
        box.findViewById(R.id.bt_search_name).performClick();
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        type("星海");
        assertTrue(AppDriver.visibleText(box).contains("星海旅人"));
        box.findViewById(R.id.bt_search_name).performClick();
        BookSearchActivity search = (BookSearchActivity) driver.follow();
        assertTrue(AppDriver.visibleText(search).contains("星海旅人"));

        type("");
        assertTrue(AppDriver.visibleText(box).contains("星海"));
        box.findViewById(R.id.tv_clear_record).performClick();
        driver.settle();
        assertFalse(AppDriver.visibleText(box).contains("星海"));
    }

    @Test
    public void wholeWebSearchIsRecordedAndListedOnTheSearchRecordScreen() {
        // no suggestion: the whole-web search button shows; without a keyword it only asks for one
        type("面馆x");
        type("");
        box.findViewById(R.id.bt_all_search).performClick();
        assertEquals("请先输入您要搜索的书名！", ShadowToast.getTextOfLatestToast());

        type("面馆");
        box.findViewById(R.id.bt_all_search).performClick();
        driver.settle();
        assertEquals("已经在查找中，即将为您跳转搜索详情页", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.follow() instanceof BookSearchActivity);

        BookSearchInfoActivity records = driver.start(BookSearchInfoActivity.class, new Intent().putExtra("searchName", "面馆"));
        assertTrue(AppDriver.visibleText(records).contains("小镇面馆 | 陈默"));
    }

    @Test
    public void bookTheServerLacksIsFoundOnTheBookSiteScoredAndOpened() throws Exception {
        // the stand-in's book site as a JS source, stored as AppInitTask stores the offered sources
        String json = new String(Files.readAllBytes(standin.StandInServer.defaultDataDir().resolve("site/booksource.json")), StandardCharsets.UTF_8)
                .replace("@BASE@", driver.baseUrl);
        List<BookSourceDto> sources = new Gson().fromJson(json, new TypeToken<List<BookSourceDto>>() { }.getType());
        BookSourceBean source = BookEntityMapper.toBookSourceBean(sources.get(0));
        source.setId(sources.get(0).getBookSourceUrl());
        BookSourceHelper.getsInstance().saveBookSourceBean(source);
        WebInfoBean web = new WebInfoBean();
        web.setWebId(7L);
        web.setWebCode(source.getBookSourceUrl());
        web.setWebName(source.getBookSourceName());
        web.setSprideType("JS");
        web.setStatus("Y");
        WebInfoHelper.getsInstance().saveWebInfoBeanBatch(Collections.singletonList(web));
        driver.server.notCollected.add(3L);

        BookSearchActivity search = driver.start(BookSearchActivity.class, new Intent().putExtra("searchName", "小镇"));
        driver.settle();
        assertTrue(AppDriver.visibleText(search).contains("小镇面馆"));
        androidx.recyclerview.widget.RecyclerView list = search.findViewById(R.id.rv_search);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(driver.follow() instanceof BookDetailActivity);
    }
}
