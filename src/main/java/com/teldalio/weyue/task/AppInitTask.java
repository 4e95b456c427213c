/*
 * Runs app start-up work on a worker thread. doInBackground asks each stored base URL in turn for
 * the app's settings and saves the base URLs and service values it returns. It then uploads any
 * leftover local log and asks the server which resource files are current. fetchFileInfo compares
 * the server's JS and Python versions with those kept in SpUtils, hands TTS rule info to
 * HttpTtsRuleDownloader, and starts the book-source and Python zip downloads. The book-source zip
 * is parsed as JSON into the book source table, and the Python zip is unpacked under the app's
 * files directory.
 */
package com.teldalio.weyue.task;

import android.content.Context;
import android.os.AsyncTask;

import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.google.gson.Gson;
import com.huaban.analysis.jieba.JiebaSegmenter;
import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.api.BookService;
import com.teldalio.weyue.api.CommonService;
import com.teldalio.weyue.api.ShopService;
import com.teldalio.weyue.common.domain.BookSourceDto;
import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.db.entity.InitAppUrlBean;
import com.teldalio.weyue.db.helper.BookSourceHelper;
import com.teldalio.weyue.db.helper.InitAppUrlHelper;
import com.teldalio.weyue.model.AppInfoDo;
import com.teldalio.weyue.model.OriginFileInfo;
import com.teldalio.weyue.tts.http.HttpTtsRuleDownloader;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppDirs;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.JsonUtils;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.init.AppInitializer;
import app.mapper.BookEntityMapper;
import app.network.RetrofitFactory;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Extends the raw AsyncTask, so params and result are plain Objects; execute runs doInBackground
 * on a worker thread.
 */
public class AppInitTask extends AsyncTask {
    /**
     * Kept only for the two HttpTtsRuleDownloader.schedule calls below.
     */
    private Context context;

    public AppInitTask(Context context) {
        this.context = context;
    }

