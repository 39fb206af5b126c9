/*
 * A confirmation dialog with a title, a message and ensure and cancel buttons. It loads its
 * layout, wires the two buttons, and copies title and message text that the parent YSDialog holds
 * into the views.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belbezo.R;
import com.ysresources.view.YSDialog;

public class YSBlackboardDialog extends YSDialog {
    private TextView mTitle;
    private TextView mMsg;
    private Button mBtnEnsure;
    private Button mBtnCancel;

    public YSBlackboardDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // The layout must be set before the findViewById lookups below, or they find no views.
        setContentView(R.layout.ys_bb_del_pic_dialog);
        mTitle = (TextView) findViewById(R.id.ys_dialog_title);
        mMsg = (TextView) findViewById(R.id.ys_dialog_msg);
        mBtnEnsure = (Button) findViewById(R.id.ys_dialog_ensure);
        mBtnCancel = (Button) findViewById(R.id.ys_dialog_cancle);
    }

    @Override
    public void initListener() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ensure tells the listener, if one is set, with a null argument, and then closes
                // the dialog; cancel only closes it.
                if (mOnYSDialogListener != null) {
                    mOnYSDialogListener.onSureClick(null);
                }
                dismiss();
            }
        });
    }

    @Override
    public void updateView() {

        // Null or empty text is skipped, so the text set in the layout stays shown.
        if (!TextUtils.isEmpty(mMsgText)) {
            mMsg.setText(mMsgText);
        }
        if (!TextUtils.isEmpty(mTitleMsg)) {
            mTitle.setText(mTitleMsg);
        }
    }

}
