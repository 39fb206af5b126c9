/*
 * Ordinals follow declaration order, from hollow_rectangle at 0 to solid_circle at 3.
 */
package com.belbezo.entity;

/** 形状类型 */
public enum ToolsFormType {
    hollow_rectangle,
    solid_rectangle,
    hollow_circle,
    solid_circle
}
