/*
 * Fragment base offering the same status-bar setup as the activity base. It is applied to the host
 * activity's window, so the result holds for every fragment shown in that activity. It does
 * nothing while the fragment has no activity.
 */
package com.beltemex.base;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.daldatia.utils.VersionUtil;
import com.daldatia.view.TitleBar;
import com.ysresources.R;
import com.ysresources.utils.Tools;

public abstract class BaseFragment extends Fragment
{

    protected void initImmerse(TitleBar titleBar)
    {
        FragmentActivity activity = getActivity();
        // A detached fragment has no window to style, so the title bar keeps its layout defaults.
        if (activity == null)
            return;

        int statusColor = activity.getResources().getColor(R.color.ys_pages_bg_color);//state color
        boolean willImmersive = false;//是否沉浸式，默认不沉浸式
        // 19到20的版本上，透明状态栏
        if (VersionUtil.hasKitKat() && !VersionUtil.hasLollipop()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            willImmersive = true;
        } else if (VersionUtil.hasLollipop()) {
            //21以上版本，设置状态栏颜色
            Window window = activity.getWindow();
            // The flag order matches the activity base: translucency is cleared and system bar
            // drawing is enabled before setStatusBarColor runs.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //设置状态栏icon是黑色还是白色
            boolean isLightColor = Tools.isLightColor(statusColor);
            if (isLightColor) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.wangxiao_bg));
            willImmersive = true;
        }
        // This is true on KitKat and later, where both branches let content reach under the status
        // bar.
        titleBar.setImmersive(willImmersive);
        titleBar.setBackgroundColor(statusColor);

    }
}
