package com.rennetia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * A short toast on the application context, so that it outlives the screen that shows it. Empty
 * messages show nothing.
 */
public class SimplexToast {

    public static void show(Context context, String message) {
        // A null context shows nothing as well.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
