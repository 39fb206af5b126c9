package com.belbezo.bean;

/**
 * 类描述：接口方法广播范围
 */

/*__all	表示向全部人广播（包括发送方自己）；
__allExceptSender	表示向其他人广播（不包括发送方自己）；
__none	表示不向任何人广播（包括发送方自己）；
__allSuperUsers	表示向所有老师端的用户广播；*/

public enum MsgType {

    /**
     * Constant names match the strings listed above, so they must not be renamed.
     */
    __all,
    __allExceptSender,
    __none,
    __allSuperUsers
}
