/*
 * Sends text to an HTTP speech-synthesis endpoint and hands the returned audio bytes, or an error,
 * to a TTSCallback. Both request methods post the same JSON body of text and stored user key
 * asynchronously through one OkHttpClient, keeping the call so cancelRequest can abort it.
 * requestTTS takes its status from a response header and reports string codes; requestTTS2
 * requires a non-blank key and an HTTP success and reports exceptions. Because the cancel flag and
 * the call reference are shared, a new request takes over both from the previous one.
 */
package com.teldalio.weyue.tts;

import android.util.Log;

import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.SpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSService {
    private static final String TAG = "TTSService";
    private OkHttpClient client;
    /**
     * The host is read once, when the class loads, from the tts_url preference; later changes to
     * the preference are not seen until the process restarts.
     */
    private static final String TTS_HOST = SpUtils.getInstance().getStringPref("tts_url", "http://tts2.example");
    private static final String TTS_API_URL = TTS_HOST + "/synthesize";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Volatile because cancelRequest runs on the caller's thread while the OkHttp callbacks read
     * the flag on a dispatcher thread.
     */
    private volatile boolean isCancelled = false;
    /**
     * Only the latest call is kept; each new request overwrites it, so cancelRequest can abort
     * only that one.
     */
    private Call currentCall;

    public TTSService() {
        // A response may take up to 30 s to arrive, while connecting and sending get 10 s each.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Both request methods pass isComplete as true, since each response delivers the whole clip at
     * once; the string onError is used by requestTTS and the exception one by requestTTS2.
     */
    public interface TTSCallback {
        void onAudioDataReceived(byte[] audioData, boolean isComplete);
        void onError(String code, String message);

        void onError(Exception e);
    }

    /**
     * 取消当前请求
     */
    public void cancelRequest() {
        // The flag also silences callbacks from a response that was already being read when the
        // call was cancelled.
        isCancelled = true;
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
    }

    public void requestTTS(String text, TTSCallback callback) {
        // 检查必要参数
        if (text == null || text.isEmpty()) {
            // Empty text is reported at once on the caller's thread, unlike network results, which
            // arrive on an OkHttp thread.
            callback.onError("CLIENT_001", "文本不能为空");
            return;
        }

        // 读取用户密钥
    String userKey = SpUtils.getInstance().getStringPref("ai_user_key_4", "");

        // 重置取消标记
        isCancelled = false;

        try {
            // 构造请求 JSON
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", text);
            // An empty key is still sent; this method does not reject it before the request.
            jsonObject.put("userKey", userKey);

            // 发送 POST 请求
            RequestBody body = RequestBody.create(jsonObject.toString(), JSON);
            Request request = new Request.Builder()
                    .url(TTS_API_URL)
                    .post(body)
                    .build();

            currentCall = client.newCall(request);
            // The callbacks below run on an OkHttp worker thread, not the caller's thread.
            currentCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "请求失败: " + e.getMessage());
                    // Failures caused by cancelRequest stay silent; only other network errors
                    // reach the callback.
                    if (!isCancelled && !call.isCanceled()) {
                        callback.onError("CLIENT_003", "网络请求失败: " + e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    ResponseBody responseBody = response.body();
                    // A response without a body is closed here, since the finally block below
                    // covers only the path with a body.
                    if (responseBody == null) {
                        if (!isCancelled) {
                            callback.onError("CLIENT_004", "响应体为空");
                        }
                        response.close();
                        return;
                    }

                    try {
                        // 从 Header 中获取状态码
                        String code = response.header("X-API-Code");
                        response.header("X-API-Msg");

                        // Success depends on the X-API-Code header alone, not the HTTP status:
                        // "00000" means the body is audio, and any other value, including a
                        // missing header, is parsed as a JSON body with code and msg fields.
                        if ("00000".equals(code)) {
                            byte[] audioData = responseBody.bytes();
                            if (!isCancelled) {
                                callback.onAudioDataReceived(audioData, true); // 推送音频
                            }
                        } else {
                            String errResponse = responseBody.string();
                            try {
                                JSONObject jsonResponse = new JSONObject(errResponse);
                                String errCode = jsonResponse.getString("code");
                                String errMsg = jsonResponse.getString("msg");
                                if (!isCancelled) {
                                    callback.onError(errCode, errMsg);
                                }
                            } catch (JSONException e) {
                                if (!isCancelled) {
                                    callback.onError("CLIENT_005", "解析错误响应失败: " + e.getMessage());
                                }
                            }
                        }

                    } catch (IOException e) {
                        if (!isCancelled && !call.isCanceled()) {
                            Log.e(TAG, "读取响应失败: " + e.getMessage());
                            callback.onError("CLIENT_006", "读取响应失败: " + e.getMessage());
                        }
                    } finally {
                        // Closing the body releases the connection in every outcome of the try
                        // block.
                        responseBody.close(); // 关闭 body
                    }
                }

            });

        } catch (JSONException e) {
            Log.e(TAG, "构造 JSON 请求失败: " + e.getMessage());
            // Like empty text, a failure to build the JSON is reported on the caller's thread.
            callback.onError("CLIENT_007", "构造 JSON 请求失败: " + e.getMessage());
        }
    }


    /**
     * 请求TTS服务生成语音
     *
     * @param text 要转换的文本
     * @param callback 请求结果回调
     */
    public void requestTTS2(String text, TTSCallback callback) {
        // 检查必要参数
        if (text == null || text.isEmpty()) {
            callback.onError(new IllegalArgumentException("Text cannot be empty"));
            return;
        }

        // 检查用户密钥
    String userKey = SpUtils.getInstance().getStringPref("ai_user_key_4", "");
        // Unlike requestTTS, a blank key fails here before any network call.
        if (AppTextUtils.isBlank(userKey)) {
            callback.onError(new IllegalArgumentException("User key cannot be empty"));
            return;
        }

        // 重置取消标记
        isCancelled = false;

        try {
            // 构造请求JSON
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", text);
            jsonObject.put("userKey", userKey);

            // 创建请求
            RequestBody body = RequestBody.create(jsonObject.toString(), JSON);
            Request request = new Request.Builder()
                    .url(TTS_API_URL)
                    .post(body)
                    .build();

            // 异步发送请求
            currentCall = client.newCall(request);
            currentCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "Request failed: " + e.getMessage());
                    if (!isCancelled && !call.isCanceled()) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Here the HTTP status decides: any non-2xx response is reported with its
                    // reason phrase, and its body is never read.
                    if (!response.isSuccessful()) {
                        if (!isCancelled) {
                            String message = response.message();
                            Log.e(TAG, message);
                            callback.onError(new IOException(message));
                        }
                        response.close();
                        return;
                    }

                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        if (!isCancelled) {
                            callback.onError(new IOException("Empty response body"));
                        }
                        response.close();
                        return;
                    }

                    try {
                        // bytes() loads the whole audio clip into memory before it is delivered.
                        byte[] audioData = responseBody.bytes();

                        if (!isCancelled) {
                            callback.onAudioDataReceived(audioData, true);
                        }

                    } catch (IOException e) {
                        if (!isCancelled && !call.isCanceled()) {
                            Log.e(TAG, "Error reading response: " + e.getMessage());
                            callback.onError(e);
                        }
                    } finally {
                        responseBody.close(); // 关闭 body
                    }
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "Error creating JSON request: " + e.getMessage());
            callback.onError(e);
        }
    }
}
