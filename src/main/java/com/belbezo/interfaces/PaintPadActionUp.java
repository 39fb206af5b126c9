/*
 * Hands the final PointF and a string flag to the implementer.
 */
package com.belbezo.interfaces;

import android.graphics.PointF;

/**
 * 功能：画笔图层actionup时回调
 */
public interface PaintPadActionUp {

    void drawActionUp(PointF drawPoint, String isMsg);

}
