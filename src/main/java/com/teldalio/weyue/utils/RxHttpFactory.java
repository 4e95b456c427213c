/*
 * Builds Retrofit service proxies for one server root, with every request carrying the headers
 * collected through addHeaders. A factory is made per call with its base URL fixed; headers are
 * added, then createSApi wraps a derived client and a Retrofit instance around them. All factories
 * share one OkHttp client and one Gson configured with the tolerant envelope adapter.
 */
package com.teldalio.weyue.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import storage.StorageDirs;

/**
 * Builds the Retrofit services of api/ on the server root (StorageDirs: the stored "base_url" or
 * the default), sending the headers given to addHeaders on every request.
 */
public class RxHttpFactory {

    /**
     * Shared base client; createSApi derives per-service clients from it with newBuilder, which in
     * OkHttp share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new TolerantBaseDataAdapterFactory())
            .create();

    private final String baseUrl;
    /**
     * Insertion order is kept; a later addHeaders call with the same key replaces the earlier
     * value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    private RxHttpFactory(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The working server root, read at each call so a changed "base_url" takes effect at once. */
    public static RxHttpFactory createRxHttpWithBaseUrl() {
        return createRxHttpWithBaseUrl(StorageDirs.getRootPath());
    }

    public static RxHttpFactory createRxHttpWithBaseUrl(String baseUrl) {
        return new RxHttpFactory(baseUrl);
    }

    public static RxHttpFactory createRxHttp() {
        return createRxHttpWithBaseUrl();
    }

    public RxHttpFactory addHeaders(Map<String, String> map) {
        if (map != null) {
            headers.putAll(map);
        }
        return this;
    }

    public <T> T createSApi(Class<T> service) {
        // The interceptor reads the headers field at each request, so headers added after
        // createSApi still reach later requests of that service.
        OkHttpClient client = CLIENT.newBuilder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Null values are skipped because OkHttp's header() rejects a null value.
                if (header.getValue() != null) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            return chain.proceed(request.build());
        }).build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
