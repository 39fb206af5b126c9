/*
 * Base for dialogs that use a light material theme without an action bar. initView and
 * initListener run once, in onCreate, and updateView runs after every show. The setters only store
 * text and the listener, so a change shows at the next show.
 */
package com.ysresources.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 对话框基类：子类在initView里设置布局，initListener里绑定按钮，updateView在每次显示时刷新文字
 */
public abstract class YSDialog extends Dialog {

    protected OnYSDialogListener mOnYSDialogListener;
    protected String mMsgText;
    protected String mTitleMsg;
    protected String mEnter;

    public YSDialog(Context context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    public void show() {
        super.show();
        // super.show creates the dialog on its first call, so updateView always runs after
        // initView.
        updateView();
    }

    public abstract void initView();

    public abstract void initListener();

    public abstract void updateView();

    public void setTitle(String title) {
        mTitleMsg = title;
    }

    public YSDialog setMessage(String message) {
        mMsgText = message;
        return this;
    }

    public void setListener(OnYSDialogListener listener) {
        mOnYSDialogListener = listener;
    }

    public void canceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public interface OnYSDialogListener {
        void onSureClick(String str);
    }
}
