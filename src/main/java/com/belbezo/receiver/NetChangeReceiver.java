/*
 * Sets the shared network-change flag in HttpdnsCacheUtil when a connectivity broadcast arrives
 * while the mobile or the Wi-Fi network is connected. The flag is only ever set to true here,
 * never cleared.
 */
package com.belbezo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belbezo.utils.HttpdnsCacheUtil;

public class NetChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // The action is checked for null before equals is called on it. Both network states are
        // read before this check, so they reflect the moment the broadcast is handled.
        if (intent.getAction() != null) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (mobNetInfo != null && mobNetInfo.isConnected()) {
                    HttpdnsCacheUtil.isNetChange = true;
                }
                if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    HttpdnsCacheUtil.isNetChange = true;
                }
            }
        }
    }
}
