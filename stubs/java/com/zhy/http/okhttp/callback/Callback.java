/* Stand-in for okhttputils (com.zhy.http.okhttp), not that library: the callback that this app's overrides are written against. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Runs on okhttp's thread; the result goes to {@link #onResponse}. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** response is null when no reply came. */
    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
