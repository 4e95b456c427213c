/*
 * Browses external storage as a list of folders and non-empty .txt files, folders first, and lets
 * the user select files not already on the bookshelf. Entering a folder saves the current path,
 * rows and scroll offset in FileStateStore, then loads the new folder. The back button applies
 * whatever restoreState returns. fileBeans is the list the adapter shows, and setFiles rebuilds
 * it. Folder changes and selections are reported to mListener when one is set.
 */
package ai.chat;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.model.LocalFileBean;
import com.teldalio.weyue.utils.FileStateStore;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.widget.DividerItemDecoration;

import app.adapter.LocalFileAdapter;
import app.binding.FragmentFileCategoryBinding;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.base.ListFragmentBase;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class LocalFileFragment extends ListFragmentBase {
    FragmentFileCategoryBinding binding;
    TextView pathView;
    TextView backButton;
    RecyclerView fileListView;
    /**
     * Shared with LocalFileAdapter. Every rebuild clears and refills this same object instead of
     * replacing it.
     */
    List<LocalFileBean> fileBeans = new ArrayList<>();
    private FileStateStore fileStateStore;// 用于保存文件浏览状态

    /**
     * Each file is wrapped with selection off, so selections are lost whenever a folder is loaded
     * or restored.
     */
    private void setFiles(List<File> files){
        fileBeans.clear();
        for (File item:
                files) {
            LocalFileBean localFileBean = new LocalFileBean();
            localFileBean.setSelect(false);
            localFileBean.setFile(item);
            fileBeans.add(localFileBean);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onFileClicked(BaseQuickAdapter adapter, View view, int position) {
        // 1. 获取点击的项目和路径
        File selectFile = fileBeans.get(position).getFile();

        if (selectFile.isDirectory()) {
            // 2. 保存当前状态
            FileStateStore.FileBrowserState currentState = new FileStateStore.FileBrowserState();
            currentState.path = pathView.getText().toString();
            // The copy keeps the saved rows apart from later changes to the list they were read
            // from.
            currentState.files = new ArrayList<>(mAdapter.getFiles()); // 保存当前文件列表
            currentState.scrollOffset = fileListView.computeVerticalScrollOffset();
            fileStateStore.saveState(currentState);

            // 3. 进入新目录
            loadDirectory(selectFile);
        } else {
            // 4. 处理文件
            String filePath = selectFile.getAbsolutePath();

            // 检查文件是否已在书架中
            if (CollBookHelper.getsInstance().findBookById(filePath) != null) {
                // 文件已在书架中，不执行选择操作
                return;
            }

            // A file whose absolute path is already a bookshelf id has returned above and cannot
            // be selected. Otherwise its selection toggles and the listener gets the new state.
            mAdapter.toggleSelect(position);

            // 通知选择状态变化
            if (mListener != null) {
                mListener.onFileSelected(mAdapter.isSelected(position));
            }
        }
    }

    private void onBackClicked(View view) {
        FileStateStore.FileBrowserState savedState =fileStateStore.restoreState();
        // The current offset is read before setFiles, and scrolling by the difference returns to
        // the saved position. Example: saved 300 and current 120 scroll the list by 180. A null
        // saved state leaves everything as it is.
        int currentOffset=fileListView.computeVerticalScrollOffset();

        if (savedState == null) {
            return;
        }

        pathView.setText(savedState.path);
        setFiles(savedState.files);  // 更新文件集合
        fileListView.scrollBy(0,savedState.scrollOffset-currentOffset);
        if (mListener != null) {
            mListener.onDirectoryChanged();  // 更新父 Fragment 的 UI
        }
    }

    public static LocalFileFragment newInstance() {
        return new LocalFileFragment();
    }

    private void loadDirectory(File directory) {
        pathView.setText(getString(R.string.wy_file_path, directory.getPath()));

        // listFiles returns null for an unreadable path or a non-folder, and that becomes an empty
        // list.
        File[] files = directory.listFiles(new TxtFileFilter());
        List<File> fileList = Arrays.asList(files != null ? files : new File[0]);
        // Arrays.asList gives a fixed-size list, but Collections.sort only swaps elements, so
        // sorting it in place works.
        Collections.sort(fileList, new FileOrderComparator());
        setFiles(fileList);

        // 通知父 Fragment 目录已变更
        if (mListener != null) {
            mListener.onDirectoryChanged();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                                      final ViewGroup container, final Bundle savedInstanceState) {
        binding = FragmentFileCategoryBinding.inflate(inflater, container, false);

        return bindView(binding,new BaseViewModel(mContext));
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void initView()
    {
        super.initView();

        // 1. 初始化视图
        pathView = binding.fileCategoryTvPath;
        backButton = binding.fileCategoryTvBackLast;
        fileListView = binding.rvFileCategory;
        fileStateStore = new FileStateStore();

        // 2. 初始化适配器和布局管理器
        mAdapter = new LocalFileAdapter(fileBeans);
        fileListView.setLayoutManager(new LinearLayoutManager(getContext()));
        fileListView.addItemDecoration(new DividerItemDecoration(getContext()));
        fileListView.setAdapter(mAdapter);

        // 3. 加载根目录
        File rootDir = Environment.getExternalStorageDirectory();
        // Browsing starts at the external storage root.
        loadDirectory(rootDir);

        // 4. 设置点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> onFileClicked(adapter, view, position));
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    /**
     * Folders sort before files, and items of the same kind compare by name ignoring case.
     * Example: folder "z" comes before file "a.txt", and "B.txt" comes after "a.txt".
     */
    public class FileOrderComparator implements Comparator<File> {

        @Override
        public int compare(File file1, File file2) {
            if (file1.isDirectory() && file2.isFile()) {
                return -1;
            }
            if (file2.isDirectory() && file1.isFile()) {
                return 1;
            }
            return file1.getName().compareToIgnoreCase(file2.getName());
        }
    }
    /**
     * Names starting with a dot are dropped. A folder shows only when listing it returns at least
     * one entry, dot-named ones included. A file shows only when it is non-empty and its name ends
     * with lowercase ".txt", so "book.TXT" is hidden.
     */
    public class TxtFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            String name = file.getName();
            if (name.startsWith(".")) {
                return false;
            }
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // 空文件夹不显示
                if (files == null || files.length == 0) {
                    return false;
                }
            }
            // 文件夹，或非空的 txt 文件
            return file.isDirectory() || (file.length() != 0 && name.endsWith(".txt"));
        }
    }
}
