/*
 * Box data that is filled through setters only and read back only as JSON, with stroke width,
 * stroke color and fill color as separate fields.
 */
package com.belbezo.bean;

/** 矩形或椭圆：起点(x, y)，width/height为终点坐标 */
public class WB_RectangleBean {

    private float x;
    private float y;
    /**
     * Readers must treat width and height as coordinates, not sizes: a box from (10, 20) to (110,
     * 70) is sent as x 10, y 20, width 110, height 70.
     */
    private float width;
    private float height;
    private int strokeWidth;
    private String strokeColor;
    private String fillColor;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }
}
