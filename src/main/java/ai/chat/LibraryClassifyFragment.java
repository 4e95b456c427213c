/*
 * Hosts the two file tabs in a ViewPager and drives one action bar from whichever tab is shown.
 * The shown tab's adapter is read through currentAdapter. updateBar recounts its selection after
 * every page change, selection change, folder change, add and delete. Adding writes one local
 * CollBookBean per selected file to the database. Deleting removes the selected files from storage
 * after a confirmation dialog. The tabs report back through FileListCallback and OnFileListener,
 * which ListFragmentBase takes from its parent fragment.
 */
package ai.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.model.LocalFileBean;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.LocalFileAdapter;
import app.base.BaseFragment;
import app.base.ListFragmentBase;
import app.binding.ScanBookFragmentBinding;

/**
 * The import screen's body: a scan tab (LocalFileFragment2) and a folder tab (LocalFileFragment)
 * under one bar (select all, add to shelf, delete) that acts on the shown tab's selection.
 */
public class LibraryClassifyFragment extends BaseFragment
        implements FileListCallback, ListFragmentBase.OnFileListener {
    /**
     * Format of the updated and last-read times stored on new local books.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private ScanBookFragmentBinding binding;
    /**
     * Index 0 is the scan tab and index 1 the folder tab; onListLoaded and onDirectoryChanged rely
     * on this order.
     */
    private final List<ListFragmentBase> pages =
            Arrays.asList(LocalFileFragment2.newInstance(), LocalFileFragment.newInstance());

    public static LibraryClassifyFragment newInstance() {
        return new LibraryClassifyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScanBookFragmentBinding.inflate(inflater, container, false);
        return bindViewModel(binding, new BaseViewModel(context));
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // After recreation, the FragmentManager keeps the restored tab fragments under
        // FragmentPagerAdapter's tag for each position. They replace the fresh instances, so pages
        // holds the fragments actually on screen.
        for (int i = 0; i < pages.size(); i++) {
            Fragment saved = getChildFragmentManager().findFragmentByTag(
                    "android:switcher:" + binding.vpScan.getId() + ":" + i);
            if (saved instanceof ListFragmentBase) {
                pages.set(i, (ListFragmentBase) saved);
            }
        }
        binding.vpScan.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // Titles follow tab order: scan tab first, then folder tab.
        binding.ntsScan.setTitles("智能导入", "手机目录");
        binding.ntsScan.setViewPager(binding.vpScan);
        binding.vpScan.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBar();
            }
        });

        binding.fileSystemCbSelectedAll.setOnClickListener(view -> {
            // A tab's adapter is null until its view has been created.
            if (currentAdapter() != null) {
                // The box's new checked state is applied to every file in the shown tab.
                currentAdapter().selectAll(binding.fileSystemCbSelectedAll.isChecked());
            }
            updateBar();
        });
        binding.fileSystemBtnAddBook.setOnClickListener(view -> addSelectedToShelf());
        binding.fileSystemBtnDelete.setOnClickListener(view -> new AlertDialog.Builder(context)
                .setTitle("删除文件")
                .setMessage("确定删除选中的文件吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> deleteSelected())
                .show());
        updateBar();
    }

    private LocalFileAdapter currentAdapter() {
        // The pager's current position is the index into pages.
        return pages.get(binding.vpScan.getCurrentItem()).getAdapter();
    }

    /** The buttons count the shown tab's selection; select all is ticked when every file is. */
    private void updateBar() {
        LocalFileAdapter adapter = currentAdapter();
        // With no adapter yet, both counts are 0, which disables every control.
        int selected = adapter == null ? 0 : adapter.getSelectedCount();
        int selectable = adapter == null ? 0 : adapter.countSelectable();
        binding.fileSystemBtnAddBook.setText("加入书架(" + selected + ")");
        binding.fileSystemBtnDelete.setText("删除(" + selected + ")");
        binding.fileSystemBtnAddBook.setEnabled(selected > 0);
        binding.fileSystemBtnDelete.setEnabled(selected > 0);
        binding.fileSystemCbSelectedAll.setEnabled(selectable > 0);
        // Example: 3 of 3 selectable files selected ticks the box; 2 of 3, or 0 of 0, leaves it
        // clear.
        binding.fileSystemCbSelectedAll.setChecked(selectable > 0 && selected == selectable);
    }

    /** A local book's id and cover are the file's absolute path; its title is the file name. */
    private void addSelectedToShelf() {
        // Runs only from the add button, which updateBar enables only when something is selected,
        // so the shown tab has an adapter here.
        for (LocalFileBean bean : currentAdapter().getSelectedItems()) {
            File file = bean.getFile();
            CollBookBean book = new CollBookBean();
            // The absolute path becomes the book id, so adding the same file again reuses the same
            // id.
            book.set_id(file.getAbsolutePath());
            // Strips a trailing .txt in any letter case, e.g. Story.TXT becomes Story; other
            // extensions stay.
            book.setTitle(file.getName().replaceAll("(?i)\\.txt$", ""));
            book.setAuthor("");
            book.setShortIntro("无");
            book.setCover(file.getAbsolutePath());
            book.setIsLocal(true);
            book.setUpdated(AppTextUtils.formatDate(file.lastModified(), DATE_FORMAT));
            book.setLastRead(AppTextUtils.formatDate(System.currentTimeMillis(), DATE_FORMAT));
            CollBookHelper.getsInstance().saveBook(book);
        }
        // The selection is cleared after saving, then both tabs' lists are redrawn.
        currentAdapter().selectAll(false);
        for (ListFragmentBase page : pages) {
            if (page.getAdapter() != null) {
                page.getAdapter().notifyDataSetChanged();
            }
        }
        updateBar();
        Toast.makeText(context, "加入书架成功", Toast.LENGTH_SHORT).show();
    }

    /** Deletes the selected files from the device and drops them from the list. */
    private void deleteSelected() {
        List<LocalFileBean> selected = currentAdapter().getSelectedItems();
        List<LocalFileBean> deleted = new ArrayList<>();
        for (LocalFileBean bean : selected) {
            // File.delete returns false on failure, and such files stay in the list.
            if (bean.getFile().delete()) {
                deleted.add(bean);
            }
        }
        currentAdapter().removeItems(deleted);
        updateBar();
        // Example: 3 selected and 2 deleted shows the partial-failure message; an empty selection
        // counts as full success, since 0 equals 0.
        Toast.makeText(context, deleted.size() == selected.size() ? "删除文件成功" : "部分文件删除失败",
                Toast.LENGTH_SHORT).show();
    }

    /** A new scan result starts with nothing selected. */
    @Override
    public void onListLoaded() {
        // Only the scan tab's selection is cleared; the bar is then recounted, since that tab may
        // be the one shown.
        pages.get(0).getAdapter().selectAll(false);
        updateBar();
    }

    @Override
    public void onSelectChanged(boolean selected) {
        // Selection events from either tab just recount the bar from the shown tab.
        updateBar();
    }

    @Override
    public void onFileSelected(boolean selected) {
        updateBar();
    }

    /** Another folder is shown, so nothing in it is selected yet. */
    @Override
    public void onDirectoryChanged() {
        // The folder tab's adapter is null until its view exists, hence the check.
        if (pages.get(1).getAdapter() != null) {
            pages.get(1).getAdapter().selectAll(false);
        }
        updateBar();
    }
}
