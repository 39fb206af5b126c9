/*
 * Binds UpdatePwdActivity's three password fields by id after the base title bindings. It routes
 * debounced taps on the submit button to setOldPwd. unbind nulls the fields and detaches the
 * listener, and a second call throws.
 */
package com.rennetia.user.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

public class UpdatePwdActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private UpdatePwdActivity target;

  /**
   * The submit view is kept only so unbind can remove its click listener.
   */
  private View view2131296266;

  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public UpdatePwdActivity_ViewBinding(final UpdatePwdActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.oldPwd = Utils.findRequiredViewAsType(source, R.id.et_login_num, "field 'oldPwd'", EditText.class);
    target.newPwd = Utils.findRequiredViewAsType(source, R.id.et_bank_pwd, "field 'newPwd'", EditText.class);
    target.rePwd = Utils.findRequiredViewAsType(source, R.id.et_com_pwd, "field 'rePwd'", EditText.class);
    // The submit button is bound for its click only and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.bt_login_submit, "method 'setOldPwd'");
    view2131296266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOldPwd();
      }
    });
  }

  @Override
  public void unbind() {
    UpdatePwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind fails at the guard above.
    this.target = null;

    target.oldPwd = null;
    target.newPwd = null;
    target.rePwd = null;

    view2131296266.setOnClickListener(null);
    view2131296266 = null;

    super.unbind();
  }
}
