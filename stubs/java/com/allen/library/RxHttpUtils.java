// Stand-in for RxHttpUtils (com.allen.library, not served from Maven Central): only the members the app calls.
package com.allen.library;

import android.content.Context;

/** Holds the application context that the download and font paths are resolved against. */
public class RxHttpUtils {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
