/*
 * Assigns CourseHolder's five view fields from source by id, and nulls them in unbind.
 */
package com.rennetia.user.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shehuan.niv.NiceImageView;
import com.rennetia.R;

public class CourseHolder_ViewBinding implements Unbinder {
  private CourseHolder target;

  public CourseHolder_ViewBinding(CourseHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when a view is missing or has the wrong type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.date1 = Utils.findRequiredViewAsType(source, R.id.date1, "field 'date1'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", NiceImageView.class);
  }

  @Override
  public void unbind() {
    CourseHolder target = this.target;
    // This guards against a second unbind, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.sex = null;
    target.date1 = null;
    target.time = null;
    target.logo = null;
  }
}
