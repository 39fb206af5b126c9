package com.rennetia.base;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rennetia.common.result.BaseResult;
import com.rennetia.common.result.Result;
import com.rennetia.widget.GsonUtils;
import com.rennetia.widget.SimplexToast;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Title screen that talks to the app server: every reply to {@link #mHandler} is read as a
 * {@link Result} and handed to {@link #setData(Result)} on the main thread.
 */
public abstract class BaseDetailActivity<T> extends BaseTitleActivity<T> {

    protected TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // A 2xx body that is not a reply envelope shows a read error instead of reaching
            // setData.
            if (!deliver(responseString)) {
                SimplexToast.show(getApplicationContext(), "读取数据失败！");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // An error status that still carries the reply envelope is the screen's to show.
            if (!deliver(responseString)) {
                SimplexToast.show(getApplicationContext(), "网络错误");
            }
        }
    };

    /**
     * @return false when the body is not a reply envelope
     */
    private boolean deliver(String body) {
        if (isFinishing()) {
            // The screen is gone: late replies (such as a cancel sent right before finish) are dropped.
            return true;
        }
        Result<T> result;
        try {
            // Any exception from parsing counts as not an envelope.
            result = GsonUtils.fromJson(body, resultType());
        } catch (Exception e) {
            return false;
        }
        // A null parse result is treated like a parse failure.
        if (result == null) {
            return false;
        }
        setData(result);
        return true;
    }

    /**
     * getType() names either the whole reply (Result&lt;X&gt;) or, as a List&lt;X&gt;, the items of
     * an array "data", which then come in {@link BaseResult#getData1()}.
     */
    private Type resultType() {
        // Rules: a parameterized type whose raw class is BaseResult or a subclass of it is used as
        // is. Any other parameterized type, such as List<X>, gives Result<X> from its first
        // argument only. A plain class X gives Result<X>.
        Type type = getType();
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            if (p.getRawType() instanceof Class && BaseResult.class.isAssignableFrom((Class<?>) p.getRawType())) {
                return type;
            }
            return TypeToken.getParameterized(Result.class, p.getActualTypeArguments()[0]).getType();
        }
        return TypeToken.getParameterized(Result.class, type).getType();
    }

    protected abstract Type getType();

    protected abstract void setData(Result<T> result);
}
