/*
 * Concrete generic response that forwards all eight fields, including the raw keyValue map and the
 * errors string, to BaseResult.
 */
package com.rennetia.common.result;

import java.util.List;
import java.util.Map;

/**
 * 一般接口返回的基本数据
 * @param <T> data 中的泛型
 */
public class Result<T> extends BaseResult<T> {
    private static final long serialVersionUID = 1L;
    public Result(String code, String status, String message, String value, String error, List<T> data, Map keyValue, String errors) {
        super(code, status, message, value, error, data, keyValue, errors);
    }
}
