/*
 * Static helpers that report whether the device has a connected network and that hide the soft
 * keyboard of a view's window.
 */
package com.rennetia.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rennetia.AppContext;

/**
 * Device state: network and soft keyboard.
 */
public class TDevice {

    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token selects the window whose keyboard is hidden. Flag 0 hides it
            // however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
