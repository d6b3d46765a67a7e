package com.lorlabex.connect;

import android.webkit.WebView;

import java.util.HashMap;

/**
 * The locations (TabView LocationsTabGroup) or contacts (ContactsTabGroup) of the saved groups: the
 * API's displayWebView page, posted as NewsEventsDetail posts an item's.
 */
public class ContactsLocations extends Webview {

    @Override
    void load(WebView webView) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apiMethod", "displayWebView");
        params.put("contentType", AppConstants.ContactsTabGroup.equals(getArguments().getString("TabView")) ? "contacts" : "locations");
        params.put("groupRef", ((Globals) getActivity().getApplicationContext()).getGroupRef());
        webView.postUrl(AppConstants.XMLResourceRootUrl, Globals.getQuery(params).getBytes());
    }
}
