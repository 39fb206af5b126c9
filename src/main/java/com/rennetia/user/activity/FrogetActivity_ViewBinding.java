/*
 * Connects FrogetActivity to its layout. Each required view is found by id, cast to the expected
 * type and stored in the activity's fields. Click listeners are attached that call send() and
 * submit(). unbind() undoes all of this, clearing the fields and listeners.
 */
package com.rennetia.user.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

public class FrogetActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private FrogetActivity target;

    private View sendMgView;
    private View submitView;

    public FrogetActivity_ViewBinding(FrogetActivity target) {
        // Searches from the window's decor view, so every view in the activity window can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public FrogetActivity_ViewBinding(final FrogetActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // The description string appears in the exception thrown when the layout has no view with
        // this id.
        view = Utils.findRequiredView(source, R.id.yanzhengma, "field 'sendMg' and method 'send'");
        target.sendMg = Utils.castView(view, R.id.yanzhengma, "field 'sendMg'", Button.class);
        // The view is kept here so unbind can detach its listener later.
        sendMgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });
        target.code = Utils.findRequiredViewAsType(source, R.id.et_login_msgtext, "field 'code'", EditText.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.et_login_username, "field 'phone'", EditText.class);
        target.pwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'pwd'", EditText.class);
        target.repwd = Utils.findRequiredViewAsType(source, R.id.et_login_repwd, "field 'repwd'", EditText.class);

        view = Utils.findRequiredView(source, R.id.bt_login_submit, "method 'submit'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.submit();
            }
        });

    }


    @Override
    public void unbind() {
        FrogetActivity target = this.target;
        // A second unbind call fails here instead of dereferencing cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sendMg = null;
        target.code = null;
        target.phone = null;
        target.pwd = null;
        target.repwd = null;

        // The listeners are detached so the views no longer hold a reference back to the activity.
        sendMgView.setOnClickListener(null);
        sendMgView = null;
        submitView.setOnClickListener(null);
        submitView = null;

        super.unbind();
    }
}
