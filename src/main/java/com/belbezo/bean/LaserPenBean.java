/*
 * Plain data holder for a laser pen: a key plus top-left coordinates.
 */
package com.belbezo.bean;

/**
 * 类描述：激光笔类
 */
public class LaserPenBean {

    public String mapKey;
    // 左上角的x坐标
    public double left;
    // 左上角的y坐标
    public double top;
}
