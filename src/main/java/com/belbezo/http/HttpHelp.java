/*
 * Sends POST requests through one shared asynchronous client and turns each answer into one of the
 * two ResponseCallBack calls. Callers build form parameters from a map with
 * getRequestParamsFromMap or pass a JSONObject body, and Handler maps the library's six success
 * and failure callbacks onto success and failure.
 */
package com.belbezo.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求：一个共享的loopj客户端，POST表单或JSON，应答按JSON对象交给ResponseCallBack
 */
public class HttpHelp {

    private static HttpHelp mInstance;
    /**
     * One client serves every request, so settings changed through getClient apply to all later
     * posts.
     */
    private final AsyncHttpClient mClient = new AsyncHttpClient();

    public static synchronized HttpHelp getInstance() {
        if (mInstance == null) {
            mInstance = new HttpHelp();
        }
        return mInstance;
    }

    public AsyncHttpClient getClient() {
        return mClient;
    }

    public RequestParams getRequestParamsFromMap(HashMap<String, Object> map) {
        RequestParams params = new RequestParams();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // A null value becomes an empty string and any other value its String.valueOf
                // text: page=2 and name=null give page="2" and name="". A null map gives empty
                // parameters.
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    public void post(String url, RequestParams params, ResponseCallBack callBack) {
        mClient.post(url, params, new Handler(callBack));
    }

    public void post(Context context, String url, JSONObject body, ResponseCallBack callBack) {
        // The body is serialized with toString and sent as application/json, so it must not be
        // null.
        StringEntity entity = new StringEntity(body.toString(), ContentType.APPLICATION_JSON);
        mClient.post(context, url, entity, "application/json", new Handler(callBack));
    }

    /**
     * With a null callback every answer is dropped.
     */
    private static class Handler extends JsonHttpResponseHandler {
        private final ResponseCallBack mCallBack;

        Handler(ResponseCallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (mCallBack != null) {
                mCallBack.success(statusCode, response);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            if (mCallBack != null) {
                // A JSON array body is reported through failure, with an IllegalStateException and
                // no response object.
                mCallBack.failure(statusCode, new IllegalStateException("not a JSON object"), null);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (mCallBack != null) {
                // A body that is not JSON arrives as success with a null response, so success
                // handlers must accept null.
                mCallBack.success(statusCode, null);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            if (mCallBack != null) {
                mCallBack.failure(statusCode, throwable, errorResponse);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            if (mCallBack != null) {
                // Error bodies that are arrays or plain text reach failure with a null response;
                // only a JSON object error body is passed on.
                mCallBack.failure(statusCode, throwable, null);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (mCallBack != null) {
                mCallBack.failure(statusCode, throwable, null);
            }
        }
    }
}
