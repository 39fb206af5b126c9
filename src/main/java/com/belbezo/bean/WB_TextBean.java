/*
 * Text data that is filled through setters only and read back only as JSON: anchor point, content,
 * color string, font string and forced width and height.
 */
package com.belbezo.bean;

/** 文字：位置、内容、颜色和字体（"normal normal <n>px <family>"） */
public class WB_TextBean {

    private float x;
    private float y;
    private String text;
    private String color;
    /**
     * For example, size 24 with family sans-serif gives "normal normal 24px sans-serif".
     */
    private String font;
    private int forcedWidth;
    private int forcedHeight;
    private int v;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setForcedWidth(int forcedWidth) {
        this.forcedWidth = forcedWidth;
    }

    public void setForcedHeight(int forcedHeight) {
        this.forcedHeight = forcedHeight;
    }

    public void setV(int v) {
        this.v = v;
    }
}
