/*
 * Assigns FinishOrderHolder's eight view fields from source by id, and routes clicks on the
 * pingjia view to target.pingjia through a debouncing listener. unbind reverses both steps: it
 * nulls the fields and removes that listener.
 */
package com.rennetia.user.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;

public class FinishOrderHolder_ViewBinding implements Unbinder {
  private FinishOrderHolder target;

  /**
   * This reference is kept so that unbind can still detach the listener after the holder's pingjia
   * field is cleared.
   */
  private View pingjiaView;

  public FinishOrderHolder_ViewBinding(final FinishOrderHolder target, View source) {
    this.target = target;

    target.orderno = Utils.findRequiredViewAsType(source, R.id.dd, "field 'orderno'", TextView.class);
    target.shijian = Utils.findRequiredViewAsType(source, R.id.xdsj, "field 'shijian'", TextView.class);
    target.jine = Utils.findRequiredViewAsType(source, R.id.je, "field 'jine'", TextView.class);
    target.payType = Utils.findRequiredViewAsType(source, R.id.zffs, "field 'payType'", TextView.class);
    target.sksj = Utils.findRequiredViewAsType(source, R.id.sksj, "field 'sksj'", TextView.class);
    target.ztbz = Utils.findRequiredViewAsType(source, R.id.ztbz, "field 'ztbz'", ImageView.class);
    target.tuike = Utils.findRequiredViewAsType(source, R.id.tuike, "field 'tuike'", Button.class);
    // The view is found as a plain View first, so the same reference serves both the field cast
    // and the listener.
    View view = Utils.findRequiredView(source, R.id.pingjia, "field 'pingjia' and method 'pingjia'");
    target.pingjia = Utils.castView(view, R.id.pingjia, "field 'pingjia'", Button.class);
    pingjiaView = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap
    // calls pingjia only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pingjia();
      }
    });
  }

  @Override
  public void unbind() {
    FinishOrderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderno = null;
    target.shijian = null;
    target.jine = null;
    target.payType = null;
    target.sksj = null;
    target.ztbz = null;
    target.tuike = null;
    target.pingjia = null;

    // Removing the listener drops its captured reference to the holder.
    pingjiaView.setOnClickListener(null);
    pingjiaView = null;
  }
}
