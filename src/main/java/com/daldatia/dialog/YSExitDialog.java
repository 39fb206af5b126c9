/*
 * A confirm/cancel exit prompt whose message and button backgrounds are applied in updateView.
 * Callers use setType to choose the backgrounds, and DialogTool.signOutDialog wires confirm to
 * leaving the room.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ysresources.view.YSDialog;

//退出弹出框
public class YSExitDialog extends YSDialog {
    private TextView mTvMsg;
    private Button mBtnEnsure;
    private Button mBtnCancel;
    /**
     * 0 by default, which selects the ys_btn backgrounds.
     */
    private int mType = 0;

    public YSExitDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.ys_dialog_exit);
        mTvMsg = (TextView) findViewById(R.id.ys_dialog_exit_msg);
        mBtnEnsure = (Button) findViewById(R.id.ys_dialog_exit_ensure);
        mBtnCancel = (Button) findViewById(R.id.ys_dialog_exit_cancle);
    }

    @Override
    public void initListener() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YSExitDialog.this.dismiss();
            }
        });
        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other dialogs in this package, confirm notifies the listener before
                // dismissing, so the listener runs before dismiss is called.
                if (mOnYSDialogListener != null) {
                    mOnYSDialogListener.onSureClick(null);
                }
                YSExitDialog.this.dismiss();
            }
        });
    }

    @Override
    public void updateView() {
        if (!TextUtils.isEmpty(mMsgText)) {
            mTvMsg.setText(mMsgText);
        }
        // Type 1 selects list_item_btn_bg and type 0 selects ys_btn for both buttons; any other
        // value keeps the layout backgrounds.
        if (mType == 1) {
            mBtnEnsure.setBackgroundResource(R.drawable.list_item_btn_bg);
            mBtnCancel.setBackgroundResource(R.drawable.list_item_btn_bg);
        } else if (mType == 0) {
            mBtnEnsure.setBackgroundResource(R.drawable.ys_btn);
            mBtnCancel.setBackgroundResource(R.drawable.ys_btn);
        }
    }


    /**
     * Read only by updateView, so it takes effect only if set before that runs.
     */
    public void setType(int type) {
        mType = type;
    }
}
