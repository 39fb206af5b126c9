/*
 * Signs a user in to a school's server with two requests. A tap checks connectivity, sets the host
 * from the school field and fetches a public key. That reply's callback RSA-encrypts the password
 * and posts the login, and the login callback stores the returned identity in Config and opens the
 * main screen. Both requests go through post, which adds the sign, time and empty token headers.
 * Both replies are unwrapped by getData, which shows the server's info when the server refuses.
 */
package com.beltemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.daldatia.view.TitleBar;
import com.beltemex.Config;
import com.beltemex.R;
import com.beltemex.base.BaseActivity;
import com.beltemex.utils.AppManager;
import com.beltemex.utils.RsaEncryptUtil;
import com.beltemex.utils.SignUtils;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.utils.KeyboardUtils;
import com.belbezo.utils.NetUtils;
import com.ysresources.utils.toast.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 学校登录：学校交给Config.setHost，取公钥加密密码后登录，应答写进Config，再进入WangxiaoActivity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mSchool, mAccount, mPwd;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens that close them all (log-out, password change, refused token) land back here.
        AppManager.getInstance().removeActivity(this);
        setContentView(R.layout.activity_login);
        mTitleBar = findViewById(R.id.title_bar);
        mSchool = findViewById(R.id.ys_login_school);
        mAccount = findViewById(R.id.ys_login_account);
        mPwd = findViewById(R.id.ys_login_pwd);
        initImmerse(mTitleBar);
        mTitleBar.setTitle(getString(R.string.ys_login));
        mTitleBar.setTitleColor(getResources().getColor(R.color.pub_grey));
        findViewById(R.id.ys_login_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When offline, the tap stops here before any field is read or any request is made.
        if (NetUtils.isNetUnavailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.ys_unable_connect_network));
            return;
        }
        KeyboardUtils.hideInputMethod(this);
        Config.setHost(this, mSchool.getText().toString().trim());
        // The key request sends no parameters.
        post(Config.getPublickeyUrl(this), new HashMap<>(), new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                JSONObject data = getData("getPublicKey", response);
                if (data == null) {
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("mobile", mAccount.getText().toString().trim());
                try {
                    // Unlike the account, the password is not trimmed, so spaces at either end are
                    // encrypted as typed.
                    params.put("password", RsaEncryptUtil.encryptByPublicKey(mPwd.getText().toString(), data.optString("publickey")));
                } catch (Exception e) {
                    // Any encryption error is shown and ends the attempt without posting the
                    // login.
                    ToastUtils.show(LoginActivity.this, "getPublicKey: " + e.getMessage());
                    return;
                }
                post(Config.loginUrl(LoginActivity.this), params, new ResponseCallBack() {
                    @Override
                    public void success(int statusCode, JSONObject response) {
                        JSONObject data = getData("login", response);
                        if (data == null) {
                            return;
                        }
                        // Every field is read with an opt getter, so a missing one is stored as an
                        // empty string or 0 rather than failing.
                        Config.setYsKey(LoginActivity.this, data.optString("yskey"));
                        Config.setToken(LoginActivity.this, data.optString("token"));
                        Config.setUid(LoginActivity.this, data.optInt("uid"));
                        Config.setOrganid(LoginActivity.this, data.optString("organid"));
                        Config.setUsertype(LoginActivity.this, data.optInt("usertype"));
                        Config.setUsername(LoginActivity.this, data.optString("username"));
                        Config.setImageurl(LoginActivity.this, data.optString("imageurl"));
                        Config.setMobile(LoginActivity.this, data.optString("mobile"));
                        // This activity is not finished, so it stays beneath the opened screen.
                        startActivity(new Intent(LoginActivity.this, WangxiaoActivity.class));
                    }

                    @Override
                    public void failure(int statusCode, Throwable error, JSONObject response) {
                        ToastUtils.show(LoginActivity.this, "login error: " + statusCode + " _ " + error.getMessage());
                    }
                });
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                ToastUtils.show(LoginActivity.this, "getPublicKey error: " + statusCode + " _ " + error.getMessage());
            }
        });
    }

    /**
     * Signed as every call of the module, but before log-in there is no key and no token.
     */
    private void post(String url, HashMap<String, Object> params, ResponseCallBack callBack) {
        String nowTime = String.valueOf(System.currentTimeMillis());
        // The headers are added to the shared client from getClient, not to this request alone;
        // the sign uses an empty key and token, and the same nowTime value is sent as starttime.
        HttpHelp.getInstance().getClient().addHeader("sign", SignUtils.getSign(params, "", nowTime, ""));
        HttpHelp.getInstance().getClient().addHeader("starttime", nowTime);
        HttpHelp.getInstance().getClient().addHeader("token", "");
        HttpHelp.getInstance().post(url, HttpHelp.getInstance().getRequestParamsFromMap(params), callBack);
    }

    /**
     * The reply's data; null after a refusal, whose info is shown.
     */
    private JSONObject getData(String call, JSONObject response) {
        Log.e("@@@", call + " success: " + response);
        if (response == null) {
            ToastUtils.show(this, call + ":  no response");
            return null;
        }
        // A missing code reads as 0 and passes; any other code shows the server's info and stops
        // the flow.
        if (response.optInt("code") != 0) {
            ToastUtils.show(this, response.optString("info"));
            return null;
        }
        // This can still be null when data is absent or not an object; callers then stop without a
        // message.
        return response.optJSONObject("data");
    }
}
