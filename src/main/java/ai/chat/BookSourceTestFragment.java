/*
 * Lists stored book sources, lets a user test each one by searching a keyword list on its site,
 * and records the outcome as a status string both in BookSourceHelper and in the shown list. A
 * test starts in testWithInputKeyword and hands this fragment to BookSpiderServiceImpl. It
 * continues through onSearchResult, which searches again with the next keyword or marks status "3"
 * when none remain, and through updateTestStatus, which stores a reported status. The spinner
 * listener reloads bookSources for the chosen status filter, and deletions re-fire it to refresh.
 * Server actions upload test results, delete sources whose status is "1" or "3", and upload
 * locally enabled sources with status "2".
 */
package ai.chat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.R;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.db.helper.BookSourceHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.spider.impl.BookSpiderServiceImpl;
import com.teldalio.weyue.spider.js.data.entities.BookSource;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.viewmodel.fragment.VMIntegralShop;
import com.teldalio.weyue.widget.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.BookSourceAdapter;
import app.binding.BookSourceManageBinding;
import app.mapper.BookEntityMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.base.BaseFragment;

import model.BookSourceItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class BookSourceTestFragment extends BaseFragment {
    private View rootView;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private BookSourceAdapter sourceAdapter;
    BookSourceManageBinding binding;
    /**
     * The list the adapter shows and the test callbacks search. The spinner listener replaces it,
     * so a callback for a source outside the current filter updates only the stored status, not a
     * visible row.
     */
    List<BookSourceBean> bookSources;
    /**
     * Adapter and button updates are posted through this handler, so they run on the main thread
     * whichever thread calls updateTestStatus or onSearchResult.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the test button of the row last tapped. It stays null until a row test is started, and
     * each completion relabels only this one button, even for runs started by the bulk test
     * buttons.
     */
    Button testButton;

    /**
     * Ordered keywords a test walks through. Being static, names typed in any instance stay for
     * the life of the process. The copy-on-write list lets onSearchResult iterate a snapshot even
     * if a name is added meanwhile.
     */
    static List<String> defaultKeywords = new CopyOnWriteArrayList<>();

    static {
        defaultKeywords.add("斗破苍穹");
        defaultKeywords.add("凡人修仙传");
        defaultKeywords.add("雪中悍刀行");
        defaultKeywords.add("遮天");
        defaultKeywords.add("万族之劫");
    }

    /**
     * Sends the given sources to the server delete endpoint. It then re-fires the spinner's
     * listener with its current position so bookSources is reloaded from the local store. The
     * reload runs right after subscribing, without waiting for the server reply. A list that
     * ListUtils.isEmpty judges empty does nothing: no request and no reload.
     */
    private void deleteFailedResults(List<BookSourceItem> books) {
        if (!ListUtils.isEmpty(books)) {
            RxHttpFactory.createRxHttpWithBaseUrl()
                    .addHeaders(BaseViewModel.tokenMap())
                    .createSApi(BookService.class).deleteWebTestFailResult(books).compose(Transformer.switchSchedulers())
                    .subscribe(new RxObserver<Void>() {
                        @Override
                        protected void onSuccess(Void data) {
                            MessageUtil.showToast("删除失败结果成功");
                        }

                        @Override
                        protected void onError(String errorMsg) {

                        }
                    });

            // 重新加载书源列表并刷新
            binding.spinnerFilterStatus.getOnItemSelectedListener().onItemSelected(binding.spinnerFilterStatus, null,
                    binding.spinnerFilterStatus.getSelectedItemPosition(), AdapterView.INVALID_ROW_ID);
        }
    }

    public static Fragment newInstance() {
        return new BookSourceTestFragment();
    }

    /**
     * Logs the start, then starts one spider run for the source, handing the spider the keyword
     * and this fragment.
     */
    private void testSource(String bookName, BookSourceBean source) {
        // 测试书源
        LogUtils.info(source.getBookSourceName() + "网站开始测试书：" + bookName);
        BookSpiderServiceImpl.getInstance().searchBookAndReadChapterForTest(bookName, this, source);
    }

    /**
     * Example: with the five defaults and "X" typed, the list grows to six entries and the run
     * still starts with the first default. Typing "X" again adds nothing.
     */
    private void testWithInputKeyword(BookSourceBean source) {
        // 设置书名
        String bookName = binding.tvBookName.getText().toString();
        // A typed name is appended to the end of the shared list if it is not already there. The
        // test always starts from the first entry.
        if (AppTextUtils.hasContent(bookName) && !defaultKeywords.contains(bookName)) {
            defaultKeywords.add(bookName);
        }

        testSource(defaultKeywords.get(0), source);
    }


    /**
     * Shows a non-cancelable dialog, reads the enabled local sources on an io thread, then handles
     * them on the main thread. Every path dismisses the dialog: empty list, upload success, upload
     * failure and query error. The lint check about the ignored subscription result is suppressed
     * here.
     */
    @SuppressLint("CheckResult")
    private void uploadSourcesToServer() {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在上传书源到服务器...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Observable.fromCallable(() -> queryEnabledSources()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(enabledSources -> uploadSources(progressDialog, enabledSources), error -> showProcessError(progressDialog, error));
    }

    /**
     * Runs on the main thread. An empty list closes the dialog and shows a toast without calling
     * the server. The success toast counts the list that was sent, so three matching sources give
     * "成功上传 3 个书源到服务器".
     */
    private void uploadSources(ProgressDialog progressDialog, List<BookSourceBean> bookSources) {
        if (bookSources.isEmpty()) {
            progressDialog.dismiss();
            MessageUtil.showToast("没有可上传的本地书源");
            return;
        }

        RxHttpFactory.createRxHttpWithBaseUrl().addHeaders(BaseViewModel.tokenMap()).createSApi(BookService.class)
                .uploadBookSourceToServer(bookSources).compose(Transformer.switchSchedulers()).subscribe(new RxObserver<Void>() {
            @Override
            protected void onError(String errorMsg) {
                progressDialog.dismiss();
                MessageUtil.showToast("上传失败: " + errorMsg);
            }

            @Override
            protected void onSuccess(Void data) {
                progressDialog.dismiss();
                MessageUtil.showToast("成功上传 " + bookSources.size() + " 个书源到服务器");
            }
        });
    }

    /**
     * For every enabled local web-info entry, this looks up the book source whose URL equals its
     * web code. It keeps the source only when one exists and its status is exactly "2", and drops
     * entries with no match or another status. It runs on the io thread, so it touches no views.
     */
    private static List<BookSourceBean> queryEnabledSources() {
        List<WebInfoBean> webInfoBeans = WebInfoHelper.getsInstance().findAllLocalAndEnabled();
        List<BookSourceBean> bookSources = new ArrayList<>();
        for (WebInfoBean webInfo : webInfoBeans) {
            BookSourceBean bookSource = BookSourceHelper.getsInstance().queryBookSourceBeanByBookSourceUrl(webInfo.getWebCode());
            if (bookSource != null && "2".equals(bookSource.getStatus())) {
                bookSources.add(bookSource);
            }
        }
        return bookSources;
    }

    /**
     * Error path of the query. It closes the dialog, shows the throwable's message in a toast and
     * logs the throwable.
     */
    private static void showProcessError(ProgressDialog progressDialog, Throwable error) {
        progressDialog.dismiss();
        MessageUtil.showToast("处理书源数据失败: " + error.getMessage());
        LogUtils.error("处理书源数据失败", error);
    }

    /**
     * 测试结果回调
     *
     * @param webCode 书源地址
     * @param mes     测试结果状态
     */
    public void updateTestStatus(String webCode, String mes) {
        // Writes the status to the store first, then updates only the first in-memory item with
        // the same URL. The refresh is posted to the main looper because adapter changes must run
        // on the UI thread.
        LogUtils.info(webCode + "网站测试完成,结果为：" + mes);
        BookSourceHelper.getsInstance().updateStatusByUrl(webCode, mes);
        for (BookSourceBean item : bookSources) {
            if (item.getBookSourceUrl().equals(webCode)) {
                item.setStatus(mes);
                break;
            }
        }
        mainHandler.post(() -> onAllTestDone());
    }

    /**
     * 查询测试情况回调
     */
    public void onSearchResult(String bookName, BookSource bookSource) {
        // Finds the keyword right after bookName in defaultKeywords. The loop marks the match,
        // then takes the next entry. Example: bookName equal to the second entry yields the third.
        // bookName equal to the last entry, or absent from the list, leaves nextKeyword empty.
        boolean findKeyword = false;
        String nextKeyword = "";
        for (String keyword : defaultKeywords) {
            if (bookName.equals(keyword)) {
                findKeyword = true;
                continue;
            }

            if (findKeyword) {
                nextKeyword = keyword;
                break;
            }
        }
        // With no keyword left, the source gets status "3" in the store and in the shown list.
        // Otherwise the same source is searched again with nextKeyword, so one source's test can
        // be a chain of searches.
        if (AppTextUtils.isBlank(nextKeyword)) {
            LogUtils.info(bookSource.getBookSourceName() + "网站未能找到书籍，待确定：");
            BookSourceHelper.getsInstance().updateStatusByUrl(bookSource.getBookSourceUrl(), "3");
            for (BookSourceBean item : bookSources) {
                if (item.getBookSourceUrl().equals(bookSource.getBookSourceUrl())) {
                    item.setStatus("3");
                    break;
                }
            }
            mainHandler.post(() -> onSingleTestDone());
        } else {
            // 测试书源
            LogUtils.info(bookSource.getBookSourceName() + "网站开始测试书：" + nextKeyword);
            BookSpiderServiceImpl.getInstance().searchBookAndReadChapterForTest(nextKeyword, this, bookSource);
        }
    }

    /**
     * Refreshes all rows and relabels the remembered test button. It is reached only through
     * mainHandler posts.
     */
    private void onSingleTestDone() {
        sourceAdapter.notifyDataSetChanged();
        if (testButton != null) testButton.setText("测试完成");
    }

    /**
     * Posted from updateTestStatus. It does the same refresh and relabel as onSingleTestDone.
     */
    private void onAllTestDone() {
        sourceAdapter.notifyDataSetChanged();
        if (testButton != null) testButton.setText("测试完成");
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view model is built with a null view argument. This fragment passes it only to
        // bindView.
        this.mViewModel = new VMIntegralShop(mContext, null);
        binding = BookSourceManageBinding.inflate(inflater, container, false);
        rootView = this.bindView(binding, mViewModel);
        return rootView;
    }


    @Override
    public void initView() {
        super.initView();
        // The result-upload, delete-failed and server-upload buttons stay visible only when the
        // role from AppUtils equals AppConstants.maxRetry. Every other role hides all three.
        if (!AppUtils.getRole().equals(AppConstants.maxRetry)) {
            binding.btnSourceResultUpload.setVisibility(View.GONE);
            binding.btnSourceResultDeleteFail.setVisibility(View.GONE);
            binding.btnUploadToServer.setVisibility(View.GONE);
        }

        refreshLayout = binding.refreshLayout;
        recyclerView = binding.rcBookSourceManage;
        // The initial list is loaded unfiltered. The adapter receives this same list object, so
        // in-place status changes show after notifyDataSetChanged.
        bookSources = BookSourceHelper.getsInstance().findAll();
        sourceAdapter = new BookSourceAdapter(bookSources);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext));
        recyclerView.setAdapter(sourceAdapter);

        // Row taps do nothing; only the child buttons below react.
        sourceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        sourceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes bookSources. This matches the adapter because every reload
                // hands that same list to setNewData.
                BookSourceBean source = bookSources.get(position);
                switch (view.getId()) {
                    // Deletes the source locally, sends it alone to the server delete call, then
                    // reloads through the spinner listener inside deleteFailedResults.
                    case R.id.btn_delete:
                        BookSourceHelper.getsInstance().removeBookSourceBean(source.getBookSourceUrl());
                        List<BookSourceItem> bookSourceItems = new ArrayList<>();
                        bookSourceItems.add(BookEntityMapper.toBookSourceItem(source));
                        deleteFailedResults(bookSourceItems);
                        break;
                    case R.id.btn_test:
                        // Remembered so the completion callbacks can relabel this row's button.
                        testButton = (Button) view.findViewById(R.id.btn_test);
                        testButton.setText("测试中");
                        testWithInputKeyword(source);
                        break;
                    default:
                        break;
                }
            }
        });

        binding.spinnerFilterStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps to a status filter: 0 all, 1 "2", 2 "1", 3 "0", 4 "3". Any other
                // position keeps the current list but still resets the adapter data.
                switch (position) {
                    case 0:
                        bookSources = BookSourceHelper.getsInstance().findAll();
                        break;
                    case 1:
                        bookSources = BookSourceHelper.getsInstance().findAllByStatus("2");
                        break;
                    case 2:
                        bookSources = BookSourceHelper.getsInstance().findAllByStatus("1");
                        break;
                    case 3:
                        bookSources = BookSourceHelper.getsInstance().findAllByStatus("0");
                        break;
                    case 4:
                        bookSources = BookSourceHelper.getsInstance().findAllByStatus("3");
                        break;
                }
                // Gives the reloaded list to the adapter so row positions keep matching
                // bookSources.
                sourceAdapter.setNewData(bookSources);
                sourceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.btnSourceTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts one run per shown source in a row. Only the first pass can append a typed
                // name, since later passes find it already in the list.
                for (BookSourceBean source : bookSources) {
                    testWithInputKeyword(source);
                }
            }
        });

        binding.btnSourceTestWaiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (BookSourceBean source : bookSources) {
                    // Retests sources whose status is "3", "0" or "1". Status "2" and any other
                    // value, including null, are skipped.
                    if ("3".equals(source.getStatus()) || "0".equals(source.getStatus()) || "1".equals(source.getStatus())) {
                        testWithInputKeyword(source);
                    }
                }
            }
        });

        binding.btnSourceResultUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports every source in the current filter, whatever its status.
                List<BookSourceItem> bookSourceItems = new ArrayList<>();
                for (BookSourceBean source : bookSources) {
                    bookSourceItems.add(BookEntityMapper.toBookSourceItem(source));
                }
                RxHttpFactory.createRxHttpWithBaseUrl()
                        .addHeaders(BaseViewModel.tokenMap())
                        .createSApi(BookService.class).uploadWebTestResult(bookSourceItems).compose(Transformer.switchSchedulers())
                        .subscribe(new RxObserver<Void>() {
                            @Override
                            protected void onSuccess(Void data) {
                                MessageUtil.showToast("测试结果上报成功");
                            }

                            @Override
                            protected void onError(String errorMsg) {

                            }
                        });
            }
        });

        binding.btnSourceResultDeleteFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BookSourceItem> bookSourceItems = new ArrayList<>();
                for (BookSourceBean bookSource : bookSources) {
                    // Only shown sources with status "1" or "3" are removed locally and sent for
                    // server deletion. When none match, deleteFailedResults gets an empty list, so
                    // no reload happens either.
                    if ("1".equals(bookSource.getStatus()) || "3".equals(bookSource.getStatus())) {
                        BookSourceHelper.getsInstance().removeBookSourceBean(bookSource.getBookSourceUrl());
                        bookSourceItems.add(BookEntityMapper.toBookSourceItem(bookSource));
                    }
                }
                deleteFailedResults(bookSourceItems);
            }
        });

        binding.btnUploadToServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSourcesToServer();
            }
        });
    }

}
