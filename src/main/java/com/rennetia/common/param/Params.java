/*
 * Container for HTTP request parameters that inherits all parameter storage and encoding from the
 * async HTTP client's RequestParams.
 */
package com.rennetia.common.param;

import com.loopj.android.http.RequestParams;

/**
 * 通用的 http 请求参数类
 */
public class Params extends RequestParams {
    private static final String DEFAULT_USERID = ")(*&^%$#@!0987654321";
    private static final String SIGN = "SIGN_SALT_PLACEHOLDER";

    public Params() {
    }

    /**
     * 签名生成，当前为空实现
     */
    public void generateVerification(){
    }
}
