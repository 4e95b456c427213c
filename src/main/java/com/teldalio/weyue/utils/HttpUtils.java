package com.teldalio.weyue.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Plain GETs to the server, with the user's token. */
public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The reply body as text; an HTTP error status throws. */
    public static String fetchBody(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", SpUtils.getInstance().getStringPref(AppConstants.accessTokenKey, ""))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        }
    }
}
