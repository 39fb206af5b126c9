/*
 * Image button that, on each click, asks the multi-whiteboard manager to minimise or restore its
 * window. Visibility is set once in the constructor: the button is hidden unless the local user is
 * a teacher and multi-whiteboard mode is on.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.daldatia.manage.RoomInfo;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.RoomControler;

/**
 * 多白板窗口收起/还原按钮
 */
public class YSWindowFolderView extends AppCompatImageView implements View.OnClickListener {
    public YSWindowFolderView(Context context) {
        // The shorter constructors chain to the three-argument one, so listener, background and
        // visibility are set on every path.
        this(context, null);
    }

    public YSWindowFolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSWindowFolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        setBackgroundResource(R.drawable.ys_selector_window_folder);

        if(RoomInfo.getInstance().getMySelfRole() != RoomUser.ROLE_TYPE_TEACHER){
            setVisibility(GONE);
        }
        if (!RoomControler.isMultiWhiteboard()) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        MultiWhiteboardManager.getInstance().minOrResetWindow();
    }
}
