/*
 * A login screen. It validates the account and password, shows a progress dialog and sends the
 * login request. All replies come back through setData, which works in two stages. First, a reply
 * with no message carries a token. The token is cached together with the typed credentials, and a
 * profile request is sent using it. Then, a reply with the "ok" message carries profile fields.
 * These are merged with the cached token into a new User, the cache is updated and the screen
 * closes. The screen can also open forgot-password and register screens for a result, and it
 * closes itself when they return RESULT_OK.
 */
package com.rennetia.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.user.AccountHelper;
import com.rennetia.user.bean.User;
import com.rennetia.util.DialogHelper;
import com.rennetia.widget.SimplexToast;
import com.rennetia.widget.TDevice;

import java.lang.reflect.Type;
import java.util.Map;

import org.jsoup.internal.StringUtil;

/**
 * Activity 登录
 */
public class LoginActivity extends BaseDetailActivity<Map> {

    //忘记密码
    private static final int REQUEST_CODE_FORGETPWD = 1;
    //注册
    private static final int REQUEST_CODE_REGISTER = 2;
    //忘记密码回调
    private static final int REQUEST_CODE_Froget = 0x0f;

    @BindView(R.id.ll_login_pwd)
    LinearLayout mLlLoginPwd;
    @BindView(R.id.login_username)
    LinearLayout mLlLoginUsername;
    @BindView(R.id.et_login_username)
    EditText mEtLoginUsername;
    @BindView(R.id.et_login_pwd)
    EditText mEtLoginPwd;
    @BindView(R.id.tv_login_forget_pwd)
    TextView mTvLoginForgetPwd;
    @BindView(R.id.bt_login_submit)
    Button mBtLoginSubmit;

    private Dialog dialog;


    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        super.initBundle(bundle);
        return true;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }


    @OnClick(R.id.tv_login_forget_pwd)
    void onClickLoginForgetPwd() {
        Intent intent = new Intent(getApplicationContext(), FrogetActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FORGETPWD);
    }

    @OnClick(R.id.tv_register)
    void onClickLoginRegister() {
        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
        startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the forgot-password screen reports RESULT_OK, this screen closes too.
        if (requestCode == REQUEST_CODE_FORGETPWD && resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            // After a successful registration, the screen closes only when the "isAccount" extra
            // is absent or empty. The data intent is dereferenced, so it must be non-null whenever
            // the result is OK.
            if (TextUtils.isEmpty(data.getStringExtra("isAccount"))) {
                finish();
            }
        }
    }

    @OnClick(R.id.bt_login_submit)
    void onClickLoginSubmit() {
        loginRequest();
    }

    private void loginRequest() {
        String username = mEtLoginUsername.getText().toString().trim();
        String pwd = mEtLoginPwd.getText().toString().trim();
        // Both values are trimmed first, so fields containing only whitespace are rejected with
        // the same toast as empty ones.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(username)) {
            SimplexToast.show(getApplicationContext(), "登录失败，请检查用户名和密码是否正确");
        } else {
            // The connectivity check comes before the dialog, so no progress dialog is shown when
            // offline.
            if (TDevice.hasInternet()) {
                dialog = DialogHelper.getProgressDialog(this, "登录中");
                dialog.show();
                requestLogin(username, pwd);
            } else {
                SimplexToast.show(getApplicationContext(), "网络错误");
            }
        }
    }

    private void requestLogin(String username, String pwd) {
        Params params = new Params();
        params.put("account", username);
        params.put("password", pwd);
        try {
            YuanbaoApi.getUserLogin(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setData(Result<Map> result) {
        // The dialog is dismissed on the first reply. The profile request that follows therefore
        // runs without it.
        if (dialog != null) {
            dialog.dismiss();
        }
        // 用户信息
        if (result.getMsg() != null) {
            // A reply with a message is the profile reply sent by initUser. Only "ok" is treated
            // as success.
            if ("ok".equals(result.getMsg())) {
                Map map = result.getData();
                User user = new User();
                // The new User carries over the token, expiry and credentials cached during the
                // login stage, so they survive the cache update below.
                user.setToken(AccountHelper.getUser().getToken());
                user.setExpiredAt(AccountHelper.getUser().getExpiredAt());
                user.setLogin_name(AccountHelper.getUser().getLogin_name());
                user.setLogin_pwd(AccountHelper.getUser().getLogin_pwd());
                // The id is read without a null check, so the profile reply is expected to contain
                // it.
                if (!StringUtil.isBlank(map.get("id").toString())) {
                    user.setId(map.get("id").toString());
                }
                if (map.get("avatar") != null && map.get("avatar") != "") {
                    user.setAvatar(map.get("avatar").toString());
                }
                if (map.get("name") != null && map.get("name") != "") {
                    user.setName(map.get("name").toString());
                }
                if (map.get("type") != null && map.get("type") != "") {
                    // Numeric fields are cut by their last two characters before parsing. For
                    // example, a value printing as "2.0" becomes "2", which parses to 2. The same
                    // is done for gender, free_course and coins.
                    String type = map.get("type").toString().substring(0, map.get("type").toString().length() - 2);
                    user.setType(Integer.parseInt(type));
                }
                if (map.get("gender") != null && !"".equals(map.get("gender"))) {
                    String gender = map.get("gender").toString().substring(0, map.get("gender").toString().length() - 2);
                    user.setGender(Integer.parseInt(gender));
                }
                if (map.get("free_course") != null && map.get("free_course") != "") {
                    String free_course = map.get("free_course").toString().substring(0, map.get("free_course").toString().length() - 2);
                    user.setFree_course(Integer.parseInt(free_course));
                }
                if (map.get("coins") != null && map.get("coins") != "") {
                    String coins = map.get("coins").toString().substring(0, map.get("coins").toString().length() - 2);
                    user.setCoins(Integer.parseInt(coins));
                }


                AccountHelper.updateUserCache(user);
                // Reports result code 0 with the original launch intent back to the caller before
                // closing.
                setResult(0, getIntent());
                finish();
            } else {
                SimplexToast.show(getApplicationContext(), "登录失败，请检查用户名和密码是否正确");
            }
        } else {
//            登录
            User user = new User();
            user.setToken(result.getToken());
            user.setExpiredAt(result.getExpiredAt());
            // The typed credentials are trimmed again here, matching the values that were sent.
            user.setLogin_name(mEtLoginUsername.getText().toString().trim());
            user.setLogin_pwd(mEtLoginPwd.getText().toString().trim());
            AccountHelper.updateUserCache(user);
            // Starts the second stage. Its reply re-enters setData with a message.
            initUser();
        }
    }

    private void initUser() {
        Params params = new Params();
        // Reads the token just written by updateUserCache, so this must run after the cache
        // update.
        params.put("token", AccountHelper.getUser().getToken());
        try {
            YuanbaoApi.getUser(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main_login;
    }
}
