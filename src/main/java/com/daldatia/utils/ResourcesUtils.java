/*
 * Delegates string lookup to the shared helper, passing this module's R.string class with the id.
 */
package com.daldatia.utils;

import android.content.Context;

import com.daldatia.R;

public class ResourcesUtils {
    public static String getStrings(Context context, int resId) {
        return com.belbezo.tools.ResourcesUtils.getStrings(context, resId, R.string.class);
    }
}
