/*
 * A two-button prompt with a message whose cancel button can be hidden for one showing.
 * setdissVisibility sets a flag that updateView reads, and either button clears it on click. Only
 * confirm notifies mOnYSDialogListener, passing null after dismissing.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ysresources.view.YSDialog;

public class YSAutoupdateDialog extends YSDialog {

    private TextView mTvMsg;
    private Button mBtnEnsure;
    private Button mBtnCancel;
    private boolean isDiss = false;

    public YSAutoupdateDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.ys_dialog_auto_update);
        mTvMsg = (TextView) findViewById(R.id.ys_dialog_bug_report_msg);
        mBtnEnsure = (Button) findViewById(R.id.ys_dialog_bug_report_ensure);
        mBtnCancel = (Button) findViewById(R.id.ys_dialog_bug_report_cancle);
        // Cancel is made visible on each inflate; only updateView hides it, and only when the flag
        // is set.
        mBtnCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YSAutoupdateDialog.this.dismiss();
                // Clearing the flag here means a later showing has a cancel button again unless
                // setdissVisibility is called anew.
                isDiss = false;
            }
        });
        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                YSAutoupdateDialog.this.dismiss();
                isDiss = false;
                if (mOnYSDialogListener != null) {
                    mOnYSDialogListener.onSureClick(null);
                }

            }
        });
    }

    @Override
    public void updateView() {
        if (!TextUtils.isEmpty(mMsgText)) {
            // The flag is read only when a message is set, so with an empty mMsgText cancel stays
            // visible even after setdissVisibility.
            if(isDiss){
                mBtnCancel.setVisibility(View.GONE);
            }

            mTvMsg.setText(mMsgText);
        }
    }

    public void setdissVisibility(){
        isDiss = true;
    }


}
