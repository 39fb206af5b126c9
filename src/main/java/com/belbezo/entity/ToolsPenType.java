/*
 * Ordinals follow declaration order, from fountainPen at 0 to arrows at 3.
 */
package com.belbezo.entity;

/** 画笔类型：钢笔、荧光笔、直线、箭头 */
public enum ToolsPenType {
    fountainPen,
    nitePen,
    line,
    arrows
}
