/*
 * Returning true from shouldOverrideUrlLoading for every URL stops the WebView from following any
 * link navigation inside the page.
 */
package com.cydelix.mobile.android.intro;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkBlockingWebViewClient extends WebViewClient {
    final CydelixWebViewActivity activity;

    LinkBlockingWebViewClient(CydelixWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        return true;
    }
}
