/*
 * The response may be null in both calls when the body is not a JSON object.
 */
package com.belbezo.http;

import org.json.JSONObject;

/** HttpHelp的应答回调，在发起请求的线程（主线程）上调用 */
public interface ResponseCallBack {

    void success(int statusCode, JSONObject response);

    void failure(int statusCode, Throwable error, JSONObject response);
}
