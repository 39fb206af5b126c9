/*
 * A confirm/cancel dialog whose title, message and button labels all come from the constructor. It
 * reuses the auto-update layout and writes the four texts once in initView. updateView is empty,
 * so mMsgText and mTitleMsg have no effect here. Confirm dismisses and then calls the listener
 * with null; cancel only dismisses.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ysresources.view.YSDialog;

public class YSCommonDialog extends YSDialog {
    private TextView mTvtitle, mTvMsg;
    private Button mBtnEnsure;
    private Button mBtnCancel;
    /**
     * Held only so initView can copy them into the views; there are no setters, so the texts are
     * fixed at construction.
     */
    private String title, content, cancle, sure;


    public YSCommonDialog(Context context, String title, String content, String cancle, String sure) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancle = cancle;
        this.sure = sure;
    }

    @Override
    public void initView() {
        setContentView(R.layout.ys_dialog_auto_update);
        mTvMsg = (TextView) findViewById(R.id.ys_dialog_bug_report_msg);
        mTvtitle = (TextView) findViewById(R.id.tv_title);

        mBtnEnsure = (Button) findViewById(R.id.ys_dialog_bug_report_ensure);
        mBtnCancel = (Button) findViewById(R.id.ys_dialog_bug_report_cancle);

        mTvtitle.setText(this.title);
        mTvMsg.setText(this.content);
        mBtnCancel.setText(cancle);
        mBtnEnsure.setText(sure);
    }

    @Override
    public void initListener() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YSCommonDialog.this.dismiss();

            }
        });
        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                YSCommonDialog.this.dismiss();

                if (mOnYSDialogListener != null) {
                    mOnYSDialogListener.onSureClick(null);
                }

            }
        });
    }

    @Override
    public void updateView() {
    }
}
