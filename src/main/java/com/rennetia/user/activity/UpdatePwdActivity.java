/*
 * Changes the user's password from three text fields: the old password, the new one and a
 * confirmation. A tap on submit validates the fields locally and sends them with mHandler through
 * YuanbaoApi.updatePwd. The reply is typed by getType as Result<Map> and handled in setData.
 * setData closes the screen on an "ok" message and otherwise shows the server's message.
 */
package com.rennetia.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import org.jsoup.internal.StringUtil;

public class UpdatePwdActivity extends BaseDetailActivity<Map> {


  @BindView(R.id.et_login_num)
  EditText oldPwd;

  @BindView(R.id.et_bank_pwd)
  EditText newPwd;

  @BindView(R.id.et_com_pwd)
  EditText rePwd;

  @Override
  protected void initData() {
    super.initData();
  }

  @Override
  protected void initWidget() {
    super.initWidget();

  }

  @Override
  protected boolean initBundle(Bundle bundle) {
    // Returns true whatever the bundle holds, because this screen reads no extras.
    super.initBundle(bundle);

    return true;
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_update_password;
  }


  @Override
  protected View.OnClickListener getLeftIconClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The back icon closes the screen without saving or asking.
        UpdatePwdActivity.this.finish();
      }
    };
  }

  @Override
  protected int getLeftIconRes() {
    return R.drawable.selector_nav_back_light;
  }

  @Override
  protected int getTitleRes() {
    return R.string.updatePwd;
  }

  @Override
  protected Type getType() {
    // The anonymous TypeToken subclass keeps the generic argument Result<Map> at runtime, which
    // erasure would otherwise drop.
    return new TypeToken<Result<Map>>() {
    }.getType();
  }


  /**
   * The checks run in order and stop at the first failure with a toast. Blank means empty or
   * whitespace only, so a new password of "abc" with a confirmation of "abc " passes the blank
   * checks and fails the match.
   */
  @OnClick(R.id.bt_login_submit)
  void setOldPwd() {

    if (StringUtil.isBlank(oldPwd.getText().toString())) {
      SimplexToast.show(getApplicationContext(), "原始密码不能为空");
      return;
    }

    if (StringUtil.isBlank(newPwd.getText().toString())) {
      SimplexToast.show(getApplicationContext(), "新密码不能为空");
      return;
    }

    if (StringUtil.isBlank(rePwd.getText().toString())) {
      SimplexToast.show(getApplicationContext(), "确认新密码不能为空");
      return;
    }

    // The comparison is exact, so case and whitespace both count.
    if (!newPwd.getText().toString().equals(rePwd.getText().toString())) {
      SimplexToast.show(getApplicationContext(), "两次输入新密码不一致");
      return;
    }

    Params params = new Params();
    params.put("old_password", oldPwd.getText());
    params.put("password", newPwd.getText());
    params.put("password_confirmation", rePwd.getText());

    // A failure while sending is only printed, and the user sees no message.
    try {
      YuanbaoApi.updatePwd(params, mHandler);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public static void show(Context context) {
    context.startActivity(new Intent(context, UpdatePwdActivity.class));
  }

  @Override
  protected void setData(Result<Map> result) {

    // A null message shows nothing and leaves the screen open.
    if (result.getMsg() != null) {

      // Only the exact text "ok" counts as success.
      if ("ok".equals(result.getMsg())) {
        SimplexToast.show(getApplicationContext(), "密码修改成功");
        finish();
      } else {
        SimplexToast.show(getApplicationContext(), result.getMsg());
      }
    }

  }
}
