/*
 * Popup that lists the whiteboard's users by nickname and passes the tapped user's peerId to a
 * listener. show() fills the list from WhiteboardInfo every time before anchoring the popup, and
 * onDismiss empties it, so the rows are rebuilt for each showing and never pile up.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import gardavex.bean.RoomUser;

import com.belbezo.R;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.utils.ViewUtils;

public class YSUserListPop extends PopupWindow implements PopupWindow.OnDismissListener {

    private OnBlackboardUserSelectListener mListener;
    private Context         mContext;
    private LinearLayout    mLlUser;

    public YSUserListPop(Context context) {
        mContext = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.ys_blackboard_user_list, null);
        mLlUser = inflate.findViewById(R.id.ll_user);
        setContentView(inflate);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);
        setOutsideTouchable(false);
        setTouchable(true);
    }


    public void show(View view){
        updataData();
        int[] viewSize = ViewUtils.getViewSize(getContentView());
        // The content is measured after filling, so the popup's right edge lines up with the
        // anchor's right edge; the negative y offset lifts it by the anchor's height, putting its
        // top level with the anchor's top.
        showAsDropDown(view, view.getWidth() - viewSize[0], -(view.getHeight()));
    }

    /**
     * Appends one tappable row per user and relies on onDismiss having cleared the earlier rows;
     * tapping a row does not close the popup by itself.
     */
    private void updataData() {
        for (RoomUser roomUser : WhiteboardInfo.getInstance().getAllUser()) {
            TextView textView = new TextView(mContext);
            textView.setTextSize(22);
            textView.setPadding(20, 5, 10, 5);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            textView.setText(roomUser.nickName);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        mListener.selectUser(roomUser.peerId);
                    }
                }
            });
            mLlUser.addView(textView);
        }
    }

    @Override
    public void onDismiss() {
        // Clearing the rows on dismiss is what keeps the next show() from repeating users.
        mLlUser.removeAllViews();
    }

    public void setListener(OnBlackboardUserSelectListener listener) {
        mListener = listener;
    }

    public interface OnBlackboardUserSelectListener{
        void selectUser(String peerId);
    }
}
