/*
 * A password-reset screen. The user enters a phone number and requests an SMS code, then submits
 * the phone, the code and the new password typed twice. Both requests go through YuanbaoApi with
 * the base class's mHandler, and both replies come back through the same setData. The num field
 * records which request was sent last, so an "ok" reply either starts the 60-second resend
 * countdown or closes the screen. The countdown keeps the send button disabled while it runs. When
 * it finishes, it resets num and re-enables the button.
 */
package com.rennetia.user.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;
import java.util.Map;

import org.jsoup.internal.StringUtil;

/**
 * 忘记密码
 */

public class FrogetActivity extends BaseDetailActivity<Map> {

    @BindView(R.id.yanzhengma)
    Button sendMg;
    @BindView(R.id.et_login_msgtext)
    EditText code;
    @BindView(R.id.et_login_username)
    EditText phone;
    @BindView(R.id.et_login_pwd)
    EditText pwd;
    @BindView(R.id.et_login_repwd)
    EditText repwd;

    /**
     * A value of 0 means no request is pending; onFinish sets it, and so does any reply whose
     * message is not "ok".
     */
    private int num = 0;//1： 表示为点击发送验证码  2：表示提交

    /**
     * The timer runs for 60000 ms with a tick every 1000 ms, so the button counts down from
     * roughly 59 to 0 seconds before onFinish fires.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000 , 1000);
    private class MyCountDownTimer extends CountDownTimer
    {

        // 分别表示 毫秒数 和 间隔 通过定时器机制
        public MyCountDownTimer(long millisInFuture , long countDownInterval)
        {
            super(millisInFuture , countDownInterval);
        }

        @Override
        public void onFinish()
        {
            num = 0;
            // Restores the original label and makes the button clickable again, so the user can
            // request a new code.
            sendMg.setText("点击发送验证码");
            sendMg.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Clickability is reset on every tick. The button stays disabled for the whole
            // countdown even if something else re-enables it in between.
            sendMg.setClickable(false);
            // Integer division drops the sub-second part, so 59987 ms remaining shows as 59.
            sendMg.setText(millisUntilFinished/1000 + "秒");
        }
    }

    @OnClick(R.id.yanzhengma)//发送验证码
    void send(){
        // Only checks that the field is non-empty. Any non-blank text is sent as the mobile
        // number.
        if(!TextUtils.isEmpty(phone.getText())){
            sendMsg(phone.getText().toString());
        }else {
            SimplexToast.show(getApplicationContext(),"手机号码不能为空");
        }
    }
    @OnClick(R.id.bt_login_submit)
    void submit(){
        // num is set before validation runs, so it stays 2 even when a check below rejects the
        // input.
        num = 2;
        if(StringUtil.isBlank(phone.getText().toString())){
            SimplexToast.show(getApplicationContext(),"手机号码不能为空");
        }else if(StringUtil.isBlank(code.getText().toString())){
            SimplexToast.show(getApplicationContext(),"验证码不能为空");
        }else if(StringUtil.isBlank(pwd.getText().toString())){
            SimplexToast.show(getApplicationContext(),"密码不能为空");
        }else if(StringUtil.isBlank(repwd.getText().toString())){
            SimplexToast.show(getApplicationContext(),"确认密码不能为空");
        }else if(!pwd.getText().toString().equals(repwd.getText().toString())){
            SimplexToast.show(getApplicationContext(),"两次输入密码不一致");
        }else {
            Params params = new Params();
            params.put("mobile",phone.getText());
            params.put("password",pwd.getText());
            params.put("password_confirmation",repwd.getText());
            // The captcha is sent as an int parsed from the field text. This parse runs before the
            // try block.
            params.put("captcha",Integer.parseInt(code.getText().toString()));
            try {
                YuanbaoApi.forget(params,mHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendMsg(String mobile){
        try {
            // Marks the pending request as a code request before sending, so setData treats the
            // reply as "code sent".
            num = 1;
            YuanbaoApi.sendForgotMsg(mobile,mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>(){}.getType();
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
    protected void setData(Result<Map> result) {
        // Replies with an empty message skip this branch entirely. The error check below runs
        // independently, so a reply can show both a message and an error toast.
        if (!TextUtils.isEmpty(result.getMsg())) {
            if("ok".equals(result.getMsg())){
                // When num is 1, "ok" means the SMS was sent: the countdown starts and the server
                // message is shown. For any other num, "ok" means the reset succeeded and the
                // screen closes.
                if(1 == num){//表示为点击发送验证码
                    myCountDownTimer.start();
                    SimplexToast.show(getApplicationContext(),result.getMsg());
                }else{
                    finish();
                }
            }else{
                num = 0;
                SimplexToast.show(getApplicationContext(),result.getMsg());
            }
        }
        if(!TextUtils.isEmpty(result.getError())){
            SimplexToast.show(getApplicationContext(),result.getError());
        }
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main_forget;
    }



}
