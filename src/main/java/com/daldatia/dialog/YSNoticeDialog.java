/*
 * A titled confirm/cancel dialog. updateView copies mMsgText and mTitleMsg into the views only
 * when each is non-empty, so either can stay unset and keep the layout text. Both buttons dismiss;
 * only confirm then calls onSureClick with null.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ysresources.view.YSDialog;

public class YSNoticeDialog extends YSDialog {

	private Button mBtnEnsure;
	private Button mBtnCancel;
	private TextView mTvMsg;
	private TextView mTitle;
	
	
	public YSNoticeDialog(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		setContentView(R.layout.ys_dialog_notice);
		mTitle = (TextView)findViewById(R.id.tv_dialog_title);
		mTvMsg = (TextView)findViewById(R.id.tv_dialog_msg);
		mBtnEnsure = (Button)findViewById(R.id.bt_dialog_ensure);
		mBtnCancel = (Button)findViewById(R.id.bt_dialog_cancle);
	}

	@Override
	public void initListener() {
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				YSNoticeDialog.this.dismiss();
				
			}
		});
		mBtnEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Dismissal happens before the callback, so the listener cannot rely on the dialog
				// still being visible.
				YSNoticeDialog.this.dismiss();
				
				if(mOnYSDialogListener != null){
					mOnYSDialogListener.onSureClick(null);
				}
					
			}
		});
	}

	@Override
	public void updateView() {
		if(!TextUtils.isEmpty(mMsgText)){
			mTvMsg.setText(mMsgText);
		}
		
		if(!TextUtils.isEmpty(mTitleMsg)){
			mTitle.setText(mTitleMsg);
		}
		
	}

	

}
