/*
 * Connects LoginActivity to its layout. Four plain fields are looked up and cast: the two input
 * rows and the two edit texts. The forgot-password text and the submit button are stored in fields
 * and also get click listeners. The register view only gets a click listener and has no field. The
 * three clickable views are kept in this object, so unbind() can detach their listeners after
 * clearing the activity's fields.
 */
package com.rennetia.user.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private LoginActivity target;

    private View forgetPwdView;
    private View submitView;
    private View registerView;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity window can
        // be bound.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {

        super(target, source);
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type. The quoted
        // text names the field in that error.
        target.mLlLoginUsername = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'mLlLoginUsername'", LinearLayout.class);
        target.mEtLoginUsername = Utils.findRequiredViewAsType(source, R.id.et_login_username, "field 'mEtLoginUsername'", EditText.class);
        target.mEtLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'mEtLoginPwd'", EditText.class);
        target.mLlLoginPwd = Utils.findRequiredViewAsType(source, R.id.ll_login_pwd, "field 'mLlLoginPwd'", LinearLayout.class);

        View view;
        // One lookup serves both the mTvLoginForgetPwd field and its click handler.
        view = Utils.findRequiredView(source, R.id.tv_login_forget_pwd, "field 'mTvLoginForgetPwd' and" +
                " method 'onClickLoginForgetPwd'");
        target.mTvLoginForgetPwd = Utils.castView(view, R.id.tv_login_forget_pwd, "field 'mTvLoginForgetPwd'", TextView.class);
        forgetPwdView = view;
        // The debouncing listener guards against rapid repeat clicks, so a double tap does not
        // launch the forgot-password screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLoginForgetPwd();
            }
        });

        view = Utils.findRequiredView(source, R.id.bt_login_submit, "field 'mBtLoginSubmit' and method 'onClickLoginSubmit'");
        target.mBtLoginSubmit = Utils.castView(view, R.id.bt_login_submit, "field 'mBtLoginSubmit'", Button.class);
        submitView = view;
        // The submit handler starts the login request. Debouncing here avoids sending two login
        // requests from one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLoginSubmit();
            }
        });

        // The register view has no field, so only the clicked view is kept, for unbind.
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClickLoginRegister'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickLoginRegister();
            }
        });

    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Calling unbind twice throws instead of clearing already-null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlLoginUsername = null;
        target.mEtLoginUsername = null;
        target.mEtLoginPwd = null;
        target.mLlLoginPwd = null;
        target.mTvLoginForgetPwd = null;
        target.mBtLoginSubmit = null;

        // Listeners are detached before the references are dropped, so the views stop calling into
        // the activity.
        forgetPwdView.setOnClickListener(null);
        forgetPwdView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        registerView.setOnClickListener(null);
        registerView = null;

        super.unbind();

    }
}
