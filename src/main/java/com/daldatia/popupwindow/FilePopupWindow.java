/*
 * Shows the document library view as a right-hand, top-anchored popup nearly as tall as the
 * screen. One shared instance is used, but each showFilePop closes any open popup and inflates
 * fresh views with the context it is given. The caller must call showFilePop before refreshList
 * has any effect. On dismissal, the registered OnPopWindowListener is told with the code 1.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.daldatia.R;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.view.yswidget.YSFileView;
import com.belbezo.utils.ScreenUtils;

/**
 * 文档库的显示popuwindow
 */
public class FilePopupWindow {
    private Context mContext;
    private PopupWindow filePopupWindow;
    /**
     * Shared instance; resetInstance clears it, and the next getInstance builds a new one with no
     * listener.
     */
    private static FilePopupWindow instance = null;
    private YSFileView mFileVie;
    private OnPopWindowListener mFileListener;


    public static synchronized FilePopupWindow getInstance() {
        if (instance == null) {
            instance = new FilePopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }


    /**
     * Needs mContext, so it is only called from showFilePop after that field is set.
     */
    private void initPopupWindow() {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ys_ppw_file, null);
        mFileVie = viewGroup.findViewById(R.id.ls_file);

        filePopupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        filePopupWindow.setContentView(viewGroup);
        filePopupWindow.setAnimationStyle(R.style.YSPop_file_animation);
        filePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filePopupWindow.setOutsideTouchable(true);
        filePopupWindow.setTouchable(true);
        filePopupWindow.setFocusable(true);
        filePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFileListener != null) {
                    // Code 1 identifies this popup to the shared listener.
                    mFileListener.onPopWindowDiss(1);
                }
            }
        });
    }


    /**
     * The context must be an Activity, since its decor view is the anchor.
     */
    public void showFilePop(Context context) {
        mContext = context;
        // Closes any popup that is still up before a new one replaces the field, so the old window
        // is not left on screen.
        dismiss();
        initPopupWindow();
        //高度为屏幕高度减去55dp
        int[] widthHeightPixels = ScreenUtils.getInstance().getScreenSize();
        // Index 1 of getScreenSize is taken as the height.
        int height = widthHeightPixels[1] - ScreenUtils.getInstance().dp2px(55);
        filePopupWindow.setHeight(height);

        if (!filePopupWindow.isShowing()) {
            View view = ((Activity) mContext).getWindow().getDecorView();
            // END and TOP place it at the trailing top corner of the decor view with no offset.
            filePopupWindow.showAtLocation(view, Gravity.END | Gravity.TOP, 0, 0);
        }
    }

    public void dismiss() {
        // The field is cleared only when a popup was showing; a hidden popup stays referenced
        // until the next show replaces it.
        if (filePopupWindow != null && filePopupWindow.isShowing()) {
            filePopupWindow.dismiss();
            filePopupWindow = null;
        }
    }


    /**
     * Ignored unless the popup is currently up.
     */
    public void refreshList() {
        if (filePopupWindow != null && filePopupWindow.isShowing() && mFileVie != null) {
            mFileVie.refreshList();
        }
    }


    public void setFileWindowListener(OnPopWindowListener fileWindowListener) {
        this.mFileListener = fileWindowListener;

    }


}
