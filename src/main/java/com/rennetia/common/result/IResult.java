package com.rennetia.common.result;

import java.io.Serializable;

/**
 * 定义接口返回值的公共常量
 */
public interface IResult extends Serializable {

    /** 接口请求成功 */
    String RESULT_SUCCESS = "success";
    /** 接口请求失败 */
    String RESULT_FAILURE = "fail";
}
