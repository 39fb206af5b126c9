/*
 * Generic shape record; only id can be read back, while the class name and the payload are only
 * set and then serialised.
 */
package com.belbezo.bean;

/** 一个图形：类名（Text、Rectangle、Ellipse、Line、LinePath、ErasedLinePath）、图形id和图形数据 */
public class Wb_commonTwo<T> {

    private String className;
    private String id;
    private T data;

    public void setClassName(String className) {
        this.className = className;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setData(T data) {
        this.data = data;
    }
}
