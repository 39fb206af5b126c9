package com.belbezo.bean;

/**
 * 类描述：用于获取黑板布局回调的状态码
 */
public enum BlackboardState {

    /**
     * Default state, with no blackboard layout callback in progress.
     */
    NONE,
    PREPARE,  // 准备分发黑色的布局
    DISPENSE, //分发
    RECYCLE // 回收

}
