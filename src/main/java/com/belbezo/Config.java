/*
 * Holds one shared static array of 24 "#RRGGBB" strings; the array is public and not final, so any
 * code can replace it or change its entries.
 */
package com.belbezo;

/**
 * 画笔颜色表：用户的primaryColor从这24种颜色里选取
 */
public class Config {

    public static String[] mColor = {
            "#000000", "#9B9B9B", "#FF0000", "#FF7F00", "#FFD700", "#7CFC00",
            "#00C853", "#00BFA5", "#00B0FF", "#2962FF", "#6200EA", "#AA00FF",
            "#C51162", "#FF4081", "#8D6E63", "#5D4037", "#F06292", "#BA68C8",
            "#4DD0E1", "#81C784", "#DCE775", "#FFB74D", "#A1887F", "#546E7A"
    };
}
