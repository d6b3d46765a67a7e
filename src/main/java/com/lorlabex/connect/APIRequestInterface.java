/*
 * Callbacks APIRequest invokes in order: pre-execute, post-execute, then result.
 */
package com.lorlabex.connect;

public interface APIRequestInterface {
    void apiResultPreExecute();
    void apiResultCallback(APIResult apiResult);
    void apiResultPostExecute();
}
