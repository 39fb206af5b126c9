/*
 * Builds its three children in code: a white 18sp title centred in the frame, and two icons pinned
 * to the start and end edges. The icons are vertically centred and fill the bar's height. Both
 * icons start hidden; passing a resource id shows an icon, and 0 hides it again. The title clears
 * on 0 in the same way. Click listeners are set directly on the icon views, so they stay attached
 * while an icon is hidden.
 */
package com.rennetia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title bar of the title screens: a centred title, and a left and a right icon that show only
 * when they are given (0 hides them).
 */
public class TitleBar extends FrameLayout {
    private final TextView mTitle;
    private final ImageView mLeftIcon;
    private final ImageView mRightIcon;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The title is added first, so the icons added after it are drawn above it where they
        // overlap.
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLeftIcon = icon(Gravity.START | Gravity.CENTER_VERTICAL);
        mRightIcon = icon(Gravity.END | Gravity.CENTER_VERTICAL);
    }

    private ImageView icon(int gravity) {
        ImageView icon = new ImageView(getContext());
        // 12dp converted to pixels: at density 2.0 this is 24 px on each side, which enlarges the
        // area that takes taps around the image.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        icon.setPadding(pad, pad, pad, pad);
        icon.setVisibility(View.GONE);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return icon;
    }

    public void setTitle(int resId) {
        if (resId == 0) {
            mTitle.setText(null);
        } else {
            // 0 is never a valid resource id, and looking it up would throw, so 0 is mapped above
            // to clearing the text.
            mTitle.setText(resId);
        }
    }

    public void setLeftIcon(int resId) {
        setIcon(mLeftIcon, resId);
    }

    public void setRightIcon(int resId) {
        setIcon(mRightIcon, resId);
    }

    private static void setIcon(ImageView icon, int resId) {
        icon.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
        if (resId != 0) {
            icon.setImageResource(resId);
        }
    }

    public void setLeftIconOnClickListener(View.OnClickListener listener) {
        mLeftIcon.setOnClickListener(listener);
    }

    public void setRightIconOnClickListener(View.OnClickListener listener) {
        mRightIcon.setOnClickListener(listener);
    }
}
