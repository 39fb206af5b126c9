/*
 * Butter Knife binding for RegisterActivity. The constructor runs the base binding, finds each
 * required view in source, stores the widgets in the activity's fields, and wires six views to
 * debounced click handlers that call the activity's methods. It keeps those six views so unbind
 * can detach their listeners. unbind clears the fields and listeners, then hands over to the base
 * binding.
 */
package com.rennetia.user.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; null marks the binding as spent.
   */
  private RegisterActivity target;

  /**
   * This and the five view fields below are kept only so unbind can remove their click listeners.
   */
  private View sendCodeView;

  private View xieyiView;

  private View userXieyiView;

  private View submitView;

  private View registerView;

  private View forgetPwdView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    // The base binding goes first, so the views the base class binds are in place before this
    // class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws with the given description if the id is missing or the view
    // has another type, so a layout change fails here at bind time.
    target.phone = Utils.findRequiredViewAsType(source, R.id.et_login_username, "field 'phone'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.et_login_msg, "field 'code'", EditText.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'pwd'", EditText.class);
    target.repwd = Utils.findRequiredViewAsType(source, R.id.et_login_repwd, "field 'repwd'", EditText.class);
    // The send-code view is both a field and a click target, so it is found once, cast to Button
    // for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.et_send_code, "field 'timeButton' and method 'et_send_code'");
    target.timeButton = Utils.castView(view, R.id.et_send_code, "field 'timeButton'", Button.class);
    sendCodeView = view;
    // DebouncingOnClickListener ignores further taps until the current one has been handled, so a
    // quick double tap calls et_send_code once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.et_send_code();
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.ck_xieyi, "field 'checkBox'", CheckBox.class);
    // Views bound only for a method have no field in the activity; the reference kept here is all
    // unbind has to reach them.
    view = Utils.findRequiredView(source, R.id.tv_login_xieyi, "method 'yonghuxieyi'");
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yonghuxieyi();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_user_xieyi, "method 'yinsixieyi'");
    userXieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yinsixieyi();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'tv_register'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_register();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_forget_pwd, "method 'tv_login_forget_pwd'");
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_login_forget_pwd();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind finds target null and throws instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the bound views.
    target.phone = null;
    target.code = null;
    target.pwd = null;
    target.repwd = null;
    target.timeButton = null;
    target.checkBox = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the activity.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    userXieyiView.setOnClickListener(null);
    userXieyiView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;

    // The base class is unbound last, the reverse of the constructor's order.
    super.unbind();
  }
}
