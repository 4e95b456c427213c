/*
 * Tests the local-book import screen against Robolectric's external storage. setUp writes two
 * non-empty TXT files, an empty TXT and a JPG in two folders, then starts the screen. Tests press
 * scan, enter folders, select rows, and check the bottom buttons' counts, the shelf database and
 * the files on disk. The RxJava io scheduler is replaced with trampoline so background scans and
 * deletes run on the calling thread, and it is reset after each test. list and row lay out a
 * RecyclerView by hand, since its rows exist only after measure and layout.
 */
package com.teldalio.weyue.view.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.CollBookHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The import screen: scan and folder tabs over TXT files written to the device's storage. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoalBookActivityTest {
    private File root;
    private File novel;
    private File notes;
    private Activity activity;

    /**
     * Creates missing parent folders, then writes the text as UTF-8, replacing any earlier file.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        root = Environment.getExternalStorageDirectory();
        novel = write(new File(root, "Books/novel.txt"), "第一章 出发\n清晨。\n");
        notes = write(new File(root, "Download/notes.txt"), "买菜\n");
        // The empty TXT and the JPG exist to be left out: only the two non-empty TXT files may be
        // listed.
        write(new File(root, "Download/empty.txt"), "");
        write(new File(root, "Download/cover.jpg"), "x");
        activity = Robolectric.buildActivity(ScanLoalBookActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Idles first so pending adapter updates land, then measures at 1080 by 1920 exactly and lays
     * out, which creates the child rows.
     */
    private RecyclerView list(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Searches only rows laid out as children; a missing name fails the test.
     */
    private View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.file_tv_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void scan() {
        activity.findViewById(R.id.btn_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMainScreensDrawerOpensTheImportScreen() throws Exception {
        // The main screen needs its own driver, stopped in finally even if an assert fails.
        AppDriver driver = new AppDriver();
        try {
            Activity main = driver.start(MainActivity.class, new Intent());
            RecyclerView menu = main.findViewById(R.id.rv_menu);
            menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 1080, 1920);
            menu.getChildAt(0).performClick();
            assertTrue(driver.follow() instanceof ScanLoalBookActivity);
        } finally {
            driver.stop();
        }
    }

    @Test
    public void scanFindsNonEmptyTxtFilesAndAddsTheSelectedOneToTheShelfAsALocalBook() {
        scan();
        RecyclerView files = list(R.id.rv_files);
        // Two items: the novel and notes files; the empty TXT and the JPG are filtered out.
        assertEquals(2, files.getAdapter().getItemCount());

        row(files, "novel.txt").performClick();
        Button add = activity.findViewById(R.id.file_system_btn_add_book);
        assertEquals("加入书架(1)", add.getText().toString());
        add.performClick();

        // A local book's id is the file's absolute path, and its title is the file name without
        // ".txt".
        CollBookBean book = CollBookHelper.getsInstance().findBookById(novel.getAbsolutePath());
        assertTrue(book.isLocal());
        assertEquals("novel", book.getTitle());
        assertNull(CollBookHelper.getsInstance().findBookById(notes.getAbsolutePath()));
        // Now marked as on the shelf: no check box, and a tap selects nothing.
        files = list(R.id.rv_files);
        assertEquals(View.INVISIBLE, row(files, "novel.txt").findViewById(R.id.file_cb_select).getVisibility());
        row(files, "novel.txt").performClick();
        assertEquals("加入书架(0)", add.getText().toString());
    }

    @Test
    public void afterTheScreenIsRecreatedAScannedFileCanStillBeSelected() {
        // Recreates the screen, as on a configuration change, before scanning.
        activity = Robolectric.buildActivity(ScanLoalBookActivity.class).setup().recreate().get();
        scan();
        row(list(R.id.rv_files), "novel.txt").performClick();
        assertEquals("加入书架(1)", ((Button) activity.findViewById(R.id.file_system_btn_add_book)).getText().toString());
    }

    @Test
    public void folderTabEntersAFolderShowsItsTxtFilesWithShelfBooksMarkedAndGoesBack() {
        // The notes file is already on the shelf, so the folder tab must mark it and leave it
        // unselectable.
        CollBookBean onShelf = new CollBookBean();
        onShelf.set_id(notes.getAbsolutePath());
        onShelf.setIsLocal(true);
        CollBookHelper.getsInstance().saveBook(onShelf);
        ((ViewPager) activity.findViewById(R.id.vp_scan)).setCurrentItem(1);
        TextView path = activity.findViewById(R.id.file_category_tv_path);
        String rootText = path.getText().toString();

        RecyclerView folders = list(R.id.rv_file_category);
        assertEquals("Books", ((TextView) folders.getChildAt(0).findViewById(R.id.file_tv_name)).getText().toString());
        row(folders, "Download").performClick();
        RecyclerView files = list(R.id.rv_file_category);
        // Download holds three files, but only the non-empty notes TXT is listed.
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(files, "notes.txt").findViewById(R.id.file_iv_icon).getVisibility());
        assertEquals(View.INVISIBLE, row(files, "notes.txt").findViewById(R.id.file_cb_select).getVisibility());
        // Select-all is disabled because nothing in the folder can be selected.
        assertFalse(((CheckBox) activity.findViewById(R.id.file_system_cb_selected_all)).isEnabled());

        activity.findViewById(R.id.file_category_tv_back_last).performClick();
        assertEquals(rootText, path.getText().toString());
        // Back at the root, the two folders written in setUp are listed again.
        assertEquals(2, list(R.id.rv_file_category).getAdapter().getItemCount());
    }

    @Test
    public void selectAllThenDeleteRemovesTheFilesFromTheDeviceAndTheList() {
        scan();
        CheckBox all = activity.findViewById(R.id.file_system_cb_selected_all);
        all.performClick();
        assertEquals("删除(2)", ((Button) activity.findViewById(R.id.file_system_btn_delete)).getText().toString());

        activity.findViewById(R.id.file_system_btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(novel.exists());
        assertFalse(notes.exists());
        assertEquals(0, list(R.id.rv_files).getAdapter().getItemCount());
        assertFalse(all.isEnabled());
    }
}
