/*
 * Toolbar icon with a caption beneath it that flips a selected state on each tap. The selected
 * state drives the image's selected drawable state and picks one of two captions. When canClick is
 * false, taps are ignored. The listener is called after the state and view are updated. Built only
 * in code, it sizes itself wrap-content wide and match-parent high.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldatia.R;

/**
 * des: 顶部图标和文字 widget
 */
public class YSIconWidget extends LinearLayout implements View.OnClickListener {

    private ImageView mImageView;
    private TextView mTextView;
    public Context mContext;

    private OnYSIconWidgetClickListener mListener;
    private boolean canClick =true;
    public YSIconWidget(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ys_widget, this, true);
        mImageView = findViewById(R.id.ys_widget_iv);
        mTextView = findViewById(R.id.ys_widget_tv);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * This blocks only user taps; setSelect still changes the state programmatically.
     */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setIconRes(int resId) {
        mImageView.setImageResource(resId);
    }

    /**
     * 设置透明度
     * @param alpha
     */
    public void setAlphaIcon(float alpha) {
        mImageView.setAlpha(alpha);
    }

    /**
     * 设置选择和非选择时候的文本状态
     * @param selectText
     * @param unSelectText
     */
    public void setText(String selectText, String unSelectText) {
        // The unselected caption is shown immediately, whatever isSelect is, until the next
        // updateView picks the right one.
        mSelectText = selectText;
        mUnSelectText = unSelectText;
        mTextView.setText(mUnSelectText);
    }

    /**
     * 设置文本状态
     * @param text
     */
    public void setText(String text) {
        // Both states share this caption, so toggling changes only the image state.
        mUnSelectText = mSelectText = text;
        mTextView.setText(mUnSelectText);
    }

    private boolean isSelect;
    private String mSelectText, mUnSelectText;

    private void updateView() {
        mImageView.setSelected(isSelect);
        mTextView.setText(isSelect ? mSelectText : mUnSelectText);
    }

    @Override
    public void onClick(View v) {
        if(!canClick){
            return;
        }
        // The view is updated before the listener runs, so the listener's isSelect() already
        // returns the new state.
        isSelect = !isSelect;
        updateView();
        if (mListener != null) {
            mListener.onWidgetClick();
        }
    }

    /**
     * Unlike a tap, this does not notify the listener and ignores canClick.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
        updateView();
    }

    public boolean isSelect(){
        return isSelect;
    }

    public void setListener(OnYSIconWidgetClickListener listener) {
        mListener = listener;
    }

    public interface OnYSIconWidgetClickListener {
        void onWidgetClick();
    }
}
