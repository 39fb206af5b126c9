/*
 * Concrete list response that forwards message and list to BaseListResult and fixes
 * serialVersionUID.
 */
package com.rennetia.common.result;

import java.util.List;

/**
 * 数组返回的结果，一般用于仅需要返回列表数据的接口
 * @param <T> List 中的泛型
 */
public class ListResult<T> extends BaseListResult<T> {
    private static final long serialVersionUID = 1L;
    public ListResult(String message, List<T> list) {
        super(message, list);
    }
}
