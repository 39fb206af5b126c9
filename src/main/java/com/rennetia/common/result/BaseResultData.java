package com.rennetia.common.result;

import java.util.List;

/**
 * A reply whose data is a list.
 * @param <T> data 中的泛型
 */
public class BaseResultData<T> implements IResult {
    private static final long serialVersionUID = 1L;
    private String code;
    private String status;
    private String msg;
    private String error;
    private List<T> data;

    /**
     * Unlike BaseResult, the list is kept in data itself rather than in a separate field.
     */
    public BaseResultData(String code, String status, String message, String error, List<T> data) {
        this.code = code;
        this.status = status;
        this.msg = message;
        this.error = error;
        this.data = data;
    }
}
