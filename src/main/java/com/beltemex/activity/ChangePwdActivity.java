/*
 * Lets a signed-in user set a new password. The two entry fields are checked locally, then the
 * trimmed password is posted to the teacher or the student update endpoint, chosen by the stored
 * user type. The body carries the user id, organisation id and the password twice, and the same
 * map is signed with a timestamp and token that go out as headers. The reply either closes every
 * activity on a kick-out or shows a tip dialog, whose confirm button closes all activities only
 * after a successful change.
 */
package com.beltemex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldatia.dialog.YSWangxiaoDialog;
import com.daldatia.view.TitleBar;
import com.loopj.android.http.RequestParams;
import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.base.BaseActivity;
import com.beltemex.utils.AppManager;
import com.beltemex.utils.SignUtils;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.utils.KeyboardUtils;
import com.belbezo.utils.NetUtils;
import com.ysresources.utils.Tools;
import com.ysresources.utils.toast.ToastUtils;
import com.ysresources.view.YSDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码
 */

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two fields must match after trimming before anything is sent, but only the first is read
     * when the request is built.
     */
    private EditText mNewPwd, mNewPwd2;
    private Button mSubmit;

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initImmerse and initdata because both use mTitleBar; submit
        // clicks are routed to this activity's onClick.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        mNewPwd = findViewById(R.id.ys_person_newpwd);
        mNewPwd2 = findViewById(R.id.ys_person_newpwd2);
        mSubmit = findViewById(R.id.ys_person_submit);
        mTitleBar = findViewById(R.id.title_bar);
        initImmerse(mTitleBar);

        initdata();

        mSubmit.setOnClickListener(this);
    }

    private void initdata() {
        mTitleBar.setTitle(getResources().getString(R.string.ys_person_changepwd));
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));

        mTitleBar.setLeftImageResource(R.mipmap.ys_activity_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent unless checkParams passes, and the soft keyboard is hidden before the
        // request starts.
        if (v.getId() == R.id.ys_person_submit) {
            if (checkParams()) {
                KeyboardUtils.hideInputMethod(ChangePwdActivity.this);

                sumbitParams();
            }
        }
    }

    private void sumbitParams() {
        // With no network the method shows a toast and returns without building a request.
        if (NetUtils.isNetUnavailable(ChangePwdActivity.this)) {
            ToastUtils.show(ChangePwdActivity.this, getResources().getString(R.string.ys_unable_connect_network));
            return;
        }

        String pwd = mNewPwd.getText().toString().trim();
        // User type 2 sends the uid as teacherid and any other type sends it as studentid; the
        // same test picks the URL below.
        HashMap<String, Object> params = new HashMap<>();
        // teacher
        if(Config.getUsertype(ChangePwdActivity.this) == 2){
            params.put("teacherid", Config.getUid(ChangePwdActivity.this));
        }else{
            params.put("studentid", Config.getUid(ChangePwdActivity.this));
        }
        params.put("organid", Config.getOrganid(ChangePwdActivity.this));
        // newpass and repass both carry the first field's value; the second field was used only
        // for the local match check.
        params.put("newpass", pwd);
        params.put("repass", pwd);
        // The request body and the signature are both built from this same map, so they cover the
        // same keys and values.
        RequestParams http_params = HttpHelp.getInstance().getRequestParamsFromMap(params);

        String url = "";
        if(Config.getUsertype(ChangePwdActivity.this) == 2){
            url = Config.updateTeacherPass(ChangePwdActivity.this);
        } else {
            url = Config.updateStudentPass(ChangePwdActivity.this);
        }
        // sign
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature covers the parameter map, the key from Config, this millisecond timestamp
        // and the token; the same timestamp string is also sent as the starttime header.
        String sign_result = SignUtils.getSign(params, Config.getYsKey(ChangePwdActivity.this), timestamp, Config.getToken(ChangePwdActivity.this));
        // These headers are added to the client held by the HttpHelp singleton before post is
        // called.
        HttpHelp.getInstance().getClient().addHeader("sign", sign_result);
        HttpHelp.getInstance().getClient().addHeader("starttime", timestamp);
        HttpHelp.getInstance().getClient().addHeader("token", Config.getToken(ChangePwdActivity.this));

        HttpHelp.getInstance().post(url, http_params,
                new ResponseCallBack() {
            @Override
            public void success(int i, JSONObject jsonObject) {
                Log.e("@@@", "udatePwd success: " + i + ", " + jsonObject);
                if (jsonObject == null) {
                    ToastUtils.show(ChangePwdActivity.this, "updatePwd:  no response");

                    return;
                }
                int code = jsonObject.optInt("code");
                String info = jsonObject.optString("info");
                // 被踢下线
                if (code == -40666) {
                    ToastUtils.show(ChangePwdActivity.this, getString(R.string.ys_kickout));
                    AppManager.getInstance().finishAllActivity();
                    return;
                }

                // A non-zero code shows the raw code and info in a toast and then still reaches
                // the dialog, which then shows the failure text.
                if (code != 0) {
                    ToastUtils.show(ChangePwdActivity.this, "updatePwd: " + code + " _ " + info);
                }

                YSWangxiaoDialog dialog = new YSWangxiaoDialog(ChangePwdActivity.this);
                dialog.setTitle(getString(R.string.ys_tip_title));
                dialog.setMessage(code == 0 ? getString(R.string.ys_change_pwd_success) : getString(R.string.ys_change_pwd_fail));
                dialog.setListener(new YSDialog.OnYSDialogListener() {
                    @Override
                    public void onSureClick(String text) {
                        // On success, confirming closes every activity through AppManager; on any
                        // other code it only dismisses the dialog and this screen stays open.
                        if (code == 0) {
                            dialog.dismiss();
                            AppManager.getInstance().finishAllActivity();

                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }

            @Override
            public void failure(int i, Throwable throwable, JSONObject jsonObject) {
                // Transport failures show only the status and the exception message; no dialog is
                // shown.
                ToastUtils.show(ChangePwdActivity.this, "udatePwd error: " + i + " _ " + throwable.getMessage());
            }
        });
    }

    /**
     * Both entries are trimmed first, so " abc1 " and "abc1" count as equal. The first entry must
     * pass Tools.isPwd before the two are compared with equals, which is case-sensitive.
     */
    private boolean checkParams() {

        String pwd = mNewPwd.getText().toString().trim();
        String pwd2 = mNewPwd2.getText().toString().trim();

        if (!Tools.isPwd(pwd)) {
            ToastUtils.show(ChangePwdActivity.this, getString(R.string.ys_new_pwd_empty));

            return false;
        }

        if(!pwd.equals(pwd2)){
            ToastUtils.show(ChangePwdActivity.this, getString(R.string.ys_pwd_length));

            return false;
        }

        return true;
    }

}