    /**
     * Starts the file-info request and returns at once; the reply is handled on the main thread,
     * and the downloads it starts move their own work onto io threads.
     */
    private void fetchFileInfo() {
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(BaseViewModel.tokenMap())
                .createSApi(CommonService.class)
                .getOriginFileInfo()
                .compose(Transformer.switchSchedulers())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<OriginFileInfo>() {
                    @Override
                    protected void onSuccess(OriginFileInfo content) {
                        // TTS rules are scheduled first on every outcome, with a null name and
                        // version when the server sent no info, the same call the error path
                        // makes.
                        HttpTtsRuleDownloader.schedule(
                                context,
                                AppConstants.baseDir,
                                content == null ? null : content.getTtsFileName(),
                                content == null ? null : content.getTtsFileVersion()
                        );
                        // With no file info, both downloads fall back to their default zip names
                        // with a null version, so no version is stored and the next start checks
                        // again.
                        if (content == null) {
                            downloadPythonFiles(null, null);
                            downloadBookSourceZip(null, null);
                            return;
                        }
                        String storedJsVersion = SpUtils.getInstance().getStringPref("jsVersion", null);
                        String storedPythonVersion = SpUtils.getInstance().getStringPref("pythonVersion", null);
                        List<BookSourceBean> storedBookSources = BookSourceHelper.getsInstance().findAll();
                        // Versions are compared as strings; for example, a stored 1.2 against a
                        // server 1.3 gives a negative result and triggers the download. An empty
                        // book source table also forces it, whatever the stored version.
                        if (AppTextUtils.isBlank(storedJsVersion) || storedJsVersion.compareTo(content.getJsFileVersion()) < 0 || ListUtils.isEmpty(storedBookSources)) {
                            downloadBookSourceZip(content.getJsFileName(), content.getJsFileVersion());
                        } else {
                            LogUtils.info("JS文件版本号一致，无需更新");
                        }
                        // The Python files are fetched unless a stored version exists and is not
                        // lower than the server's; unlike the JS check, no local content is
                        // consulted.
                        if (!AppTextUtils.isBlank(storedPythonVersion) && storedPythonVersion.compareTo(content.getPythonFileVersion()) >= 0) {
                            LogUtils.warn("python文件版本号一致，无需更新");
                            return;
                        }
                        downloadPythonFiles(content.getPythonFileName(), content.getPythonFileVersion());
                    }

                    // A failed request takes the same fallback as a null reply: default TTS
                    // scheduling and both default downloads with no version.
                    @Override
                    protected void onError(String message) {
                        HttpTtsRuleDownloader.schedule(context, AppConstants.baseDir, null, null);
                        downloadPythonFiles(null, null);
                        downloadBookSourceZip(null, null);
                    }
                });
    }

    /** The version, when given, is stored once the sources are saved, so a failed download is tried again. */
    private void downloadBookSourceZip(String fileName, String version) {
        // A blank name falls back to js.zip; the URL is the base dir, then /down/, then the name.
        if (AppTextUtils.isBlank(fileName)) {
            fileName = "js.zip";
        }
        final String downloadUrl = AppConstants.baseDir + "/down/" + fileName;
        // Download and parsing run on an io thread with no observer; failures are caught and
        // logged inside, so none reaches the subscriber.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) {
                ZipInputStream zipInputStream = null;
                InputStream inputStream = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // A non-200 reply or an empty archive returns before onComplete, leaving the
                    // stored sources and jsVersion untouched.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        LogUtils.warn("下载文件失败: " + connection.getResponseCode());
                        return;
                    }
                    inputStream = connection.getInputStream();
                    zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
                    // Only the first entry of the archive is read; any later entries are ignored.
                    ZipEntry zipEntry = zipInputStream.getNextEntry();
                    if (zipEntry == null) {
                        LogUtils.warn("zip文件为空");
                        return;
                    }
                    String entryName = zipEntry.getName();
                    LogUtils.info("正在处理文件: " + entryName);
                    // a full package replaces every stored book source
                    if (entryName.contains("all")) {
                        LogUtils.info("文件名包含'all'，删除数据库中的数据");
                        // This runs before the JSON is parsed, so a package that then fails to
                        // parse leaves the table empty, and the empty-table check in fetchFileInfo
                        // downloads it again on the next start.
                        BookSourceHelper.getsInstance().removeAll();
                    }
                    // ZipInputStream.read stops at the end of the current entry, so this loop
                    // collects just the first entry's bytes, decoded below as UTF-8 JSON.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    String jsonContent = new String(outputStream.toByteArray(), "UTF-8");
                    Gson gson = new Gson();
                    // BookSourceListType supplies the generic list type Gson needs to build
                    // BookSourceDto elements instead of plain maps.
                    List<BookSourceDto> bookSourceDtoList = gson.fromJson(jsonContent, new BookSourceListType().getType());
                    LogUtils.info("json解析成功，" + gson.toJson(bookSourceDtoList.get(0)));
                    if (!bookSourceDtoList.isEmpty()) {
                        List<BookSourceBean> bookSourceBeanList = new ArrayList<>();
                        Iterator<BookSourceDto> it = bookSourceDtoList.iterator();
                        while (it.hasNext()) {
                            BookSourceDto bookSourceDto = it.next();
                            BookSourceBean bookSourceBean = BookEntityMapper.toBookSourceBean(bookSourceDto);
                            // The source URL becomes each bean's id.
                            bookSourceBean.setId(bookSourceDto.getBookSourceUrl());
                            bookSourceBeanList.add(bookSourceBean);
                        }
                        BookSourceHelper.getsInstance().saveBookSourceBeanBatch(bookSourceBeanList);
                        LogUtils.info("成功保存 " + bookSourceBeanList.size() + " 条数据到数据库");
                        if (version != null) {
                            SpUtils.getInstance().putStringAsync("jsVersion", version);
                        }
                    } else {
                        LogUtils.warn("解析文件内容失败或文件为空");
                    }
                    zipInputStream.closeEntry();
                } catch (IOException e) {
                    LogUtils.error("解析文件内容失败或文件为空,IO错误: ", e);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error("解析文件内容失败或文件为空: ", e);
                } finally {
                    // Both streams are closed even after an early return; the zip stream wraps the
                    // buffered connection stream.
                    if (zipInputStream != null) {
                        try {
                            zipInputStream.close();
                        } catch (IOException e) {
                            LogUtils.error("关闭ZipInputStream时出错: ", e);
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            LogUtils.error("关闭InputStream时出错: ", e);
                        }
                    }
                }
                // Reached when the try block runs to its end or a catch handles an error; the
                // early returns above skip it.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Calls the settings endpoint of one base URL synchronously on the calling thread. Returns
     * true only when the reply has code 0 and non-null data, after saving that data. A thrown
     * exception marks this URL's stored row with status N and the current time; a reply with
     * another code returns false without marking it.
     */
    private boolean tryInitBaseUrl(InitAppUrlBean initAppUrlBean) {
        BookService bookApi = RetrofitFactory.createRetrofit(initAppUrlBean.getUrl()).createService(BookService.class);
        Response<BaseData<List<AppInfoDo>>> response = null;
        try {
            response = bookApi.initAppInfoSync().execute();
            if (response.body().getCode() == 0 && response.body().getData() != null) {
                saveInitAppUrls(response.body().getData());
                return true;
            }
        } catch (Exception e) {
            if (response != null) {
                LogUtils.error(response.toString(), e);
            }
            LogUtils.error("获取APP初始化基础路径异常，response：", e);
            initAppUrlBean.setStatus("N");
            initAppUrlBean.setUpdateTime(new Date());
            InitAppUrlHelper.getsInstance().updateStatusByAppid(initAppUrlBean);
        }
        return false;
    }

    /**
     * Posts the message and the device id to the shop service; the observer ignores every outcome,
     * so the result is never checked.
     */
    private void uploadErrorMessage(String errorMsg) {
        Map<String, String> contentMap = new HashMap<>();
        contentMap.put("message", errorMsg);
        contentMap.put("deviceId", AppUtils.getDeviceId());
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(BaseViewModel.tokenMap())
                .createSApi(ShopService.class)
                .sendErrorMessageToService(contentMap)
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<String>() {
                    @Override
                    protected void onError(String error) {
                    }

                    @Override
                    protected void onSuccess(String content) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Reads the log from the path saved under logName, or from AppDirs.getLogFile when none is
     * saved, and uploads its text. A missing file or blank text returns early and leaves the file
     * and key in place.
     */
    private void uploadLocalLog() {
        File logFile;
        String savedLogPath = SpUtils.getInstance().getStringPref("logName", null);
        if (savedLogPath == null) {
            logFile = AppDirs.getLogFile();
            if (logFile == null) {
                return;
            }
        } else {
            logFile = new File(savedLogPath);
        }
        if (!logFile.exists()) {
            return;
        }
        String log = AppDirs.readFile(logFile);
        if (AppTextUtils.isBlank(log)) {
            return;
        }
        // The file and key are removed right after the request is started, without waiting for its
        // reply.
        uploadErrorMessage(log);
        logFile.delete();
        SpUtils.getInstance().removeKey("logName");
    }

    /**
     * Turns each baseUrl entry into an InitAppUrlBean with status Y and type BASE_URL, and stores
     * the chatgptUrl, bookSearchUrl, signKey and ttsUrl values in preferences when not blank.
     * Names are compared exactly, so one entry matches at most one branch.
     */
    private void saveInitAppUrls(List<AppInfoDo> list) {
        List<InitAppUrlBean> initAppUrlBeans = new ArrayList<>();
        for (AppInfoDo appInfoDo : list) {
            if (appInfoDo.getName().equals("baseUrl")) {
                InitAppUrlBean initAppUrlBean = new InitAppUrlBean();
                initAppUrlBean.setUrl(appInfoDo.getValue());
                // The Integer id is widened to long to serve as the appId key matched against
                // stored rows below.
                initAppUrlBean.setAppId((long) appInfoDo.getId().intValue());
                initAppUrlBean.setStatus("Y");
                initAppUrlBean.setType("BASE_URL");
                initAppUrlBean.setName(appInfoDo.getWebs());
                initAppUrlBean.setUpdateTime(new Date());
                initAppUrlBeans.add(initAppUrlBean);
            }
            if (appInfoDo.getName().equals("chatgptUrl")) {
                String url = appInfoDo.getValue();
                if (AppTextUtils.isNotBlank(url)) {
                    SpUtils.getInstance().putStringAsync("chatgpt_url", url);
                }
            }
            if (appInfoDo.getName().equals("bookSearchUrl")) {
                String bookSearchUrl = appInfoDo.getValue();
                if (AppTextUtils.isNotBlank(bookSearchUrl)) {
                    SpUtils.getInstance().putStringAsync("book_search_url", bookSearchUrl);
                }
            }
            if (appInfoDo.getName().equals("signKey") && AppTextUtils.isNotBlank(appInfoDo.getValue())) {
                SpUtils.getInstance().putStringAsync("sign_key", appInfoDo.getValue());
            }
            if (appInfoDo.getName().equals("ttsUrl")) {
                String ttsUrl = appInfoDo.getValue();
                if (AppTextUtils.isNotBlank(ttsUrl)) {
                    SpUtils.getInstance().putStringAsync("tts_url", ttsUrl);
                }
            }
        }
        // With no baseUrl entry in the reply, the stored URL list is left as it is, while the
        // preference values above are already written.
        if (ListUtils.isEmpty(initAppUrlBeans)) {
            return;
        }
        List<InitAppUrlBean> existingBeans = InitAppUrlHelper.getsInstance().queryAllInitAppUrlList();
        // On a first save the new beans are stored exactly as built, all with status Y.
        if (ListUtils.isEmpty(existingBeans)) {
            InitAppUrlHelper.getsInstance().saveInitAppUrlBeansWithAsync(initAppUrlBeans);
            return;
        }
        // Stored rows are keyed by appId; if two share an appId, the later one in the list wins.
        Map<Long, InitAppUrlBean> existingMap = (Map) existingBeans.stream().collect(Collectors.toMap(bean -> bean.getAppId(), bean -> bean, (oldBean, newBean) -> newBean));
        // entries whose URL is unchanged keep their stored status
        for (InitAppUrlBean item : initAppUrlBeans) {
            InitAppUrlBean existing = existingMap.get(item.getAppId());
            // For example, a stored row with appId 3, the same URL and status N keeps N, so a URL
            // marked as failing stays marked; a changed URL for appId 3 is saved with status Y.
            if (existing != null && existing.getUrl().equals(item.getUrl())) {
                item.setStatus(existing.getStatus());
                item.setUpdateTime(new Date());
            }
        }
        // Every new bean is written, whether or not it matched a stored row.
        InitAppUrlHelper.getsInstance().saveInitAppUrlBeansWithAsync(initAppUrlBeans);
    }

    /**
     * Runs on the AsyncTask worker thread, which lets tryInitBaseUrl make blocking calls; params
     * are unused and every path returns null.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        try {
            List<InitAppUrlBean> list = AppInitializer.getInitAppUrls();
            // With no base URLs to try, a toast asks the user to restart and the rest of start-up,
            // including the log upload and file checks, is skipped.
            if (ListUtils.isEmpty(list)) {
                MessageUtil.showToast("APP加载路径出现问题啦，请退出后APP重新进入");
                return null;
            }
            // try the base URLs in order until one succeeds; the last one is always tried
            for (int i = 0; i < list.size(); i++) {
                InitAppUrlBean initAppUrlBean = list.get(i);
                if (i == list.size() - 1) {
                    tryInitBaseUrl(initAppUrlBean);
                    break;
                } else if (tryInitBaseUrl(initAppUrlBean)) {
                    break;
                }
            }
            // These run after the URL loop whether or not any URL succeeded; fetchFileInfo only
            // starts its request and returns.
            uploadLocalLog();
            fetchFileInfo();
            // The segmenter is constructed and not kept, so only its constructor's work happens
            // here, on the worker thread.
            new JiebaSegmenter();
            return null;
        } catch (Exception e) {
            LogUtils.error("APP初始化异常", e);
            return null;
        }
    }

    /**
     * Compares canonical paths so that .. parts and links are resolved before the check. For
     * example, with dir /files/python/, an entry ../x.py resolves to /files/x.py and fails, and
     * the separator added to the base also rejects a sibling such as /files/python2/a.
     */
    private static boolean isInsideDir(File file, String dir) throws IOException {
        String basePath = new File(dir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /** The version, when given, is stored once the files are unpacked, so a failed download is tried again. */
    public void downloadPythonFiles(String fileName, String version) {
        // A blank name falls back to spride.zip; entries are unpacked under python/ inside the
        // app's files directory.
        if (AppTextUtils.isBlank(fileName)) {
            fileName = "spride.zip";
        }
        final String absolutePath = WYApplication.getAppContext().getFilesDir().getAbsolutePath();
        final String downloadUrl = AppConstants.baseDir + "/down/" + fileName;
        final String targetDir = absolutePath + "/python/";
        // Download and unpacking run on an io thread; results reach the observer below on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) {
                InputStream inputStream = null;
                ZipInputStream zipInputStream = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // A non-200 reply ends with onError, so the version is not stored.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        LogUtils.warn("下载python文件失败: " + JsonUtils.toJson(connection.getContent()));
                        emitter.onError(new Exception("Failed to download file: " + connection.getResponseCode()));
                        return;
                    }
                    inputStream = connection.getInputStream();
                    zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
                    byte[] buffer = new byte[1024];
                    // Entries are read until getNextEntry returns null, the only path to
                    // onComplete.
                    while (true) {
                        ZipEntry zipEntry = zipInputStream.getNextEntry();
                        if (zipEntry != null) {
                            File targetFile = new File(targetDir, zipEntry.getName());
                            // Entries that would land outside the target folder are skipped and
                            // their data never written.
                            if (!isInsideDir(targetFile, targetDir)) {
                                LogUtils.warn("跳过zip条目: " + zipEntry.getName());
                                zipInputStream.closeEntry();
                                continue;
                            }
                            // A file overwrites any earlier copy at the same path; parent folders
                            // are made first because an archive need not list a folder before its
                            // files.
                            if (!zipEntry.isDirectory()) {
                                File parentDir = targetFile.getParentFile();
                                if (parentDir != null) {
                                    parentDir.mkdirs();
                                }
                                FileOutputStream outputStream = new FileOutputStream(targetFile);
                                while (true) {
                                    int bytesRead = zipInputStream.read(buffer);
                                    if (bytesRead == -1) {
                                        break;
                                    }
                                    outputStream.write(buffer, 0, bytesRead);
                                }
                                outputStream.close();
                            } else {
                                targetFile.mkdirs();
                            }
                            zipInputStream.closeEntry();
                        } else {
                            LogUtils.info("文件已成功写入文件夹： " + targetDir);
                            emitter.onComplete();
                            return;
                        }
                    }
                } catch (IOException e) {
                    LogUtils.error("写入文件时出错: ", e);
                    emitter.onError(e);
                } finally {
                    if (zipInputStream != null) {
                        try {
                            zipInputStream.close();
                        } catch (IOException e) {
                            LogUtils.error("关闭ZipInputStream时出错: ", e);
                        }
                    }

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            LogUtils.error("关闭InputStream时出错: ", e);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            // The subscription is not kept, so the download cannot be cancelled from here.
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Void unused) {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.error("下载或解压过程中发生错误: ", e);
            }

            @Override
            public void onComplete() {
                LogUtils.info("Python文件下载并解压完成");
                if (version != null) {
                    SpUtils.getInstance().putStringAsync("pythonVersion", version);
                }
            }
        });
    }
}
