/*
 * Holds the data object and status code returned from one API call.
 */
package com.lorlabex.connect;

public class APIResult{

    private Object apiResultData;
    private int apiResultCode;

    public APIResult(){
        this.apiResultData = null;
        // Starting at STATUS_NETWORK means any request that never sets a code reports a network
        // status.
        this.apiResultCode = AppConstants.STATUS_NETWORK;
    }

    public Object getApiResultData() {
        return apiResultData;
    }

    public void setApiResultData(Object apiResultData) {
        this.apiResultData = apiResultData;
    }

    public int getApiResultCode() {
        return apiResultCode;
    }

    public void setApiResultCode(int apiResultCode) {
        this.apiResultCode = apiResultCode;
    }
}
