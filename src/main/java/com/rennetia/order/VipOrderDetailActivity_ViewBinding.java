/*
 * Binds VipOrderDetailActivity's views with ButterKnife. Each view is looked up by id under a root
 * view and stored in the activity's fields, and the cancel and pay buttons get debounced click
 * handlers that call quxiao and zhifu. Those two button views are also kept here so unbind can
 * detach their listeners. unbind may run only once; it clears the activity's fields, removes the
 * two listeners and then lets the base binding clear its own.
 */
package com.rennetia.order;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class VipOrderDetailActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Bound activity. unbind sets it to null so a repeated call can be detected.
   */
  private VipOrderDetailActivity target;

  private View quxiaoView;

  private View zhifuView;

  public VipOrderDetailActivity_ViewBinding(VipOrderDetailActivity target) {
    // Searches from the window's decor view, so the ids must be present in the activity's view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  public VipOrderDetailActivity_ViewBinding(final VipOrderDetailActivity target, View source) {
    // The base binding runs first, so inherited views are bound before these ones.
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a view of another class makes these lookups throw, so a layout mismatch
    // fails at once instead of leaving a null field.
    target.name = Utils.findRequiredViewAsType(source, R.id.huiyuan, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.jiage, "field 'price'", TextView.class);
    target.xuebi = Utils.findRequiredViewAsType(source, R.id.zsxb, "field 'xuebi'", TextView.class);
    target.youxiaoqi = Utils.findRequiredViewAsType(source, R.id.xiaoqi, "field 'youxiaoqi'", TextView.class);
    target.yuyuezhijiao = Utils.findRequiredViewAsType(source, R.id.waijiao, "field 'yuyuezhijiao'", TextView.class);
    target.yuyueshijian = Utils.findRequiredViewAsType(source, R.id.kyysj, "field 'yuyueshijian'", TextView.class);
    target.zhuanzeng = Utils.findRequiredViewAsType(source, R.id.zhuazeng, "field 'zhuanzeng'", TextView.class);
    target.shangke = Utils.findRequiredViewAsType(source, R.id.duanxin, "field 'shangke'", TextView.class);
    target.danjie = Utils.findRequiredViewAsType(source, R.id.xianjin, "field 'danjie'", TextView.class);
    target.tushuku = Utils.findRequiredViewAsType(source, R.id.shuku, "field 'tushuku'", TextView.class);
    target.sum = Utils.findRequiredViewAsType(source, R.id.sum, "field 'sum'", TextView.class);
    target.is_pay = Utils.findRequiredViewAsType(source, R.id.is_pay, "field 'is_pay'", TextView.class);
    // The same view serves as the quxiao field and as the click source. Keeping it in quxiaoView
    // lets unbind remove the listener.
    view = Utils.findRequiredView(source, R.id.quxiao, "field 'quxiao' and method 'quxiao'");
    target.quxiao = Utils.castView(view, R.id.quxiao, "field 'quxiao'", Button.class);
    quxiaoView = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so one quick double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.quxiao();
      }
    });
    view = Utils.findRequiredView(source, R.id.zhifu, "field 'zhifu' and method 'zhifu'");
    target.zhifu = Utils.castView(view, R.id.zhifu, "field 'zhifu'", Button.class);
    zhifuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.zhifu();
      }
    });
    target.ci_portrait = Utils.findRequiredViewAsType(source, R.id.ci_portrait, "field 'ci_portrait'", CircleImageView.class);
    target.vip_bg = Utils.findRequiredViewAsType(source, R.id.vip_bg, "field 'vip_bg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VipOrderDetailActivity target = this.target;
    // Throws on a second unbind, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.sum = null;
    target.is_pay = null;
    target.quxiao = null;
    target.zhifu = null;
    target.ci_portrait = null;
    target.vip_bg = null;

    // Listeners are cleared so the buttons stop holding references back to the activity.
    quxiaoView.setOnClickListener(null);
    quxiaoView = null;
    zhifuView.setOnClickListener(null);
    zhifuView = null;

    // The base binding's views are released last.
    super.unbind();
  }
}
