/*
 * Line data that is filled through setters only and read back only as serialised JSON: the segment
 * from (x1, y1) to (x2, y2), its stroke width, cap style, dash and color strings, and the end-cap
 * array.
 */
package com.belbezo.bean;

/** 直线或箭头：endCapShapes[1]为"arrow"时终点画箭头 */
public class WB_LineOrArrowsBean {

    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private int strokeWidth;
    private String capStyle;
    private String dash;
    /**
     * The color is a string here, whereas TL_PadAction keeps nPenColor as an int, so the sender
     * must format it.
     */
    private String color;
    /**
     * The array is kept by reference, not copied, so later changes to the caller's array show up
     * in the JSON.
     */
    private String[] endCapShapes;

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setCapStyle(String capStyle) {
        this.capStyle = capStyle;
    }

    public void setDash(String dash) {
        this.dash = dash;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEndCapShapes(String[] endCapShapes) {
        this.endCapShapes = endCapShapes;
    }
}
