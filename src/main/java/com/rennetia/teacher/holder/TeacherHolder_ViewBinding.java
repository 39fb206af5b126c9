/*
 * Connects TeacherHolder's view fields to the views of a row layout and later disconnects them.
 * The constructor looks up each id in the source view and casts it to the field's type;
 * Utils.findRequiredViewAsType fails when the view is missing or of another type, naming the
 * quoted field in the message. unbind nulls every field so the holder stops referencing the views,
 * and it may run only once per binding.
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

public class TeacherHolder_ViewBinding implements Unbinder {
  private TeacherHolder target;

  public TeacherHolder_ViewBinding(TeacherHolder target, View source) {
    // Stored so unbind can clear the fields of this same holder.
    this.target = target;

    target.iv_face = Utils.findRequiredViewAsType(source, R.id.ci_teacher_head, "field 'iv_face'", RoundedImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_name'", TextView.class);
    target.first = Utils.findRequiredViewAsType(source, R.id.iv_first, "field 'first'", ImageView.class);
    target.second = Utils.findRequiredViewAsType(source, R.id.iv_second, "field 'second'", ImageView.class);
    target.third = Utils.findRequiredViewAsType(source, R.id.iv_third, "field 'third'", ImageView.class);
    target.four = Utils.findRequiredViewAsType(source, R.id.iv_fourth, "field 'four'", ImageView.class);
    target.five = Utils.findRequiredViewAsType(source, R.id.iv_five, "field 'five'", ImageView.class);
    target.hListView = Utils.findRequiredViewAsType(source, R.id.horizon_listview, "field 'hListView'", HorizontalListView.class);
    target.yuyue = Utils.findRequiredViewAsType(source, R.id.yuyue, "field 'yuyue'", Button.class);
  }

  @Override
  public void unbind() {
    TeacherHolder target = this.target;
    // A second unbind throws because target is already null; nulling target first marks the
    // bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
