/*
 * Shows a fixed about screen whose layout, title and back icon come from the base class hooks,
 * then fills the version line from the installed package.
 */
package com.rennetia.user.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity;

/**
 * 关于我们: the app's logo, name and version.
 */
public class AboutActivity extends BaseTitleActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getTitleRes() {
        return R.string.about;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        try {
            // The lookup uses this app's own package name; if it throws, only the stack trace is
            // printed and the version text stays as the layout set it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
