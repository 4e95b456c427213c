package com.teldalio.weyue.widget.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.utils.ReadSettingManager;
import com.teldalio.weyue.view.activity.impl.ReadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's layout and chapter rules on the loader ReadActivity makes for a local TXT book.
 * Text 20 px with 10 px between lines: a one-line title takes 72 px, a one-line paragraph 40 px,
 * so a 192 px page holds the title and 3 paragraphs, later pages 5 paragraphs. Native graphics:
 * the legacy Paint measures no text, so nothing would wrap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageLoaderTest {

    private static final String BOOK = "第一章 雨\na\nb\nc\nd\ne\nf\ng\nh\n第二章 晴\ni\n第三章 风\nj\n";
    private AppDriver driver;
    private int textSize;
    private int interval;
    private PageView view;
    private final List<Integer> chapters = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        textSize = ReadSettingManager.getInstance().getTextSize();
        interval = ReadSettingManager.getInstance().getTextInterval();
        ReadSettingManager.getInstance().setTextSize(20);
        ReadSettingManager.getInstance().setLineInterval(10);
    }

    @After
    public void tearDown() {
        ReadSettingManager.getInstance().setTextSize(textSize);
        ReadSettingManager.getInstance().setLineInterval(interval);
        driver.stop();
    }

    /** Opens BOOK from the shelf in the reader and lays it out on a 192 px high text area. */
    private PageLoader open() throws Exception {
        CollBookBean book = AppDriver.shelveTxt(BOOK);
        ReadActivity reader = driver.start(ReadActivity.class, new Intent().putExtra("extra_coll_book", book.get_id()));
        view = reader.findViewById(R.id.read_pv_page);
        PageLoader loader = view.getPageLoader(true, null, null);
        loader.setContentTopInset(0);
        loader.setDisplaySize(view.getWidth(), 192 + 56);
        loader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {
            public void onChapterChange(int pos) { chapters.add(pos); }
            public void onLoadChapter(List<TxtChapter> requestChapters, int pos) { }
            public void onCategoryFinish(List<TxtChapter> list) { }
            public void onPageChange(int pos) { }
            public void onPageCountChange(int count) { counts.add(count); }
        });
        return loader;
    }

    private static List<TxtPage> lay(PageLoader loader, String title, String text) {
        TxtChapter chapter = new TxtChapter();
        chapter.title = title;
        return loader.loadPages(chapter, new BufferedReader(new StringReader(text)));
    }

    @Test
    public void chapterTextIsLaidOutIntoPages() throws Exception {
        PageLoader loader = open();
        // whitespace stripped, blank lines skipped, a full-width indent; the title only on page 0
        List<TxtPage> pages = lay(loader, "题", " a b\n \t \nc\nd\ne\nf\ng\nh\ni\n");
        assertEquals(2, pages.size());
        assertEquals(List.of("题", "\u3000\u3000ａｂ\n", "\u3000\u3000ｃ\n", "\u3000\u3000ｄ\n"), pages.get(0).lines);
        assertEquals(1, pages.get(0).titleLines);
        assertEquals(5, pages.get(1).lines.size());
        assertEquals(0, pages.get(1).titleLines);
        assertEquals(1, pages.get(1).position);
        assertEquals(Integer.valueOf(2), counts.get(counts.size() - 1));

        // a long paragraph wraps into several lines, only its last one ending the paragraph
        List<String> lines = lay(loader, "题", "x".repeat(30) + "\n").get(0).lines;
        assertTrue(lines.size() > 2);
        assertEquals("\u3000\u3000" + "ｘ".repeat(30) + "\n", String.join("", lines.subList(1, lines.size())));
        assertFalse(lines.get(1).endsWith("\n"));

        // at most 500 pages to a chapter however long its text
        assertEquals(500, lay(loader, "题", "a\n".repeat(3000)).size());

        // no title and no text: one empty page and the empty status
        pages = lay(loader, "", "");
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).lines.isEmpty());
        assertEquals(PageLoader.STATUS_EMPTY, loader.getPageStatus());
    }

    @Test
    public void curPageIsClampedToTheChapter() throws Exception {
        PageLoader loader = open();
        assertEquals(0, loader.getCurPage(-1).position);
        assertEquals(1, loader.getCurPage(99).position);
        assertNull(new LocalPageLoader(view, null, view.getContext(), null).getCurPage(0));
        loader.mChapterList.clear();
        loader.reloadPage();
        assertNull(loader.getCurPage(0));
    }

    @Test
    public void turnsCrossChaptersAndStopAtTheBookEnds() throws Exception {
        PageLoader loader = open();
        assertFalse(loader.prev());
        assertEquals("已经没有上一章了", ShadowToast.getTextOfLatestToast());
        assertTrue(loader.next());
        assertTrue(loader.next());
        assertEquals(1, loader.getChapterPos());
        assertEquals(0, loader.getPagePos());
        // back from the first page into the previous chapter's last page
        assertTrue(loader.prev());
        assertEquals(0, loader.getChapterPos());
        assertEquals(1, loader.getPagePos());
        // the turn cancelled: chapter 2 and its first page again
        loader.pageCancel();
        assertEquals(1, loader.getChapterPos());
        assertEquals(0, loader.getPagePos());
        assertTrue(loader.next());
        assertFalse(loader.next());
        assertEquals(2, loader.getChapterPos());
        assertEquals(List.of(1, 0, 1, 2), chapters);
    }

    @Test
    public void aCancelledTurnInsideAChapterStaysInThatChapter() throws Exception {
        PageLoader loader = open();
        assertTrue(loader.next());
        assertTrue(loader.next());
        // back into chapter 1's last page, then a page back and forward inside it, the last cancelled
        assertTrue(loader.prev());
        assertTrue(loader.prev());
        assertTrue(loader.next());
        loader.pageCancel();
        assertEquals(0, loader.getChapterPos());
        assertEquals(0, loader.getPagePos());
    }

    @Test
    public void chapterSkipsStopAtTheBookEnds() throws Exception {
        PageLoader loader = open();
        assertEquals(0, loader.skipPreChapter());
        assertEquals(1, loader.skipNextChapter());
        assertEquals(2, loader.skipNextChapter());
        assertEquals(2, loader.skipNextChapter());
        loader.skipToChapter(0);
        assertEquals(PageLoader.STATUS_FINISH, loader.getPageStatus());
        assertEquals("第一章 雨", loader.getCurPage(0).title);
        assertEquals(List.of(1, 2, 0), chapters);
    }

    @Test
    public void reversedOrderTurnsTowardsTheBookStart() throws Exception {
        PageLoader loader = open();
        loader.skipNextChapter();
        driver.settle();
        loader.setReverseOrder(true);
        loader.reverseChapterList();
        assertEquals(1, loader.getChapterPos());
        assertTrue(loader.next());
        assertEquals(2, loader.getChapterPos());
        assertEquals("第一章 雨", loader.getCurPage(0).title);
    }
}
