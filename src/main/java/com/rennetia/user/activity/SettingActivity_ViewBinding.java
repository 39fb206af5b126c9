/*
 * Binds SettingActivity's views once its layout is inflated, after the base title bindings. The
 * constructor looks up each required view by id and stores it in a field of the target. It
 * attaches debounced click listeners to four views, which call portrait, password, help and submit
 * handlers on the target. Those four views are kept in fields so that unbind can detach their
 * listeners, and a second unbind throws IllegalStateException.
 */
package com.rennetia.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
   */
  private SettingActivity target;

  /**
   * Each of these view fields keeps one clickable view only so unbind can remove its listener
   * later.
   */
  private View view2131296323;

  private View view2131296300;

  private View view2131296276;

  private View view2131296266;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches from the window's decor view, so every id is looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The portrait view is both a field and a click target, so it is found once and then cast; the
    // quoted description only appears in the error raised when the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.ci_portrait, "field 'portrait' and method 'ci_portrait'");
    target.portrait = Utils.castView(view, R.id.ci_portrait, "field 'portrait'", CircleImageView.class);
    view2131296323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ci_portrait();
      }
    });
    target.name = Utils
        .findRequiredViewAsType(source, R.id.et_login_msg, "field 'name'", EditText.class);
    target.radioGroup = Utils
        .findRequiredViewAsType(source, R.id.rg_group, "field 'radioGroup'", RadioGroup.class);
    target.qq = Utils
        .findRequiredViewAsType(source, R.id.et_login_qq, "field 'qq'", EditText.class);
    target.skype = Utils
        .findRequiredViewAsType(source, R.id.et_login_skype, "field 'skype'", EditText.class);
    target.man = Utils
        .findRequiredViewAsType(source, R.id.man, "field 'man'", RadioButton.class);
    target.woman = Utils
        .findRequiredViewAsType(source, R.id.woman, "field 'woman'", RadioButton.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'pwd'", EditText.class);
    target.switchComponent = Utils.findRequiredViewAsType(source, R.id.switch_bt_on_off, "field 'switchComponent'", Switch.class);
    // The password, help and submit views are bound for clicks only, and no target field holds
    // them.
    view = Utils.findRequiredView(source, R.id.updatePwd, "method 'updatePwd'");
    view2131296300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updatePwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'help'");
    view2131296276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login_submit, "method 'submit'");
    view2131296266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are, so any later unbind call fails at the guard
    // above.
    this.target = null;

    target.portrait = null;
    target.name = null;
    target.radioGroup = null;
    target.qq = null;
    target.skype = null;
    target.man = null;
    target.woman = null;
    target.pwd = null;
    target.switchComponent = null;

    // Detaching the listeners drops the anonymous listeners' references to the activity.
    view2131296323.setOnClickListener(null);
    view2131296323 = null;
    view2131296300.setOnClickListener(null);
    view2131296300 = null;
    view2131296276.setOnClickListener(null);
    view2131296276 = null;
    view2131296266.setOnClickListener(null);
    view2131296266 = null;

    // The base bindings are released last, after the subclass's own.
    super.unbind();
  }
}
