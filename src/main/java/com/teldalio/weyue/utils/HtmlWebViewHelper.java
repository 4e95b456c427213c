package com.teldalio.weyue.utils;

import android.webkit.WebView;

/** Shows a message or notice body in a WebView. */
public class HtmlWebViewHelper {

    /**
     * Scene 0 is a plain-text body (line breaks kept, markup escaped); any other scene is HTML
     * written by the server and shown as it is.
     */
    public static void loadContent(WebView webView, String content, Integer scene) {
        String body = content == null ? "" : content;
        if (scene == null || scene == 0) {
            body = android.text.TextUtils.htmlEncode(body).replace("\n", "<br/>");
        }
        String html = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head>"
                + "<body style=\"padding:12px;line-height:1.6;\">" + body + "</body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
