package com.teldalio.weyue.view.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;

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
}
