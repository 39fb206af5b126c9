/*
 * Wires MainActivity's layout views into its fields: the constructor looks up the relative layout
 * and three radio buttons by id on top of the base title bindings, and unbind clears them before
 * the base class clears its own.
 */
package com.rennetia.myapplication;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.rennetia.base.BaseTitleActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, the views are looked up under the activity window's decor view, which
    // holds the whole content.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'relativeLayout'", RelativeLayout.class);
    target.btn0 = Utils.findRequiredViewAsType(source, R.id.btn_0, "field 'btn0'", RadioButton.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn_1, "field 'btn1'", RadioButton.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn_2, "field 'btn2'", RadioButton.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeLayout = null;
    target.btn0 = null;
    target.btn1 = null;
    target.btn2 = null;

    super.unbind();
  }
}
