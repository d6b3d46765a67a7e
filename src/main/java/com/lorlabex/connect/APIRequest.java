/*
 * Runs one API call off the UI thread: it posts the method name and parameters to the API URL,
 * parses the XML reply with the supplied APIHandler, and hands an APIResult to the callback on the
 * UI thread. Callers construct it, call setApiMethod and setApiHandler, optionally setApiParams,
 * then execute. The apiResult field carries the outcome from doInBackground to onPostExecute,
 * because the task's own String result is always null.
 */
package com.lorlabex.connect;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class APIRequest extends AsyncTask<Void, Void, String> {

    private APIHandler apiHandler;
    private APIRequestInterface apiResponse;
    /**
     * If the context has been collected by the time doInBackground runs, no request is made.
     */
    private WeakReference<Context> contextWeakReference;
    private HashMap<String, String> apiParams;
    private String apiMethod;
    private APIResult apiResult;

    APIRequest(WeakReference<Context> contextWeakReference, APIRequestInterface apiResponse) {
        this.contextWeakReference = contextWeakReference;
        this.apiResponse = apiResponse;
    }

    public void setApiHandler(APIHandler apiHandler){
        this.apiHandler = apiHandler;
    }

    public void setApiMethod(String apiMethod){
        this.apiMethod = apiMethod;
    }

    public void setApiParams(HashMap<String, String> apiParams){
        this.apiParams = apiParams;
    }

    @Override
    protected void onPreExecute(){
        apiResponse.apiResultPreExecute();
        // An empty map stands in for null so that getApiResultObject can add apiMethod to it.
        if(apiParams == null){
            apiParams = new HashMap<>();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        Context globals = contextWeakReference.get();
        if(globals != null) {
            // When offline, no request is sent and the callback receives STATUS_NETWORK with no
            // data.
            if (NetworkStatus.getInstance(globals.getApplicationContext()).isOnline(globals.getApplicationContext())) {
                apiResult = getApiResultObject();
            } else {
                apiResult = new APIResult();
                apiResult.setApiResultCode(AppConstants.STATUS_NETWORK);
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        apiResponse.apiResultPostExecute();

        // A failed or non-200 request keeps the STATUS_NETWORK default from APIResult's
        // constructor, so it reaches the callback as STATUS_NETWORK, not STATUS_ERROR.
        if(apiResult.getApiResultCode() != AppConstants.STATUS_NETWORK && apiResult.getApiResultData() == null){
            apiResult.setApiResultCode(AppConstants.STATUS_ERROR);
        }
        apiResponse.apiResultCallback(apiResult);

    }

    private APIResult getApiResultObject(){
        APIResult apiResult = new APIResult();

        URL apiUrl;
        HttpURLConnection httpURLConnection = null;

        // Any exception in this block, whether URL, IO or parse, is swallowed, and apiResult keeps
        // the code it had at that point.
        try {
            apiUrl = new URL(AppConstants.XMLResourceRootUrl);
            httpURLConnection = (HttpURLConnection) apiUrl.openConnection();
            // Both timeouts are 30000 ms, or 30 seconds each.
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            // This writes into the caller's map, replacing any apiMethod entry it already had.
            apiParams.put("apiMethod", apiMethod);
            OutputStream os = httpURLConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // The request body is the string built by Globals.getQuery, encoded as UTF-8.
            writer.write(Globals.getQuery(apiParams));
            writer.close();
            os.close();

            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();

            // Only HTTP 200 is parsed; any other status leaves the default code and null data.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                try {
                    // With external entities off, the parser does not fetch resources referenced
                    // by the reply; if a feature is unsupported, parsing goes on with the parser's
                    // defaults.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception featureException) {
                    // Parser does not support turning off external entities
                }
                xr.setContentHandler(apiHandler);
                xr.parse(new InputSource(httpURLConnection.getInputStream()));

                // Success needs a non-null object from the handler, so a reply without the
                // elements the handler builds from counts as a failure.
                if(apiHandler.getResultObject() != null){
                    apiResult.setApiResultData(apiHandler.getResultObject());
                    apiResult.setApiResultCode(AppConstants.STATUS_SUCCESS);
                }
            }
        } catch (Exception e){

        } finally {
            if (httpURLConnection != null) {
                // Runs on success and on failure alike, releasing the connection.
                httpURLConnection.disconnect();
            }
        }

        return apiResult;

    }
}
