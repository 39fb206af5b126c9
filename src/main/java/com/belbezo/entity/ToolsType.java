/*
 * Ordinals follow declaration order, from defaule at 0 to eraser at 4.
 */
package com.belbezo.entity;

/** 白板工具：defaule为不画（鼠标） */
public enum ToolsType {
    defaule,
    pen,
    font,
    form,
    eraser
}
