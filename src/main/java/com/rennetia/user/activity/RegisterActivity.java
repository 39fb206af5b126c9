/*
 * Registration screen that collects a phone number, an SMS code and a password typed twice, and
 * requires the agreement box to be checked. The send-code and submit actions pass mHandler to API
 * calls, and setData reacts to the results. A result message of "ok" starts a 60-second lockout on
 * the send button, while a token in the result caches the account and opens MainActivity. Two
 * links fetch a config JSON and open PrivacyActivity with a URL taken from it, and two more open
 * the login and password-recovery screens.
 */
package com.rennetia.user.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.myapplication.MainActivity;
import com.rennetia.myapplication.PrivacyActivity;
import com.rennetia.user.AccountHelper;
import com.rennetia.user.bean.User;
import com.rennetia.widget.SimplexToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.internal.StringUtil;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseDetailActivity<Map> {

    @BindView(R.id.et_login_username)
    EditText phone;
    @BindView(R.id.et_login_msg)
    EditText code;
    @BindView(R.id.et_login_pwd)
    EditText pwd;
    @BindView(R.id.et_login_repwd)
    EditText repwd;
    @BindView(R.id.et_send_code)
    Button timeButton;

    @BindView(R.id.ck_xieyi)
    CheckBox checkBox;

    /**
     * 60000 ms in total, in steps of 1000 ms; setData starts it only when the result message is
     * "ok".
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main_register;
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
    }

    @OnClick(R.id.tv_login_xieyi)
    void yonghuxieyi() {

        // The request runs asynchronously; onResponse reads data.agreementUrl from the reply.
        OkHttpUtils
                .get()
                .url("https://www.app-config.example/api/v1/app/config")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        System.out.println("错误信息："+ e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // optString returns the nested "data" object as text, which is then parsed
                        // again. If "data" is absent or not a JSON object, that parse throws
                        // JSONException, which is only logged, and nothing opens.
                        try {
                            // 将JSON字符串response转换成JSONObject对象
                            JSONObject jsObj = new JSONObject(response);
                            // 取出返回对象中data的实例对象的字符串形式
                            String dataStr = jsObj.optString("data");
                            // 从上面得到的字符串dataStr中取出agreementUrl的字符串
                            String privacyUrl = new JSONObject(dataStr).optString("agreementUrl").trim();
                            // Both links use request code 101 and the extra key "privacyUrl",
                            // whichever URL they send.
                            Intent intent = new Intent(RegisterActivity.this, PrivacyActivity.class);
                            intent.putExtra("privacyUrl",privacyUrl);
                            startActivityForResult(intent,101);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                });



    }

    @OnClick(R.id.tv_login_user_xieyi)
    void yinsixieyi() {

        // Same flow as the other link, but it reads data.privacyUrl.
        OkHttpUtils
                .get()
                .url("https://www.app-config.example/api/v1/app/config")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        System.out.println("错误信息："+ e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // 将JSON字符串response转换成JSONObject对象
                            JSONObject jsObj = new JSONObject(response);
                            // 取出返回对象中data的实例对象的字符串形式
                            String dataStr = jsObj.optString("data");
                            // 从上面得到的字符串dataStr中取出privacyUrl的字符串
                            String privacyUrl = new JSONObject(dataStr).optString("privacyUrl").trim();
                            Intent intent = new Intent(RegisterActivity.this, PrivacyActivity.class);
                            intent.putExtra("privacyUrl",privacyUrl);
                            startActivityForResult(intent,101);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                });
    }

    @OnClick(R.id.et_send_code)
    void et_send_code() {
        // TextUtils.isEmpty checks only length, so a phone field holding just spaces passes and is
        // sent untrimmed.
        if (!TextUtils.isEmpty(phone.getText())) {
            sendMsg(phone.getText().toString());
        } else {
            SimplexToast.show(getApplicationContext(), "手机号码不能为空");
        }
    }

    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected void setData(final Result<Map> result) {
        // One result can carry both a message and a token, and the two branches run independently.
        // A message other than "ok" is shown as a toast as it stands.
        if (!TextUtils.isEmpty(result.getMsg())) {

            if ("ok".equals(result.getMsg())) {
                myCountDownTimer.start();
                SimplexToast.show(getApplicationContext(), "验证码已发送，请注意查收");
            } else {
                SimplexToast.show(getApplicationContext(), result.getMsg());
            }

        }
        // A non-empty token is treated as a finished registration: the cached user gets the token,
        // the expiry and the trimmed phone and password, and MainActivity then replaces this
        // screen.
        if (!TextUtils.isEmpty(result.getToken())) {
            //更新用户信息
            User user = new User();
            user.setToken(result.getToken());
            user.setExpiredAt(result.getExpiredAt());
            user.setLogin_name(phone.getText().toString().trim());
            user.setLogin_pwd(pwd.getText().toString().trim());
            AccountHelper.updateUserCache(user);
            Log.d(result + "", "1111");
            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }


    }


    @OnClick(R.id.submit)
    void submit() {
        // Checks run in order and stop at the first failure with a toast: phone, code, password,
        // confirmation, match, then the checkbox. isBlank treats whitespace-only input as empty,
        // but the match test compares the raw text, so trailing spaces count.
        if (StringUtil.isBlank(phone.getText().toString())) {
            SimplexToast.show(getApplicationContext(), "手机号码不能为空");
            return;
        } else if (StringUtil.isBlank(code.getText().toString())) {
            SimplexToast.show(getApplicationContext(), "验证码不能为空");
            return;
        } else if (StringUtil.isBlank(pwd.getText().toString())) {
            SimplexToast.show(getApplicationContext(), "密码不能为空");
            return;
        } else if (StringUtil.isBlank(repwd.getText().toString())) {
            SimplexToast.show(getApplicationContext(), "确认密码不能为空");
            return;
        } else if (!pwd.getText().toString().equals(repwd.getText().toString())) {
            SimplexToast.show(getApplicationContext(), "两次输入密码不一致");
            return;
        } else if (!checkBox.isChecked()) {
            SimplexToast.show(getApplicationContext(), "请选择同意协议");
            return;
        }
        Params params = new Params();
        params.put("mobile", phone.getText());
        params.put("password", pwd.getText());
        params.put("password_confirmation", repwd.getText());
        // The captcha is sent as an int, so the code field must hold only digits within int range
        // for parseInt.
        params.put("captcha", Integer.parseInt(code.getText().toString()));
        try {
            YuanbaoApi.registerUser(params, mHandler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //发送信息
    private void sendMsg(String phone) {
        try {
            // Any exception thrown while sending is only logged; setData's "ok" branch is where a
            // success shows up.
            YuanbaoApi.sendRegisterMsg(phone, mHandler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //倒计时
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时过程
        @Override
        public void onTick(long l) {
            //防止计时过程中重复点击
            timeButton.setClickable(false);
            // Shows whole seconds left: at 42500 ms, 42500 / 1000 gives "42秒". The button stays
            // unclickable for the whole countdown.
            timeButton.setText(l / 1000 + "秒");
        }

        //计时完毕的方法
        @Override
        public void onFinish() {
            //重新给Button设置文字
            timeButton.setText("发送验证码");
            //设置可点击
            timeButton.setClickable(true);
        }
    }

    @OnClick(R.id.tv_register)
    void tv_register() {
        // Opens the login screen with request code 0; the forgot-password screen below uses 1.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.tv_login_forget_pwd)
    void tv_login_forget_pwd() {
        Intent intent = new Intent(getApplicationContext(), FrogetActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for codes 0, 1 and 101 are only logged; resultCode and data are not read.
        Log.d("2222", "3333");
    }
}
