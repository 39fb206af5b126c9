/*
 * A one-button tip dialog: it inflates a layout with a title, a message and a confirm button,
 * relays the button's click to the listener held by YSDialog, and copies YSDialog's title, message
 * and button text into those views. initView must run before initListener and updateView, since
 * both use the views it looks up.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ysresources.view.YSDialog;

public class YSWangxiaoDialog extends YSDialog {

    public YSWangxiaoDialog(Context context) {
        super(context);
    }

    private TextView mTvtitle;
    private TextView mTvMsg;
    private Button mBtnEnsure;

    @Override
    public void initView() {
        setContentView(R.layout.ys_dialog_tip);
        mTvtitle = (TextView) findViewById(R.id.tv_tip_title);
        mTvMsg = (TextView) findViewById(R.id.ys_tip_msg);
        mBtnEnsure = (Button) findViewById(R.id.ys_exit_ensure);
    }

    @Override
    public void initListener() {
        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is dropped when no listener is set, and onSureClick always receives
                // null.
                if (mOnYSDialogListener != null) {
                    mOnYSDialogListener.onSureClick(null);
                }

            }
        });
    }

    @Override
    public void updateView() {
        // Each text overrides the layout's text only when it is non-empty, so a null or empty
        // value leaves whatever the layout, or an earlier update, put there.
        if (!TextUtils.isEmpty(mMsgText)) {
            mTvMsg.setText(mMsgText);
        }
        if (!TextUtils.isEmpty(mTitleMsg)) {
            mTvtitle.setText(mTitleMsg);
        }
        if (!TextUtils.isEmpty(mEnter)) {
            mBtnEnsure.setText(mEnter);
        }
    }

}
