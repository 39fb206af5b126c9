/*
 * Binds FeedbackActivity's liyou field and sends debounced clicks on tuike_submit to tuikeSubmit,
 * after the base title binding has bound its own views. unbind clears the field and the listener,
 * and it may run only once.
 */
package com.rennetia.user.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

public class FeedbackActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private FeedbackActivity target;

  private View view2131297093;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.liyou = Utils.findRequiredViewAsType(source, R.id.liyou, "field 'liyou'", EditText.class);
    // The clickable view is kept so unbind can remove its listener and drop that listener's
    // reference to the activity.
    view = Utils.findRequiredView(source, R.id.tuike_submit, "method 'tuikeSubmit'");
    view2131297093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tuikeSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liyou = null;

    view2131297093.setOnClickListener(null);
    view2131297093 = null;

    super.unbind();
  }
}
