/*
 * Wires CourceDetailFnisihActivity's @BindView fields and its two @OnClick methods to views under
 * a root view, and undoes that in unbind. The one-argument constructor uses the window's decor
 * view as the root, while the other takes any root. Both first let BaseTitleActivity_ViewBinding
 * bind its own part. Clicks on openOnLine and jixu pass through DebouncingOnClickListener to
 * onLine and jixu. unbind may run only once; a second call throws.
 */
package com.rennetia.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

public class CourceDetailFnisihActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private CourceDetailFnisihActivity target;

  /**
   * The clickable views are kept so that unbind can take their listeners off again.
   */
  private View view2131296854;

  private View view2131296709;

  public CourceDetailFnisihActivity_ViewBinding(CourceDetailFnisihActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CourceDetailFnisihActivity_ViewBinding(final CourceDetailFnisihActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws when the id is missing from the layout or the view has another type, and
    // the quoted text names the field in that error. A layout change therefore breaks binding at
    // once rather than later.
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
    target.isShiPin = Utils.findRequiredViewAsType(source, R.id.is_shipin, "field 'isShiPin'", TextView.class);
    target.shipinList = Utils.findRequiredViewAsType(source, R.id.shipinList, "field 'shipinList'", ListView.class);
    target.mMainRefresh = Utils.findRequiredViewAsType(source, R.id.main_refresh, "field 'mMainRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.openOnLine, "method 'onLine'");
    view2131296854 = view;
    // Further clicks are dropped until the main thread has handled this one, so a double tap does
    // not call onLine twice in one go.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.jixu, "method 'jixu'");
    view2131296709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jixu();
      }
    });
  }

  @Override
  public void unbind() {
    CourceDetailFnisihActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind fails at the check above.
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
    target.isShiPin = null;
    target.shipinList = null;
    target.mMainRefresh = null;

    // Removing the listeners drops the references they hold to the activity.
    view2131296854.setOnClickListener(null);
    view2131296854 = null;
    view2131296709.setOnClickListener(null);
    view2131296709 = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
