package com.rennetia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file for lists of values.
 */
public class SharedPreferencesList {
    private final SharedPreferences preferences;

    public SharedPreferencesList(Context context, String preferenceName) {
        // MODE_PRIVATE: only this app reads the file, and there is one file per name.
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }
}
