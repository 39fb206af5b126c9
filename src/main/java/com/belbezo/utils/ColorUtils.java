/*
 * Turns colour ints into lower-case hex strings or RGB component arrays, dropping the alpha or
 * taking it as an argument.
 */
package com.belbezo.utils;

import android.graphics.Color;

/** 画笔颜色和信令里颜色字符串之间的转换 */
public class ColorUtils {

    /** "#rrggbb" of an ARGB colour. */
    public static String toRGB(int color) {
        // Alpha is dropped; for example, opaque red 0xFFFF0000 gives "#ff0000".
        return String.format("#%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Integer[] RGB(int color) {
        return new Integer[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    /** "#aarrggbb", as Color.parseColor reads it. */
    public static String toHexArgb(int alpha, int red, int green, int blue) {
        return String.format("#%02x%02x%02x%02x", alpha, red, green, blue);
    }
}
