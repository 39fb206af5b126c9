/*
 * Connects ReTeacherHolder's view fields to the views of one row. The constructor looks up each id
 * in the source view and assigns it, cast to the field's type, and unbind clears the fields again.
 * findRequiredViewAsType fails with an error naming the field when an id is missing or belongs to
 * a view of another type.
 */
package com.rennetia.teacher.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rennetia.R;
import com.rennetia.teacher.HorizontalListView;

public class ReTeacherHolder_ViewBinding implements Unbinder {
  private ReTeacherHolder target;

  public ReTeacherHolder_ViewBinding(ReTeacherHolder target, View source) {
    this.target = target;

    target.iv_face = Utils.findRequiredViewAsType(source, R.id.ci_teacher_head, "field 'iv_face'", RoundedImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_name'", TextView.class);
    target.first = Utils.findRequiredViewAsType(source, R.id.iv_first, "field 'first'", ImageView.class);
    target.second = Utils.findRequiredViewAsType(source, R.id.iv_second, "field 'second'", ImageView.class);
    target.third = Utils.findRequiredViewAsType(source, R.id.iv_third, "field 'third'", ImageView.class);
    target.four = Utils.findRequiredViewAsType(source, R.id.iv_fourth, "field 'four'", ImageView.class);
    target.five = Utils.findRequiredViewAsType(source, R.id.iv_five, "field 'five'", ImageView.class);
    target.hListView = Utils.findRequiredViewAsType(source, R.id.horizon_listview, "field 'hListView'", HorizontalListView.class);
    // Each lookup is independent, so yuyue being bound last, after the label list, has no effect
    // on the result.
    target.yuyue = Utils.findRequiredViewAsType(source, R.id.yuyue, "field 'yuyue'", Button.class);
  }

  @Override
  public void unbind() {
    ReTeacherHolder target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views.
    target.iv_face = null;
    target.tv_name = null;
    target.first = null;
    target.second = null;
    target.third = null;
    target.four = null;
    target.five = null;
    target.hListView = null;
    target.yuyue = null;
  }
}
