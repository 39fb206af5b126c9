/*
 * One view is reused for every image. show adds it to the given root at full size only if it has
 * no parent, raises it above its siblings and has Glide load the URL into it. A tap removes it,
 * and the next show adds it back.
 */
package com.daldatia.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a chat image over the whole room view; a tap closes it.
 */
public class FullScreenImageView extends ImageView implements View.OnClickListener {
    private ViewGroup mRootView;

    public FullScreenImageView(Context context, ViewGroup rootView) {
        super(context);
        mRootView = rootView;
        setBackgroundColor(Color.BLACK);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(this);
    }

    public void show(String url) {
        if (getParent() == null) {
            mRootView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Raised even when already attached, so views added to the root since then stay
        // underneath.
        bringToFront();
        Glide.with(getContext()).load(url).into(this);
    }

    @Override
    public void onClick(View v) {
        mRootView.removeView(this);
    }
}
