/*
 * Dialog in the app theme style, built from widget_cancel_dialog, that shows a title, a content
 * text and two buttons. The caller constructs it, may chain setOnClickListener and setBtName, and
 * then shows it. These values are only read in initView during onCreate, so the setters must run
 * before the dialog is first shown. Both buttons dismiss the dialog and then call one shared
 * listener with their own view, so the listener tells them apart by view. Releasing the back key
 * ends the process.
 */
package com.rennetia.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.rennetia.R;

public class AgreementCancelDialog extends Dialog {
    private TextView tv_dialog_ok, tv_tittle, tv_content,tv_dialog_no,tv_press;
    private View.OnClickListener mClickListener;
    private String no, btnName;
    private SpannableString str;
    private String strContent;
    private Context context;
    private String title;
    private String press;
    /**
     * With this constructor title, str and strContent stay null, so the title and content views
     * are set to null text.
     */
    public AgreementCancelDialog(Context context) {
        super(context);
    }
    /**
     * str is the fallback content used when strContent is null or empty.
     */
    public AgreementCancelDialog(Context context, SpannableString str, String strContent, String press, String title){
        super(context, R.style.AppTheme);
        this.context=context;
        this.str = str;
        this.strContent = strContent;
        this.title = title;
        this.press=press;
    }
    /**
     * Returns the dialog itself so the setters can be chained before show().
     */
    public AgreementCancelDialog setOnClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
        return this;
    }
    /**
     * A null or empty name keeps the button text that the layout defines.
     */
    public AgreementCancelDialog setBtName(String btnName,String no) {
        this.btnName = btnName;
        this.no = no;
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature request to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_cancel_dialog);
        initView();

    }
    private void initView(){
        tv_dialog_ok = (TextView) findViewById(R.id.tv_dialog_ok);
        tv_tittle = (TextView) findViewById(R.id.tv_sprint_title);
        tv_content = (TextView) findViewById(R.id.tv_sprint_content);
        tv_dialog_no = (TextView)findViewById(R.id.tv_dialog_no);
        tv_press=(TextView)findViewById(R.id.tv_press);
        // LinkMovementMethod lets clickable spans in the SpannableString content react to taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        /** * 判断是否需要改名字 */
        if (!TextUtils.isEmpty(btnName)) { tv_dialog_ok.setText(btnName); }

        if (!TextUtils.isEmpty(no)) { tv_dialog_no.setText(no); }

        /**
         * 点击外部区域是否消失
         */
        setCanceledOnTouchOutside(false);
        //点击取消键是否消失
        setCancelable(true);
        // The dialog is dismissed first and the listener runs afterwards, receiving the ok view
        // itself.
        tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onClick(tv_dialog_ok);
                }
            }
        });
        tv_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onClick(tv_dialog_no);
                }
            }
        });
        /** * 判断是否需要改内容 */
        if (TextUtils.isEmpty(strContent)) {
            // A non-empty strContent takes priority; otherwise the spannable str is shown together
            // with its links.
            tv_content.setText(str);
        }else{
            tv_content.setText(strContent);
        }
        tv_tittle.setText(title);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing back shows the toast and then ends the whole process through System.exit(0).
        // Other keys go to Dialog's default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Toast.makeText(getContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            System.exit(0);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
