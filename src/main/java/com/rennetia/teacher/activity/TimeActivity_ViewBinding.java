/*
 * Binds TimeActivity's refresh layout, labels, submit button, avatar, horizontal date row and
 * course list, and routes taps on the submit and back views to its submit and back methods. The
 * two clickable views are kept in fields so that unbind can detach their listeners after clearing
 * the activity's fields.
 */
package com.rennetia.teacher.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;
import com.rennetia.teacher.HorizontalListView;

import de.hdodenhof.circleimageview.CircleImageView;

public class TimeActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private TimeActivity target;

  private View submitView;

  private View backView;

  public TimeActivity_ViewBinding(TimeActivity target) {
    // With no root given, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TimeActivity_ViewBinding(final TimeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mMainRefresh = Utils.findRequiredViewAsType(source, R.id.main_refresh, "field 'mMainRefresh'", SwipeRefreshLayout.class);
    target.courseNum = Utils.findRequiredViewAsType(source, R.id.courseNum, "field 'courseNum'", TextView.class);
    // One lookup serves both the submit field and its click handler; castView then checks that the
    // view is a Button.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    submitView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // calls submit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    target.touxiang = Utils.findRequiredViewAsType(source, R.id.touxiang, "field 'touxiang'", CircleImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.hListView = Utils.findRequiredViewAsType(source, R.id.horizon_listview, "field 'hListView'", HorizontalListView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_cource, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    TimeActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainRefresh = null;
    target.courseNum = null;
    target.submit = null;
    target.touxiang = null;
    target.nick = null;
    target.hListView = null;
    target.listView = null;

    // Detaching the listeners stops the anonymous handlers from keeping the activity reachable
    // after unbind.
    submitView.setOnClickListener(null);
    submitView = null;
    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
