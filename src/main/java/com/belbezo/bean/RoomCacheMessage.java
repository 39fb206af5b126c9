/*
 * Pairs an int notification id with the argument array it was raised with, so the pair can be read
 * back later through the getters.
 */
package com.belbezo.bean;

/** 界面不在前台时暂存的一条房间通知：通知id和它的参数 */
public class RoomCacheMessage {

    private int key;
    private Object[] objects;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public Object[] getObjects() {
        return objects;
    }

    public void setObjects(Object[] objects) {
        this.objects = objects;
    }
}
