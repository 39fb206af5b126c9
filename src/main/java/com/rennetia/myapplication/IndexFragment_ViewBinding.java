/*
 * Connects the fields of an IndexFragment to views found by id under a given root view, and sends
 * clicks on eight of these views to methods of that fragment; unbind later clears all of it. The
 * constructor assigns seventeen fields, four of which (nick, shangke, jinruketang, portrait) are
 * also click targets. It keeps every clicked view in its own field so unbind can remove the
 * listeners. The constructor must run once against the inflated layout before the fragment reads
 * these fields, and unbind may run only once after it.
 */
package com.rennetia.myapplication;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.myapplication.nav.NavigationButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class IndexFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind checks this and throws.
   */
  private IndexFragment target;

  private View niView;

  private View shangkeView;

  private View jinruketangView;

  private View ciPortraitView;

  private View btLoginSubmitView;

  private View multipleActionsView;

  private View kefuView;

  private View registerView;

  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the quoted field when the id is missing from the layout
    // or the view is of another type, so a layout change fails here at once rather than later.
    target.mMainRefresh = Utils.findRequiredViewAsType(source, R.id.main_refresh, "field 'mMainRefresh'", SwipeRefreshLayout.class);
    target.mNavIndex = Utils.findRequiredViewAsType(source, R.id.nav_item_index, "field 'mNavIndex'", NavigationButton.class);
    target.mNavTeacher = Utils.findRequiredViewAsType(source, R.id.nav_item_teacher, "field 'mNavTeacher'", NavigationButton.class);
    // The view is looked up once and reused for the field, the stored reference and the listener;
    // the quoted text names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ni, "field 'nick' and method 'clickNick'");
    target.nick = Utils.castView(view, R.id.ni, "field 'nick'", TextView.class);
    niView = view;
    // Debouncing ignores further clicks until it re-enables itself on the next main-thread turn,
    // so a quick double tap calls clickNick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNick();
      }
    });
    target.yuyueshangke = Utils.findRequiredViewAsType(source, R.id.yuyueshangke, "field 'yuyueshangke'", LinearLayout.class);
    target.yuyuebeijing = Utils.findRequiredViewAsType(source, R.id.yuyuebeijing, "field 'yuyuebeijing'", LinearLayout.class);
    // Field yyty is looked up under id yuyuetiyan, not under an id of its own name.
    target.yyty = Utils.findRequiredViewAsType(source, R.id.yuyuetiyan, "field 'yyty'", LinearLayout.class);
    target.end = Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", TextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", TextView.class);
    target.shijian = Utils.findRequiredViewAsType(source, R.id.shijian, "field 'shijian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shangke, "field 'shangke' and method 'shangke'");
    target.shangke = Utils.castView(view, R.id.shangke, "field 'shangke'", LinearLayout.class);
    shangkeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shangke();
      }
    });
    view = Utils.findRequiredView(source, R.id.jinruketang, "field 'jinruketang' and method 'jinruketang'");
    target.jinruketang = Utils.castView(view, R.id.jinruketang, "field 'jinruketang'", LinearLayout.class);
    jinruketangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jinruketang();
      }
    });
    target.tiyanke = Utils.findRequiredViewAsType(source, R.id.tiyanke, "field 'tiyanke'", TextView.class);
    target.zhongjian = Utils.findRequiredViewAsType(source, R.id.zhongjian, "field 'zhongjian'", LinearLayout.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ci_portrait, "field 'portrait' and method 'clickPortrait'");
    target.portrait = Utils.castView(view, R.id.ci_portrait, "field 'portrait'", CircleImageView.class);
    ciPortraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPortrait();
      }
    });
    target.dengji = Utils.findRequiredViewAsType(source, R.id.tv_dengji, "field 'dengji'", ImageView.class);
    // This button and the three after it are found only to attach a click handler; the fragment
    // holds no field for them.
    view = Utils.findRequiredView(source, R.id.bt_login_submit, "method 'bt_login_submit'");
    btLoginSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_login_submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.multiple_actions, "method 'multiple_actions'");
    multipleActionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.multiple_actions();
      }
    });
    view = Utils.findRequiredView(source, R.id.kefu, "method 'kefu'");
    kefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.kefu();
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'register'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  public void unbind() {
    IndexFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the fragment reachable for the clearing below after the field is
    // dropped.
    this.target = null;

    // Clearing the fields lets the fragment drop its views, so code that reads them after unbind
    // sees null.
    target.mMainRefresh = null;
    target.mNavIndex = null;
    target.mNavTeacher = null;
    target.nick = null;
    target.yuyueshangke = null;
    target.yuyuebeijing = null;
    target.yyty = null;
    target.end = null;
    target.start = null;
    target.shijian = null;
    target.shangke = null;
    target.jinruketang = null;
    target.tiyanke = null;
    target.zhongjian = null;
    target.top = null;
    target.portrait = null;
    target.dengji = null;

    // Each listener holds the fragment, so removing it stops a view that lives on from keeping the
    // fragment; the view fields are then dropped too.
    niView.setOnClickListener(null);
    niView = null;
    shangkeView.setOnClickListener(null);
    shangkeView = null;
    jinruketangView.setOnClickListener(null);
    jinruketangView = null;
    ciPortraitView.setOnClickListener(null);
    ciPortraitView = null;
    btLoginSubmitView.setOnClickListener(null);
    btLoginSubmitView = null;
    multipleActionsView.setOnClickListener(null);
    multipleActionsView = null;
    kefuView.setOnClickListener(null);
    kefuView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
