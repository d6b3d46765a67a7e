package com.lorlabex.connect;

import android.webkit.WebView;

/**
 * Shows a media item's source, the Source argument, in a WebView.
 */
public class WebContent extends Webview {

    @Override
    void load(WebView webView) {
        webView.loadUrl(getArguments().getString("Source"));
    }
}
