/*
 * A confirm/cancel dialog that shows mMsgText. Both buttons dismiss it; only confirm then calls
 * mOnYSDialogListener.onSureClick with null, so cancel sends the caller nothing.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ysresources.view.YSDialog;

public class YSBugReportDialog extends YSDialog {
    private TextView mTvMsg;
    private Button mBtnEnsure;
    private Button mBtnCancel;

    public YSBugReportDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.ys_dialog_bug_report);
        mTvMsg = (TextView) findViewById(R.id.ys_dialog_bug_report_msg);
        mBtnEnsure = (Button) findViewById(R.id.ys_dialog_bug_report_ensure);
        mBtnCancel = (Button) findViewById(R.id.ys_dialog_bug_report_cancle);
    }

    @Override
    public void initListener() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YSBugReportDialog.this.dismiss();

            }
        });
        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissal comes before the callback, so the listener runs with the dialog
                // already closing.
                YSBugReportDialog.this.dismiss();

                if (mOnYSDialogListener != null) {
                    mOnYSDialogListener.onSureClick(null);
                }

            }
        });
    }

    @Override
    public void updateView() {
        // An empty message leaves whatever text the ys_dialog_bug_report layout gives the view.
        if (!TextUtils.isEmpty(mMsgText)) {
            mTvMsg.setText(mMsgText);
        }
    }
}
