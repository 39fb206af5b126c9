/*
 * Takes a card number and password and posts them through YuanbaoApi.bindCard. The reply comes
 * back through the base class's mHandler and reaches setData as a Result<Map>, parsed with the
 * type getType gives. A message of "ok" shows a toast and closes the screen; any other message is
 * shown as is.
 */
package com.rennetia.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.widget.SimplexToast;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 绑定套餐卡: binds a package card to the account by its number and password.
 */
public class BankCardActivity extends BaseDetailActivity<Map> {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_bank_card;
    }

    @Override
    protected int getTitleRes() {
        return R.string.bank_card;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic Result<Map> type so the base class
        // can parse the reply into it.
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.bt_login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = ((EditText) findViewById(R.id.et_login_num)).getText().toString().trim();
                String pwd = ((EditText) findViewById(R.id.et_bank_pwd)).getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces counts as empty and no
                // request is sent.
                if (TextUtils.isEmpty(number) || TextUtils.isEmpty(pwd)) {
                    SimplexToast.show(getApplicationContext(), "卡号和密码不能为空");
                    return;
                }
                Params params = new Params();
                params.put("card_no", number);
                params.put("card_pwd", pwd);
                try {
                    // An exception thrown while sending is only logged, leaving the screen open
                    // with no message.
                    YuanbaoApi.bindCard(params, mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setData(Result<Map> result) {
        // Success is keyed on the message text, not a status code; a null message falls to the
        // else branch.
        if ("ok".equals(result.getMsg())) {
            SimplexToast.show(getApplicationContext(), "绑定成功");
            finish();
        } else {
            SimplexToast.show(getApplicationContext(), result.getMsg());
        }
    }
}
