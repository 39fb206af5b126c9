/*
 * Binds CourceDetailActivity's annotated fields and click methods with Butter Knife. The
 * constructor looks up each view by id, checks it against the field's type and stores it on the
 * activity. It then wires the three buttons to onLine, quxiao and jixu. unbind reverses all of
 * this once: it clears the fields, detaches the listeners and then lets the base binding release
 * the title views.
 */
package com.rennetia.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

public class CourceDetailActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Cleared by unbind; null means the binding has already been released.
   */
  private CourceDetailActivity target;

  /**
   * Views with click handlers are kept so unbind can remove their listeners.
   */
  private View view7f090256;

  private View view7f090285;

  private View view7f0901c5;

  @UiThread
  public CourceDetailActivity_ViewBinding(CourceDetailActivity target) {
    // Without an explicit source, the search covers the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourceDetailActivity_ViewBinding(final CourceDetailActivity target, View source) {
    // The base class binds the title bar views before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type, and the message names the field.
    target.teacherHead = Utils.findRequiredViewAsType(source, R.id.teacher_touxiang, "field 'teacherHead'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.nick, "field 'name'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.fx = Utils.findRequiredViewAsType(source, R.id.fx, "field 'fx'", TextView.class);
    target.riqi = Utils.findRequiredViewAsType(source, R.id.riqi, "field 'riqi'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.ordernumber = Utils.findRequiredViewAsType(source, R.id.ordernumber, "field 'ordernumber'", TextView.class);
    target.ordertime = Utils.findRequiredViewAsType(source, R.id.ordertime, "field 'ordertime'", TextView.class);
    target.paytype = Utils.findRequiredViewAsType(source, R.id.paytype, "field 'paytype'", TextView.class);
    target.jine = Utils.findRequiredViewAsType(source, R.id.jine, "field 'jine'", TextView.class);
    target.first = Utils.findRequiredViewAsType(source, R.id.first_img, "field 'first'", ImageView.class);
    target.second = Utils.findRequiredViewAsType(source, R.id.second_img, "field 'second'", ImageView.class);
    target.third = Utils.findRequiredViewAsType(source, R.id.third_img, "field 'third'", ImageView.class);
    target.four = Utils.findRequiredViewAsType(source, R.id.four_img, "field 'four'", ImageView.class);
    target.five = Utils.findRequiredViewAsType(source, R.id.five_img, "field 'five'", ImageView.class);
    target.tian = Utils.findRequiredViewAsType(source, R.id.day, "field 'tian'", TextView.class);
    target.xiaoshi = Utils.findRequiredViewAsType(source, R.id.hour, "field 'xiaoshi'", TextView.class);
    target.fenzhong = Utils.findRequiredViewAsType(source, R.id.munite, "field 'fenzhong'", TextView.class);
    target.miao = Utils.findRequiredViewAsType(source, R.id.second, "field 'miao'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", ImageView.class);
    target.shangkestatus = Utils.findRequiredViewAsType(source, R.id.shangkestatus, "field 'shangkestatus'", TextView.class);
    target.shijian = Utils.findRequiredViewAsType(source, R.id.shijian, "field 'shijian'", LinearLayout.class);
    target.mMainRefresh = Utils.findRequiredViewAsType(source, R.id.main_refresh, "field 'mMainRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.openOnLine, "method 'onLine'");
    view7f090256 = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so a double tap does not start
    // onLine twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.quxiao, "method 'quxiao'");
    view7f090285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quxiao();
      }
    });
    view = Utils.findRequiredView(source, R.id.jixu, "method 'jixu'");
    view7f0901c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jixu();
      }
    });
  }

  @Override
  public void unbind() {
    CourceDetailActivity target = this.target;
    // A second call throws, since target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teacherHead = null;
    target.name = null;
    target.sex = null;
    target.fx = null;
    target.riqi = null;
    target.time = null;
    target.ordernumber = null;
    target.ordertime = null;
    target.paytype = null;
    target.jine = null;
    target.first = null;
    target.second = null;
    target.third = null;
    target.four = null;
    target.five = null;
    target.tian = null;
    target.xiaoshi = null;
    target.fenzhong = null;
    target.miao = null;
    target.state = null;
    target.shangkestatus = null;
    target.shijian = null;
    target.mMainRefresh = null;

    // Removing the listeners stops the views from keeping the activity reachable through the click
    // callbacks.
    view7f090256.setOnClickListener(null);
    view7f090256 = null;
    view7f090285.setOnClickListener(null);
    view7f090285 = null;
    view7f0901c5.setOnClickListener(null);
    view7f0901c5 = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
