/*
 * A plain holder with no logic: each getter returns what its setter last stored, or null if that
 * setter was never called, and nothing is checked or converted on the way.
 */
package com.lorlabex.connect;

/**
 * The ResultCode, ResultMessage and Id of an API reply, as GenericResponseHandler fills them.
 */
public class GenericResponseData {

    /**
     * Kept as the reply's text; nothing here turns it into a number, so callers compare it as a
     * string.
     */
    private String responseCode;
    private String responseMessage;
    private String id;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
