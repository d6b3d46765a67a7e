/*
 * onCreateView builds a WebView with JavaScript on and hands it to load, which subclasses override
 * to choose the page it shows.
 */
package com.lorlabex.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the LoadUrl argument (My Events' survey) in a WebView.
 */
public class Webview extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // load reads the fragment's arguments, so they must be set before the screen is shown.
        load(webView);
        return webView;
    }

    void load(WebView webView) {
        webView.loadUrl(getArguments().getString("LoadUrl"));
    }
}
