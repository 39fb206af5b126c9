/*
 * Connects VipPayOrderDetailActivity's annotated fields to views in its layout. It also wires the
 * pay button and the two channel checkboxes to zhifu, weixin and zfb. The constructor finds each
 * view by id under the source view and fails with the quoted field description if a view is
 * missing or of the wrong type. It keeps the three clickable views so unbind can detach their
 * listeners. unbind clears every field and listener, and may run only once per binding.
 */
package com.rennetia.order;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class VipPayOrderDetailActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Held until unbind and null afterwards; that null is how a second unbind is detected.
   */
  private VipPayOrderDetailActivity target;

  /**
   * Kept only so unbind can remove the listeners set on these views.
   */
  private View dingdanzhifuView;
  private View weixinView;
  private View zfbView;

  public VipPayOrderDetailActivity_ViewBinding(VipPayOrderDetailActivity target) {
    // Searches from the window's decor view, so every id must be in this activity's view
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public VipPayOrderDetailActivity_ViewBinding(final VipPayOrderDetailActivity target, View source) {
    // The superclass binds its own views before this class binds the activity's fields.
    super(target, source);

    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.vip, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.je, "field 'price'", TextView.class);
    target.xuebi = Utils.findRequiredViewAsType(source, R.id.xb, "field 'xuebi'", TextView.class);
    target.youxiaoqi = Utils.findRequiredViewAsType(source, R.id.yxq, "field 'youxiaoqi'", TextView.class);
    target.yuyuezhijiao = Utils.findRequiredViewAsType(source, R.id.qz, "field 'yuyuezhijiao'", TextView.class);
    target.yuyueshijian = Utils.findRequiredViewAsType(source, R.id.kyysj, "field 'yuyueshijian'", TextView.class);
    target.zhuanzeng = Utils.findRequiredViewAsType(source, R.id.zzxb, "field 'zhuanzeng'", TextView.class);
    target.shangke = Utils.findRequiredViewAsType(source, R.id.skdxtx, "field 'shangke'", TextView.class);
    target.danjie = Utils.findRequiredViewAsType(source, R.id.djxjzf, "field 'danjie'", TextView.class);
    target.tushuku = Utils.findRequiredViewAsType(source, R.id.tsk, "field 'tushuku'", TextView.class);
    target.ddsj = Utils.findRequiredViewAsType(source, R.id.ddsj, "field 'ddsj'", TextView.class);
    target.is_select = Utils.findRequiredViewAsType(source, R.id.is_select, "field 'is_select'", TextView.class);
    // Clickable views are first found as plain View and then cast, so one lookup serves both the
    // field and the listener.
    view = Utils.findRequiredView(source, R.id.ddzf, "field 'dingdanzhifu' and method 'zhifu'");
    target.dingdanzhifu = Utils.castView(view, R.id.ddzf, "field 'dingdanzhifu'", Button.class);
    dingdanzhifuView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself on
    // the main thread. This keeps a quick double tap from calling zhifu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.zhifu();
      }
    });
    target.sumje = Utils.findRequiredViewAsType(source, R.id.sumje, "field 'sumje'", TextView.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'bg'", LinearLayout.class);
    target.ci_portrait = Utils.findRequiredViewAsType(source, R.id.ci_portrait, "field 'ci_portrait'", CircleImageView.class);
    // weixin() forces this box checked and the Alipay box unchecked, and zfb() does the reverse,
    // so the two act as one exclusive choice.
    view = Utils.findRequiredView(source, R.id.id_select, "field 'weixin' and method 'weixin'");
    target.weixin = Utils.castView(view, R.id.id_select, "field 'weixin'", CheckBox.class);
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weixin();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_zhufibao, "field 'zfb' and method 'zfb'");
    target.zfb = Utils.castView(view, R.id.id_zhufibao, "field 'zfb'", CheckBox.class);
    zfbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.zfb();
      }
    });
  }

  @Override
  public void unbind() {
    VipPayOrderDetailActivity target = this.target;
    // A second unbind throws instead of touching already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every bound view.
    target.name = null;
    target.price = null;
    target.xuebi = null;
    target.youxiaoqi = null;
    target.yuyuezhijiao = null;
    target.yuyueshijian = null;
    target.zhuanzeng = null;
    target.shangke = null;
    target.danjie = null;
    target.tushuku = null;
    target.ddsj = null;
    target.is_select = null;
    target.dingdanzhifu = null;
    target.sumje = null;
    target.bg = null;
    target.ci_portrait = null;
    target.weixin = null;
    target.zfb = null;

    // Removing the listeners stops the views from reaching target through the anonymous click
    // handlers.
    dingdanzhifuView.setOnClickListener(null);
    dingdanzhifuView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    zfbView.setOnClickListener(null);
    zfbView = null;

    // The superclass is unbound last, after this class's own fields and listeners.
    super.unbind();
  }
}
