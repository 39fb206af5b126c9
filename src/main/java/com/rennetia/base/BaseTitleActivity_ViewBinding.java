/*
 * Binds and releases BaseTitleActivity's title bar field. The constructors look up nav_title_bar
 * in the given view, using the window's decor view by default, and unbind clears both the field
 * and this binder's target.
 */
package com.rennetia.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.widget.TitleBar;

public class BaseTitleActivity_ViewBinding implements Unbinder {
  private BaseTitleActivity target;

  public BaseTitleActivity_ViewBinding(BaseTitleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseTitleActivity_ViewBinding(BaseTitleActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TitleBar.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.nav_title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    BaseTitleActivity target = this.target;
    // A second unbind call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
  }
}
