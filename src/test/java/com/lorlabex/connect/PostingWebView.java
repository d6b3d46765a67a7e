/*
 * Records, as a Robolectric shadow of WebView, the URL and the UTF-8 decoded body of the latest
 * postUrl call; both fields start null and each later call replaces them.
 */
package com.lorlabex.connect;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/**
 * Robolectric's WebView, keeping what postUrl was given (Robolectric's own drops it).
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {

    String postedUrl;
    String postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData, StandardCharsets.UTF_8);
    }
}
