/* Stand-in for okhttputils (com.zhy.http.okhttp), not that library: only the GET chain this app calls, handed on to okhttp3. */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().get().url(url).build());
        }
    }

    /** Runs the request on okhttp's threads; the callback is called on the main thread. */
    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            // The callback always gets id 0, the default okhttputils passes when none is set;
            // unlike that library's builder, this stub's GetBuilder offers no way to set another
            // id.
            final int id = 0;
            CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    MAIN.post(() -> callback.onError(call, null, e, id));
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            final Exception e = new IOException("request failed, response's code is : " + response.code());
                            MAIN.post(() -> callback.onError(call, response, e, id));
                            return;
                        }
                        final T result = callback.parseNetworkResponse(response, id);
                        MAIN.post(() -> callback.onResponse(result, id));
                    } catch (final Exception e) {
                        MAIN.post(() -> callback.onError(call, response, e, id));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
