package com.rennetia.common.result;

import java.util.List;

/**
 * A reply that is only a list.
 * @param <T> List 中的泛型
 */
public class BaseListResult<T> implements IResult {
    private static final long serialVersionUID = 1L;
    private String msg;
    private List<T> list;

    /**
     * The message is kept as msg, the reply's own field name.
     */
    public BaseListResult(String message, List<T> list) {
        this.msg = message;
        this.list = list;
    }
}
