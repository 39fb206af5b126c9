/*
 * Binds OrderPayActivity's views with ButterKnife. The constructor looks up each required view
 * under a root view, stores it in the activity's fields, and attaches debounced click handlers
 * that call the activity's xuebi, weixin, zfb and payOrder methods. The four clicked views are
 * also kept in this object's own fields so unbind can later detach their listeners. unbind clears
 * the activity's view fields and those listeners, then lets the base binding clear its own, and it
 * may run only once per binding.
 */
package com.rennetia.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrderPayActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private OrderPayActivity target;

  private View xuebiView;

  private View weixinView;

  private View zfbView;

  private View payOrderView;

  /**
   * Uses the window's decor view as the search root, so every id must exist somewhere in the
   * activity's whole view tree.
   */
  public OrderPayActivity_ViewBinding(OrderPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderPayActivity_ViewBinding(final OrderPayActivity target, View source) {
    // The base binding runs first, so its inherited fields are bound before this class's fields.
    super(target, source);

    this.target = target;

    View view;
    target.touxiang = Utils.findRequiredViewAsType(source, R.id.touxiang, "field 'touxiang'", CircleImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_course, "field 'listView'", ListView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.jine, "field 'count'", TextView.class);
    // findRequiredView throws if the id is absent, so a layout without it fails here at bind time
    // rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.id_xuebi, "field 'xuebi' and method 'xuebi'");
    target.xuebi = Utils.castView(view, R.id.id_xuebi, "field 'xuebi'", CheckBox.class);
    xuebiView = view;
    // A debouncing listener ignores further taps until the current click has been handled, so a
    // quick double tap calls xuebi once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.xuebi();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_select, "field 'weixin' and method 'weixin'");
    target.weixin = Utils.castView(view, R.id.id_select, "field 'weixin'", CheckBox.class);
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weixin();
      }
    });
    view = Utils.findRequiredView(source, R.id.zfb, "field 'zhifubao' and method 'zfb'");
    target.zhifubao = Utils.castView(view, R.id.zfb, "field 'zhifubao'", CheckBox.class);
    zfbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.zfb();
      }
    });
    target.sexImage = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sexImage'", ImageView.class);
    target.mMainRefresh = Utils.findRequiredViewAsType(source, R.id.main_refresh, "field 'mMainRefresh'", SwipeRefreshLayout.class);
    // payOrder is bound only as a click target; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.payOrder, "method 'payOrder'");
    payOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payOrder();
      }
    });
  }

  @Override
  public void unbind() {
    OrderPayActivity target = this.target;
    // A cleared target means unbind already ran, and calling it again is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.touxiang = null;
    target.nick = null;
    target.listView = null;
    target.count = null;
    target.xuebi = null;
    target.weixin = null;
    target.zhifubao = null;
    target.sexImage = null;
    target.mMainRefresh = null;

    // Listeners are removed so these views no longer hold handlers that reference the activity.
    xuebiView.setOnClickListener(null);
    xuebiView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    zfbView.setOnClickListener(null);
    zfbView = null;
    payOrderView.setOnClickListener(null);
    payOrderView = null;

    super.unbind();
  }
}
