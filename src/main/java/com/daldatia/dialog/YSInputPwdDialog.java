/*
 * A password prompt with a role choice that reports the entry as a JSON string. setViewState must
 * come before initView, which reads type to hide the role group (type 3) or apply the role-based
 * field state (type 5). Dismissing resets type to -1. Changing the checked role reruns
 * setPwdState, which enables or disables the password field. Confirm dismisses, then passes JSON
 * with "password", and "userrole" when a role is checked, to onSureClick; the eye checkbox toggles
 * password visibility.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.utils.ResourcesUtils;
import com.ysresources.utils.Tools;
import com.ysresources.view.YSDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class YSInputPwdDialog extends YSDialog {
    private Button mYSDialogBtn;
    private TextView mYSChoiceTip;
    private CheckBox mCKgEye;
    private EditText mYSDialogEt;
    /**
     * Starts false, so the first eye click shows the password.
     */
    private boolean showPwd;
    private Context mContext;
    private RadioButton mRbTea;
    private RadioButton mRbStu;
    private RadioButton mRbPat;
    private RadioGroup mRgRole;
    private RelativeLayout mRlPwd;
    /**
     * -1 means no special state; 3 and 5 are the only values initView and setPwdState act on.
     */
    private int type = -1;

    public YSInputPwdDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void initView() {
        setContentView(R.layout.ys_dialog_input_pwd);
        mYSDialogBtn = (Button) findViewById(R.id.ys_dialog_input_btn);
        mCKgEye = (CheckBox) findViewById(R.id.ck_psw_eye);
        mYSDialogEt = (EditText) findViewById(R.id.ys_dialog_input_et);
        mYSChoiceTip = (TextView) findViewById(R.id.tip);
        mRlPwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        mRbTea = (RadioButton) findViewById(R.id.rb_tea);
        mRbStu = (RadioButton) findViewById(R.id.rb_stu);
        mRgRole = (RadioGroup) findViewById(R.id.rg_role);
        mRbPat = (RadioButton) findViewById(R.id.rb_pat);

        mRbTea.setText(ResourcesUtils.getStrings(mContext, R.string.ys_teacher));
        mRbStu.setText(ResourcesUtils.getStrings(mContext, R.string.ys_student));
        mRbPat.setText(ResourcesUtils.getStrings(mContext, R.string.ys_patrol));


        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reset on every dismiss, including the one in the confirm handler, so a reused
                // instance is back at -1 unless setViewState is called again.
                type = -1;
            }
        });

        mRgRole.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setPwdState();
            }
        });

        // Type 3 replaces the tip text and hides the role group, so the checked role is whatever
        // the layout sets.
        if (type == 3) {
            mYSChoiceTip.setText(mContext.getString(R.string.ys_tips_msg));
            mRgRole.setVisibility(View.GONE);
        } else if (type == 5) {
            // Type 5 applies the field state for the initially checked role without waiting for a
            // change.
            setPwdState();
        }

    }

    private void setPwdState() {
        // Only under type 5 does the student role disable the field; under any other type a
        // checked mRbStu changes nothing and the previous state stays.
        if (mRbStu.isChecked() && type == 5) {
            mRlPwd.setAlpha(0.3f);
            mYSDialogEt.setEnabled(false);//禁止输入输入框
            mYSDialogEt.setHint(mContext.getString(R.string.ys_edit_no_psw_hint));
        } else if (mRbTea.isChecked()) {
            mRlPwd.setAlpha(1f);
            mYSDialogEt.setEnabled(true);
            mYSDialogEt.setHint(mContext.getString(R.string.ys_edit_psw_hint));
        } else if (mRbPat.isChecked()) {
            mRlPwd.setAlpha(1f);
            mYSDialogEt.setEnabled(true);
            mYSDialogEt.setHint(mContext.getString(R.string.ys_edit_psw_hint));
        }

    }

    @Override
    public void initListener() {
        mYSDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd = mYSDialogEt.getText().toString();
                YSInputPwdDialog.this.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("password", pwd);
                    // Roles map to userrole 0, 2 and 4, and with none checked the key is left out.
                    // Example: mRbTea checked and "abc" typed gives
                    // {"password":"abc","userrole":0}.
                    if (mRbTea.isChecked()) {
                        jsonObject.put("userrole", 0);
                    } else if (mRbStu.isChecked()) {
                        jsonObject.put("userrole", 2);
                    } else if (mRbPat.isChecked()) {
                        jsonObject.put("userrole", 4);
                    }

                    if (mOnYSDialogListener != null) {
                        mOnYSDialogListener.onSureClick(jsonObject.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        mCKgEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPwd = !showPwd;
                if (showPwd) {
                    // Keeps TYPE_CLASS_TEXT, like the hidden branch, with the visible password
                    // variation.
                    mYSDialogEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    mYSDialogEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Tools.editTextSelectionEnd(mYSDialogEt);
            }
        });
    }

    /**
     * Must come before initView reads type; a later call only affects setPwdState.
     */
    public void setViewState(int type) {
        this.type = type;
    }

    @Override
    public void updateView() {
    }

}
