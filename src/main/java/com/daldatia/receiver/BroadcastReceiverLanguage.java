/*
 * On a system locale change, copies the new default locale into the app's current resource
 * configuration, so strings read afterwards come in the new language. Other broadcasts are
 * ignored.
 */
package com.daldatia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 描述：系统语言切换广播接收类。房间界面不重建，之后读取的文字换成新的语言。
 */
public class BroadcastReceiverLanguage extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(Locale.getDefault());
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
