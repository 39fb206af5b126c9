/*
 * Holds process-wide mutable defaults for whiteboard tools. These cover the tool type, pen type
 * and shape type, plus the colour and size for the pen, text, shapes and the eraser.
 */
package com.belbezo.common;

import com.belbezo.entity.ToolsFormType;
import com.belbezo.entity.ToolsPenType;
import com.belbezo.entity.ToolsType;

/**
 * 类描述：默认初始化的工具参数，当前默认跟回调的字段差别较大，较少操作的字段，
 * 默认是什么参数，通过提供对外调用的修改参数来更新
 */
public class GlobalToolsType {

    public static ToolsType global_type = ToolsType.defaule;
    public static ToolsPenType global_pentype = ToolsPenType.fountainPen;
    /**
     * Colours are packed ARGB ints. The 0xFF top byte makes them fully opaque, and the pen, font
     * and shape colours start out the same.
     */
    public static int global_pencolor = 0xFF5AC9FA;
    public static int global_pensize = 10;
    public static int global_fontcolor = 0xFF5AC9FA;
    public static int global_fontsize = 10;
    public static ToolsFormType global_formtype = ToolsFormType.hollow_rectangle;
    public static int global_formcolor = 0xFF5AC9FA;
    public static int global_formsize = 10;
    public static int global_erasersize = 10;
}
