/*
 * Binding in the ButterKnife style that looks up the required TitleBar by id when it is
 * constructed and clears it in unbind. A second unbind finds the target already null and throws
 * IllegalStateException.
 */
package com.rennetia.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.widget.TitleBar;

public class BaseTitleFragment_ViewBinding implements Unbinder {
  private BaseTitleFragment target;

  public BaseTitleFragment_ViewBinding(BaseTitleFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.nav_title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    BaseTitleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
  }
}
