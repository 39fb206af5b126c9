/*
 * Shows toasts on the application context, short by default. A null context shows nothing, but the
 * resource-id form looks up its text first and so needs a non-null context.
 */
package com.ysresources.utils.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
