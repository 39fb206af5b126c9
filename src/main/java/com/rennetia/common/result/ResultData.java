/*
 * Concrete response that forwards code, status, message, error and the typed data list to
 * BaseResultData.
 */
package com.rennetia.common.result;

import java.util.List;

/**
 * 接口返回的基本数据
 * @param <T> data 中的泛型
 */
public class ResultData<T> extends BaseResultData<T> {
    private static final long serialVersionUID = 1L;
    public ResultData(String code, String status, String message, String error, List<T> data) {
        super(code, status, message, error, data);
    }
}
