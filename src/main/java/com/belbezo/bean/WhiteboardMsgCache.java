/*
 * Pairs a string key with the message arguments; setMsg keeps the very array it receives, so if a
 * caller passes an existing array, later changes to it show here.
 */
package com.belbezo.bean;

/** 窗口还没创建时缓存的一条白板信令 */
public class WhiteboardMsgCache {

    private String key;
    private Object[] msg;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object[] getMsg() {
        return msg;
    }

    public void setMsg(Object... msg) {
        this.msg = msg;
    }
}
