/*
 * A one-button notice that shows mMsgText when it is non-empty.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ysresources.view.YSDialog;

public class YSDialogOfLogin extends YSDialog {
	
	private Button mYSDialogBtn;
	private TextView mYSDialogMsg;
	
	
	public YSDialogOfLogin(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		setContentView(R.layout.ys_dialog_login);
		mYSDialogBtn = (Button) findViewById(R.id.ys_dialog_input_btn);
		mYSDialogMsg = (TextView) findViewById(R.id.ys_dialog_tip_msg);
	}

	@Override
	public void initListener() {
		// The only button closes the dialog without calling mOnYSDialogListener, so callers get no
		// confirm event from it.
		mYSDialogBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				YSDialogOfLogin.this.dismiss();
			}
		});
	}

	@Override
	public void updateView() {
		// An empty message keeps the text from the ys_dialog_login layout.
		if(!TextUtils.isEmpty(mMsgText)){
			mYSDialogMsg.setText(mMsgText);
		}
	}



}
