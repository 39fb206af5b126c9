/*
 * Lets the user submit a reason for dropping a booked course. initData takes the numeric course id
 * from the course_id extra. tuikeSubmit checks the trimmed reason text, and requestLogin posts it
 * through YuanbaoApi.tuiKe. setData receives the reply through mHandler and closes the screen on
 * an "ok" message, or shows the message otherwise. onActivityResult can also close the screen for
 * two request codes.
 */
package com.rennetia.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public class FeedbackActivity extends BaseDetailActivity<Map>{
    @BindView(R.id.liyou)
    EditText liyou;
    /**
     * Set once in initData from the extra, and sent by requestLogin with every submission.
     */
    private int course_id;
    private static final int REQUEST_CODE_FORGETPWD = 1; // 忘记密码跳转
    private static final int REQUEST_CODE_REGISTER = 2; // 注册跳转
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
    protected int getContentLayoutId() {
        return R.layout.activity_tuike;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
    }

    @Override
    protected void initData() {
        super.initData();
        String course_id2 = getIntent().getStringExtra("course_id");
        // course_id ends in two characters to drop, so "7.0" gives 7; without it (show()) the
        // screen closes.
        if (course_id2 == null) {
            finish();
            return;
        }
        // Integer.parseInt throws if what remains is not a whole number.
        course_id =Integer.parseInt(course_id2.substring(0,course_id2.length()-2));
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        };
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected int getTitleRes() {
        return R.string.tuike;
    }
    public static void show(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 with RESULT_OK closes this screen.
        if (requestCode == REQUEST_CODE_FORGETPWD && resultCode == RESULT_OK) {
            finish();
        }

        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            // For code 2 the screen closes only when the returned intent has no "isAccount" extra
            // or an empty one. A non-empty value keeps it open.
            if (TextUtils.isEmpty(data.getStringExtra("isAccount"))) {
                finish();
            }
        }
    }
    @OnClick(R.id.tuike_submit )
    void tuikeSubmit() {

        // Trimming makes a reason made only of spaces count as empty, so such a reason is not
        // sent.
        String liyous = liyou.getText().toString().trim();
        //判断退课理由是否为空
        if (!TextUtils.isEmpty(liyous)) {
            //提交退课申请
            requestLogin(liyous);
        }else {
            SimplexToast.show(getApplicationContext(), "请输入退课理由");
        }

    }
    /**
     * 提交退课申请
     *
     */
    private void requestLogin(String liyous) {

        Params params = new Params();
        // The reason goes in the "reason" parameter, and the course id is passed to tuiKe
        // separately. Exceptions are only printed, and the screen stays as it was.
        params.put("reason", liyous);
        try {
            YuanbaoApi.tuiKe(course_id,params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setData(Result<Map> data) {
        Log.d("1111", "222222");
        // Only an exact "ok" message counts as success. Any other message is shown as a toast, and
        // the screen stays open so the user can retry.
        if ("ok".equals(data.getMsg())) {
            SimplexToast.show(getApplicationContext(), "退课申请提交成功！");
            finish();
        }else {
            SimplexToast.show(getApplicationContext(), data.getMsg());
        }
    }
}
