/*
 * Path data that is filled through setters only and read back only as JSON: the points go as a
 * list of float pairs, and order, tail size, smoothing, point size and point color are separate
 * fields.
 */
package com.belbezo.bean;

import java.util.List;

/** 画笔或橡皮擦的一条轨迹：[[x, y], ...] */
public class WB_LinePathBean {

    private int order;
    private int tailSize;
    private boolean smooth;
    private int pointSize;
    private String pointColor;
    /**
     * Kept by reference, so the caller's lists must not change before the object is serialised.
     */
    private List<List<Float>> pointCoordinatePairs;

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTailSize(int tailSize) {
        this.tailSize = tailSize;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public void setPointSize(int pointSize) {
        this.pointSize = pointSize;
    }

    public void setPointColor(String pointColor) {
        this.pointColor = pointColor;
    }

    public void setPointCoordinatePairs(List<List<Float>> pointCoordinatePairs) {
        this.pointCoordinatePairs = pointCoordinatePairs;
    }
}
