package com.rennetia.common.result;

import java.util.List;
import java.util.Map;

/**
 * The app server's reply: {code, msg, data, token, expiredAt, error}. An object "data" is kept as
 * a Map in {@link #getData()}; an array "data" comes as items in {@link #getData1()} (see
 * com.rennetia.widget.GsonUtils).
 * @param <T> the type of the items of an array "data"
 */
public class BaseResult<T> implements IResult {
    private static final long serialVersionUID = 1L;
    private String code;
    private String status;
    private String msg;
    private String value;
    private String error;
    private String errors;
    private String token;
    /** Epoch seconds after which the token is refused. */
    private String expiredAt;
    /**
     * Filled only when "data" is an object; the constructor never sets it.
     */
    private Map data;
    /**
     * Items of an array "data"; the constructor's data argument lands here.
     */
    private List<T> data1;
    private Map keyValue;

    /**
     * token, expiredAt and data are not set here and stay null for a result built this way.
     */
    public BaseResult(String code, String status, String message, String value, String error, List<T> data, Map keyValue, String errors) {
        this.code = code;
        this.status = status;
        this.msg = message;
        this.value = value;
        this.error = error;
        this.data1 = data;
        this.keyValue = keyValue;
        this.errors = errors;
    }

    public Map getData() {
        return data;
    }

    public List<T> getData1() {
        return data1;
    }

    public String getMsg() {
        return msg;
    }

    public String getError() {
        return error;
    }

    public String getToken() {
        return token;
    }

    public String getExpiredAt() {
        return expiredAt;
    }
}
