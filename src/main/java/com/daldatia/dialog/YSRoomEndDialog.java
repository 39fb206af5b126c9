/*
 * A single-button message dialog that does not close itself: confirm only calls
 * mOnYSDialogListener, so the listener must dismiss it.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ysresources.view.YSDialog;

public class YSRoomEndDialog extends YSDialog {

	private Button mBtnEnsure;
	private TextView mTvMsg;
	
	
	public YSRoomEndDialog(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		setContentView(R.layout.ys_dialog_room_end);
		mTvMsg = (TextView)findViewById(R.id.ys_dialog_tip_msg);
		mBtnEnsure = (Button)findViewById(R.id.ys_dialog_exit_ensure);
	}

	@Override
	public void initListener() {
		mBtnEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// With no listener set, confirm does nothing and the dialog stays open; both
				// DialogTool listeners dismiss it here.
				if(mOnYSDialogListener != null)
					mOnYSDialogListener.onSureClick(null);
			}
		});
	}

	@Override
	public void updateView() {
		// An empty message keeps the text from the ys_dialog_room_end layout.
		if(!TextUtils.isEmpty(mMsgText)){
			mTvMsg.setText(mMsgText);
		}
	}

	

}
