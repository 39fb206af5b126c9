/*
 * Base activity that registers each created instance with the shared AppManager and finishes any
 * instance recreated from saved state. It also offers a helper that styles the status bar by OS
 * version and tells a TitleBar whether content is drawn beneath it. Subclasses call initImmerse
 * once their layout has supplied the TitleBar.
 */
package com.beltemex.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.daldatia.utils.VersionUtil;
import com.daldatia.view.TitleBar;
import com.beltemex.utils.AppManager;
import com.ysresources.R;
import com.ysresources.utils.Tools;

public class BaseActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //从状态恢复时直接关闭
        if (savedInstanceState != null) {
            // finish() only schedules the close and execution continues, so a restored instance is
            // still registered below.
            finish();
        }

        // Each page is handed to the same AppManager instance on which the fragments call
        // finishAllActivity.
        AppManager.getInstance().addActivity(this);
    }

    protected void initImmerse(TitleBar titleBar)
    {
        int statusColor = getResources().getColor(R.color.ys_pages_bg_color);//state color
        boolean willImmersive = false;//是否沉浸式，默认不沉浸式
        // 19到20的版本上，透明状态栏
        if (VersionUtil.hasKitKat() && !VersionUtil.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            willImmersive = true;
        } else if (VersionUtil.hasLollipop()) {
            //21以上版本，设置状态栏颜色
            Window window = getWindow();
            // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which is why these flag changes surround it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //设置状态栏icon是黑色还是白色
            boolean isLightColor = Tools.isLightColor(statusColor);
            // A light page color gets dark status icons through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
            // Both branches let content lay out under the status bar.
            if (isLightColor) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.wangxiao_bg));
            willImmersive = true;
        }
        // willImmersive stays false only below KitKat, where the window is left untouched.
        titleBar.setImmersive(willImmersive);
        titleBar.setBackgroundColor(statusColor);

    }
}
