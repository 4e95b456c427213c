/*
 * Lets the user pick local files to import. The scan button runs AppDirs.findLocalFiles through an
 * Rx pipeline, each result becomes an unselected LocalFileBean row, and tapping a row toggles its
 * selection. The adapter and callback fields come from ListFragmentBase; the callback is told when
 * a scan finishes with files and when a row's selection changes. scanLocalFiles is private and
 * called only from the button handler, so the list stays empty until the first press.
 */
package ai.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.model.LocalFileBean;
import com.teldalio.weyue.utils.AppDirs;
import com.teldalio.weyue.utils.LoadingDialogHelper;
import com.teldalio.weyue.utils.rxhelper.RxUtils;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.widget.DividerItemDecoration;
import com.teldalio.weyue.widget.theme.ColorButton;
import com.weavey.loading.lib.LoadingLayout;

import app.adapter.LocalFileAdapter;
import app.base.ListFragmentBase;
import app.binding.LocalBookFragmentBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class LocalFileFragment2 extends ListFragmentBase {
  ColorButton refreshButton;
  RecyclerView fileList;
  LoadingLayout loadingLayout;

  LocalBookFragmentBinding binding;
  /**
   * Backing list of the adapter, rebuilt in place on each scan.
   */
  List<LocalFileBean> localFiles = new ArrayList<>();

  private void onFileClick(BaseQuickAdapter baseAdapter, View view, int position) {
    // The absolute path serves as the book id, so a tap on a file already stored under that id is
    // ignored and cannot select it.
    String bookId = localFiles.get(position).getFile().getAbsolutePath();
    if (CollBookHelper.getsInstance().findBookById(bookId) != null) {
      return;
    }

    adapter.toggleSelect(position);
    FileListCallback listener = this.callback;
    if (listener != null) {
      // The listener gets the row's state after the toggle.
      listener.onSelectChanged(adapter.isSelected(position));
    }
  }

  private void onRefreshClick(View view) {
    scanLocalFiles();
  }

  private void onFilesLoaded(List list) {
    // The dialog shown by scanLocalFiles is dismissed first, whatever the result.
    LoadingDialogHelper.getInstance().dismiss();
    localFiles.clear();

    // An empty scan sets status Empty and returns early, so onListLoaded is not called.
    if (list.size() == 0) {
      adapter.notifyDataSetChanged();
      loadingLayout.setStatus(LoadingLayout.Empty);
      return;
    }

    loadingLayout.setStatus(LoadingLayout.Success);
    // The raw scan result is cast to a list of File; each file becomes a new unselected row.
    for (File f : (List<File>) list) {
      LocalFileBean bean = new LocalFileBean();
      bean.setSelect(false);
      bean.setFile(f);
      localFiles.add(bean);
    }

    adapter.notifyDataSetChanged();
    FileListCallback listener = this.callback;
    if (listener != null) {
      listener.onListLoaded();
    }
  }

  public static LocalFileFragment2 newInstance() {
    return new LocalFileFragment2();
  }

  /**
   * The loading dialog stays up until onFilesLoaded runs; the subscription is handed to the base
   * class's subscribe.
   */
  private void scanLocalFiles() {
    LoadingDialogHelper.getInstance().show(context);
    subscribe(AppDirs.findLocalFiles()
        .compose(RxUtils::toSimpleSingle)
        .subscribe(list -> LocalFileFragment2.this.onFilesLoaded(list)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = LocalBookFragmentBinding.inflate(inflater, container, false);
    return bindViewModel(binding, new BaseViewModel(context));
  }

  @Override
  public void onViewReady() {
    super.onViewReady();

    refreshButton = binding.btnScan;
    fileList = binding.rvFiles;
    loadingLayout = binding.loadingLayout;

    // The adapter is built on localFiles, so onFilesLoaded only clears and refills that list.
    adapter = new LocalFileAdapter(localFiles);
    fileList.setLayoutManager(new LinearLayoutManager(context));
    fileList.addItemDecoration(new DividerItemDecoration(context));
    fileList.setAdapter(adapter);

    adapter.setOnItemClickListener((baseAdapter, view, position) -> LocalFileFragment2.this.onFileClick(baseAdapter, view, position));
    refreshButton.setOnClickListener(view -> LocalFileFragment2.this.onRefreshClick(view));
  }

}
