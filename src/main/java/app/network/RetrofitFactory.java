package app.network;

import com.teldalio.weyue.utils.RxHttpFactory;

import storage.StorageDirs;

/** Retrofit services on a given server root (AppInitTask tries each seed URL) or on the working one. */
public class RetrofitFactory {

    private final String baseUrl;

    private RetrofitFactory(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static RetrofitFactory createRetrofit(String baseUrl) {
        return new RetrofitFactory(baseUrl);
    }

    public static RetrofitFactory getInstance() {
        return new RetrofitFactory(StorageDirs.getRootPath());
    }

    public <T> T createService(Class<T> service) {
        return RxHttpFactory.createRxHttpWithBaseUrl(baseUrl).createSApi(service);
    }
}
