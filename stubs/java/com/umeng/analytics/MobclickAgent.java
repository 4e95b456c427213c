// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), written from the app's
// callers: it records the calls the app makes and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Keeps each event and sign-in in memory, in call order, instead of reporting it. */
public class MobclickAgent {
    private static final List<String> recorded = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        recorded.add(eventId + " " + map);
    }

    public static synchronized void onProfileSignIn(String userId) {
        recorded.add("signIn " + userId);
    }
}
