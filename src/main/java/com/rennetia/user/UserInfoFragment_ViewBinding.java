/*
 * Connects UserInfoFragment's fields to views found by id in the source view and wires three
 * clicks to the fragment's handlers. Every lookup is required, so the constructor needs the
 * inflated layout. unbind clears the fields, detaches the listeners and can run only once.
 */
package com.rennetia.user;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoFragment_ViewBinding implements Unbinder {
    private UserInfoFragment target;

    private View ciPortraitView;
    private View niView;
    private View ivMyMessageView;

    public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
        this.target = target;

        View view;
        //我的界面
        view = Utils.findRequiredView(source, R.id.ci_portrait, "field 'mCirclePortrait' and method 'onProtrait'");
        target.mCirclePortrait =Utils.castView(view, R.id.ci_portrait, "field 'mCirclePortrait'", CircleImageView.class);
        // Views that get click listeners are kept so that unbind can detach them later.
        ciPortraitView=view;
        // The debouncing listener forwards each accepted click to doClick, which calls the
        // fragment's package-private handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProtrait();
            }
        });
        view = Utils.findRequiredView(source, R.id.ni, "field 'mTvName' and method 'onNickname'");
        target.mTvName = Utils.castView(view, R.id.ni, "field 'mTvName'", TextView.class);
        niView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNickname();
            }
        });
        target.vip= Utils.findRequiredViewAsType(source, R.id.tv_dengji, "field 'vip'", ImageView.class);
        target.sex=Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
        target.free_course=Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'free_course'", TextView.class);
        target.coins=Utils.findRequiredViewAsType(source, R.id.xuebi, "field 'coins'", TextView.class);

        target.mRlShowInfo = Utils.findRequiredViewAsType(source, R.id.rl_show_my_info, "field 'mRlShowInfo'", LinearLayout.class);

        target.orderGridView = Utils.findRequiredViewAsType(source, R.id.my_order, "field 'orderGridView'", GridView.class);
        target.walletGridView = Utils.findRequiredViewAsType(source, R.id.my_wallet, "field 'walletGridView'", GridView.class);
        target.activityGridView = Utils.findRequiredViewAsType(source, R.id.my_activity, "field 'activityGridView'", GridView.class);
        target.serviceGridView = Utils.findRequiredViewAsType(source, R.id.my_service, "field 'serviceGridView'", GridView.class);

        //设置
        view = Utils.findRequiredView(source, R.id.iv_my_message, "method 'setting'");
        ivMyMessageView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setting();
            }
        });

    }

    @Override
    public void unbind() {
        UserInfoFragment target = this.target;
        // A second unbind finds target null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so the binding holds no fragment reference afterward.
        this.target = null;

        //我的界面
        target.mCirclePortrait = null;
        target.mTvName = null;
        target.vip=null;
        target.sex=null;
        target.free_course=null;
        target.coins=null;
        target.mRlShowInfo = null;
        target.orderGridView = null;
        target.walletGridView = null;
        target.activityGridView = null;
        target.serviceGridView = null;
        // The stored views keep their listeners until here, where each is removed and the view
        // reference dropped.
        ciPortraitView.setOnClickListener(null);
        ciPortraitView=null;
        niView.setOnClickListener(null);
        niView=null;
        ivMyMessageView.setOnClickListener(null);
        ivMyMessageView=null;
    }
}
