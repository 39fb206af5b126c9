/*
 * A plain mutable record of one whiteboard action, with public fields and no methods. points holds
 * the stroke in board units; PaintPad draws freehand strokes through every point and takes the
 * first and last entries as the start and end of lines and shapes.
 */
package com.belbezo.bean;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * 白板上的一笔（画笔、直线、箭头、矩形、椭圆、文字或橡皮擦）
 */
public class TL_PadAction {

    public enum factoryType {
        ft_Text, ft_Rectangle, ft_Ellipse, ft_arrowLine, ft_line, ft_markerPen, ft_Eraser
    }

    /** "<shapeId>###_SharpsChange_<fileId>_<page>" while drawn here, the shapeId once stored */
    public String id;
    public String sID;
    public String fromID;
    public String nickname;
    /**
     * Defaults to "default", the same fallback PaintPad.pageIds uses when the shown page has an
     * empty sourceInstanceId.
     */
    public String whiteboardID = "default";
    public String nDocID;
    public String nPage;

    /**
     * PaintPad draws an action only when this is true and mClear is at most 0.
     */
    public boolean isDraw = true;
    /** >0 while a clear covers this action */
    public int mClear;
    public String clearActionId = "";
    public boolean inList;
    public boolean baseboard;
    public int boardType;
    public boolean isNew;
    public boolean bSelect;

    public factoryType nActionMode;
    public int nPenWidth;
    public int nPenColor;
    public String sText;
    public boolean bIsFill;
    public boolean bIsRelative;
    public int forcedWidth;
    /**
     * The live end of a line or shape while the finger moves; drawAction uses it only while points
     * holds a single entry.
     */
    public PointF ptSizingEnd;
    public PointF ptSizingEndPointf;
    public Path LinePath;
    public ArrayList<PointF> points = new ArrayList<>();
    public ArrayList alActionPoint = new ArrayList();
}
