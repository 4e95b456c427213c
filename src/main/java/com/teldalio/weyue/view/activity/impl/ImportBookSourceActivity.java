/*
 * Lets the user bring book sources in from a picked document, from text in the content box, or
 * from a URL, and stores them in the database. File and URL imports first read the text on an IO
 * thread, show it in the content box, and then pass it to parseAsync. Content import passes the
 * box's text straight to parseAsync. Parsing and saving also run on an IO thread, and the results
 * come back on the main thread, where the progress dialog is dismissed and a toast reports the
 * count or the error. Every subscription goes into one CompositeDisposable, which onDestroy
 * disposes.
 */
package com.teldalio.weyue.view.activity.impl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldalio.weyue.R;
import com.teldalio.weyue.common.domain.BookSourceDto;
import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.db.helper.BookSourceHelper;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.LogUtils;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SnowflakeIdGenerator;
import com.teldalio.weyue.utils.Tls12SocketFactory;

import app.mapper.BookEntityMapper;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ImportBookSourceActivity extends AppCompatActivity {

    private EditText contentInput;
    private Button importFileButton;
    private Button importContentButton;
    private Button clearButton;
    private Button importUrlButton;
    private EditText urlInput;
    private ProgressDialog progressDialog;
    
    /**
     * Holds each RxJava subscription started here so that onDestroy can dispose them all together
     * and no result is delivered to the views after destruction.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    
    /**
     * Request code that links the picker started in openFilePicker to the check in
     * onActivityResult.
     */
    private static final int PICK_FILE_REQUEST = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_book_source);
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("导入书源");
        }
        
        findViews();
        bindClickListeners();
        // The dialog is built before any import can start, because every import path calls show on
        // it.
        initProgressDialog();
    }

    private void findViews() {
        contentInput = findViewById(R.id.et_content);
        importFileButton = findViewById(R.id.btn_import_file);
        importContentButton = findViewById(R.id.btn_import_content);
        clearButton = findViewById(R.id.btn_clear);
        importUrlButton = findViewById(R.id.btn_import_url);
        urlInput = findViewById(R.id.et_url);
    }
    
    private void bindClickListeners() {
        importFileButton.setOnClickListener(this::onImportFileClick);
        
        importContentButton.setOnClickListener(this::onImportContentClick);
        
        clearButton.setOnClickListener(this::onClearClick);
        
        importUrlButton.setOnClickListener(this::onImportUrlClick);
    }
    
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("导入中");
        progressDialog.setMessage("正在导入书源，请稍候...");
        // Not cancelable, so the dialog stays on screen until a success or error callback
        // dismisses it.
        progressDialog.setCancelable(false);
    }

    private void onImportFileClick(View view) {
        openFilePicker();
    }
    
    private void onImportContentClick(View view) {
        importFromContent();
    }
    
    private void onClearClick(View view) {
        contentInput.setText("");
        urlInput.setText("");
    }
    
    private void onImportUrlClick(View view) {
        importFromUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data goes on; a cancelled picker or another request
        // code is ignored and the dialog is never shown.
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                progressDialog.show();
                // Content resolver streams can block, so the read runs on an IO thread; the result
                // is observed on the main thread because onFileContentLoaded updates an EditText.
                compositeDisposable.add(
                    Observable.fromCallable(() -> readFileContent(uri))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            this::onFileContentLoaded,
                            this::onFileReadError
                        )
                );
            }
        }
    }
    
    private String readFileContent(Uri uri) throws IOException {
        return readUriText(uri);
    }
    
    /**
     * Runs on the main thread. The text is shown in the content box and then parsed, and the
     * dialog stays up until a parse callback dismisses it.
     */
    private void onFileContentLoaded(String content) {
        contentInput.setText(content);
        parseAsync(content);
    }
    
    private void onFileReadError(Throwable e) {
        progressDialog.dismiss();
        LogUtils.e("读取文件失败", e);
        MessageUtil.showToast("读取文件失败: " + e.getMessage());
    }

    private void importFromContent() {
        // The trimmed text is both checked and parsed; a blank box only shows a toast and never
        // shows the dialog.
        String content = contentInput.getText().toString().trim();
        if (AppTextUtils.isBlank(content)) {
            MessageUtil.showToast("内容不能为空");
            return;
        }
        
        progressDialog.show();
        parseAsync(content);
    }

    private void importFromUrl() {
        String urlInputContent = urlInput.getText().toString().trim();
        if (AppTextUtils.isBlank(urlInputContent)) {
            MessageUtil.showToast("URL不能为空");
            return;
        }
        
        // 如果URL不是http开头，添加http://
        String urlToDownload = urlInputContent;
        if (!urlInputContent.startsWith("http://") && !urlInputContent.startsWith("https://")) {
            urlToDownload = "http://" + urlInputContent;
        }
        
        progressDialog.show();
        // An effectively final copy so the lambda can capture it; urlToDownload is reassigned
        // above and cannot be captured.
        String finalUrlToDownload = urlToDownload;
        compositeDisposable.add(
            Observable.fromCallable(() -> downloadUrlContent(finalUrlToDownload))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::onUrlContentLoaded,
                    this::onUrlDownloadError
                )
        );
    }
    
    private String downloadUrlContent(String urlString) throws IOException {
        return downloadText(urlString);
    }
    
    private void onUrlContentLoaded(String content) {
        // A blank download ends here with its own toast. Otherwise the text takes the same
        // display-and-parse path as a picked file.
        if (AppTextUtils.isBlank(content)) {
            progressDialog.dismiss();
            MessageUtil.showToast("下载内容为空");
            return;
        }
        
        // 填入内容并解析
        contentInput.setText(content);
        parseAsync(content);
    }
    
    private void onUrlDownloadError(Throwable e) {
        progressDialog.dismiss();
        LogUtils.e("下载书源文件失败", e);
        MessageUtil.showToast("下载失败：" + e.getMessage());
    }

    private Integer parseBookSources(String content) {
        return parseBookSourceText(content);
    }
    
    private void onParseSuccess(Integer count) {
        progressDialog.dismiss();
        // Zero also covers a valid array whose entries all lack a bookSourceUrl. The inputs are
        // cleared only when at least one source was saved.
        if (count > 0) {
            MessageUtil.showToast("导入成功，共导入" + count + "个书源");
            contentInput.setText("");
            urlInput.setText("");
        } else {
            MessageUtil.showToast("解析失败，请检查内容格式");
        }
    }
    
    private void onParseError(Throwable e) {
        progressDialog.dismiss();
        LogUtils.e("解析书源失败", e);
        MessageUtil.showToast("解析失败：" + e.getMessage());
    }

    /**
     * Accepts a JSON array, a single object, or one object per line. The per-line fallback runs
     * only when the single-object parse throws. Entries without a bookSourceUrl are dropped.
     */
    private int parseBookSourceText(String jsonArray) {
        try {
            Gson gson = new Gson();
            // The TypeToken keeps the generic List<BookSourceDto> type, so Gson builds DTOs rather
            // than maps.
            Type listType = new TypeToken<List<BookSourceDto>>() {}.getType();
            List<BookSourceDto> bookSources = new ArrayList<>();
            
            // 尝试解析为列表
            if (jsonArray.trim().startsWith("[")) {
                // A malformed array throws here and has no per-line fallback. The outer catch logs
                // the error and rethrows it, which ends in onParseError.
                List<BookSourceDto> parsed = gson.fromJson(jsonArray, listType);
                if (parsed != null) {
                    for (BookSourceDto source : parsed) {
                        // Null elements and entries without a bookSourceUrl are skipped, since
                        // saveBookSources uses that URL as the record id.
                        if (source != null && source.getBookSourceUrl() != null) {
                            bookSources.add(source);
                        }
                    }
                }
            } else {
                // 如果不是JSON数组，尝试按单个对象解析
                try {
                    BookSourceDto singleSource = gson.fromJson(jsonArray, BookSourceDto.class);
                    if (singleSource != null && singleSource.getBookSourceUrl() != null) {
                        bookSources.add(singleSource);
                    }
                } catch (Exception e) {
                    LogUtils.e("解析单个书源对象失败", e);
                    
                    // 尝试逐行解析
                    String[] lines = jsonArray.split("\\n");
                    for (String line : lines) {
                        if (line.trim().startsWith("{") && line.trim().endsWith("}")) {
                            try {
                                BookSourceDto source = gson.fromJson(line.trim(), BookSourceDto.class);
                                if (source != null && source.getBookSourceUrl() != null) {
                                    bookSources.add(source);
                                }
                            } catch (Exception ex) {
                                // A bad line is logged and skipped, so the lines after it can
                                // still import.
                                LogUtils.e("解析行失败: " + line, ex);
                            }
                        }
                    }
                }
            }
            
            // bookSources is never null here. An empty list returns 0 without touching the
            // database.
            if (bookSources != null && !bookSources.isEmpty()) {
                // Saving runs on the caller's thread, which under parseAsync is the IO scheduler.
                saveBookSources(bookSources);
                return bookSources.size();
            }
            
            return 0;
        } catch (Exception e) {
            LogUtils.e("解析书源失败", e);
            // Rethrown as is, and fromCallable turns it into an onError call. No throws clause is
            // needed because the try block can only throw unchecked exceptions.
            throw e;
        }
    }
    
    /**
     * Shared by all three import paths. The caller must already have shown the progress dialog,
     * because only onParseSuccess and onParseError dismiss it.
     */
    private void parseAsync(String content) {
        compositeDisposable.add(
            Observable.fromCallable(() -> parseBookSources(content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::onParseSuccess,
                    this::onParseError
                )
        );
    }

    /**
     * Reads line by line and adds \n after each line, so line endings become \n and the text
     * always ends with a newline. The reader uses the platform default charset.
     */
    private String readStream(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    private String readUriText(Uri uri) throws IOException {
        // The content resolver can return null; that case becomes a FileNotFoundException so it
        // reaches onFileReadError.
        InputStream inputStream = getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            throw new FileNotFoundException("无法打开文件流");
        }
        try {
            return readStream(inputStream);
        } finally {
            // Closed in finally so the stream is released even when reading fails.
            inputStream.close();
        }
    }

    /**
     * Each DTO becomes one BookSourceBean whose id is its bookSourceUrl and one WebInfoBean whose
     * webCode is that same URL. Both lists are built first and then saved in two batch calls, book
     * sources before web infos.
     */
    private void saveBookSources(List<BookSourceDto> bookSources) {
        List<BookSourceBean> dbBookSources = new ArrayList<>();
        List<WebInfoBean> dbWebInfos = new ArrayList<>();
        for (BookSourceDto dto : bookSources) {
            BookSourceBean bookSource = BookEntityMapper.toBookSourceBean(dto);
            bookSource.setId(dto.getBookSourceUrl());
            dbBookSources.add(bookSource);

            WebInfoBean webInfo = new WebInfoBean();
            // Each web info gets a freshly generated id, while the book source id is the URL
            // itself.
            webInfo.setWebId(SnowflakeIdGenerator.nextSecondId());
            webInfo.setWebCode(dto.getBookSourceUrl());
            webInfo.setWebName(dto.getBookSourceName());
            webInfo.setStatus("Y");
            webInfo.setSprideType("JS");
            webInfo.setIsLocal("Y");
            dbWebInfos.add(webInfo);
        }

        BookSourceHelper.getsInstance().saveBookSourceBeanBatch(dbBookSources);
        WebInfoHelper.getsInstance().saveWebInfoBeanBatch(dbWebInfos);
    }

    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, PICK_FILE_REQUEST);
    }

    private String downloadText(String urlString) throws IOException {
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default certificate store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            SSLSocketFactory trustAllSslFactory = sslContext.getSocketFactory();
            SSLSocketFactory sslSocketFactory = new Tls12SocketFactory(trustAllSslFactory);
            // allEnabledTlsVersions and allEnabledCipherSuites let the connection use whatever the
            // socket enables, instead of the fixed lists in MODERN_TLS.
            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .allEnabledTlsVersions()
                    .allEnabledCipherSuites()
                    .build();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0])
                    .connectionSpecs(Arrays.asList(cs, ConnectionSpec.CLEARTEXT))
                    .build();
            Request request = new Request.Builder()
                    .url(urlString)
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/88.0.4324.150 Safari/537.36")
                    .build();

            // try-with-resources closes the response once the body has been read into a string.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException carrying the code; for example, a
                    // 404 gives "HTTP error code: 404".
                    throw new IOException("HTTP error code: " + response.code());
                }
                if (response.body() == null) {
                    throw new IOException("Response body is null");
                }
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including setup errors from the TLS classes, is wrapped in one
            // IOException whose message onUrlDownloadError shows in a toast.
            throw new IOException("下载失败: " + e.getMessage(), e);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理所有的RxJava订阅
        compositeDisposable.dispose();
        
        // 释放ProgressDialog资源
        if (progressDialog != null && progressDialog.isShowing()) {
            // Dismissing a dialog that is still showing avoids leaking its window after the
            // activity is gone.
            progressDialog.dismiss();
        }
    }
    
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return true;
    }
}
