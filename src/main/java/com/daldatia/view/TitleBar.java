/*
 * Builds its three parts in code, each anchored to the bottom of the frame. onMeasure forces the
 * height to 48dp, plus the status bar height when immersive, so any extra space sits above the
 * parts. setImmersive requests a new layout for that reason. Actions are image buttons added at
 * run time, each forwarding its click to its Action.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar: a back icon on the left, a centred title and a row of actions on the right. When
 * immersive, the content is pushed below the status bar that the window draws over it.
 */
public class TitleBar extends FrameLayout {
    private static final int BAR_HEIGHT_DP = 48;
    private ImageView mLeftImage;
    private TextView mTitle;
    private LinearLayout mActions;
    private boolean isImmersive;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int barHeight = dp2px(BAR_HEIGHT_DP);
        mLeftImage = new ImageView(context);
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER);
        mLeftImage.setVisibility(GONE);
        // The back icon is a bar-height square, hidden until setLeftImageResource gives it an
        // image.
        addView(mLeftImage, new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.BOTTOM));

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // A bar-height margin on each side keeps the title clear of the back icon's square and
        // leaves the same space at the right.
        titleParams.leftMargin = titleParams.rightMargin = barHeight;
        addView(mTitle, titleParams);

        mActions = new LinearLayout(context);
        mActions.setOrientation(LinearLayout.HORIZONTAL);
        // Actions line up left to right in the order they are added, and the group sits at the
        // right end.
        addView(mActions, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.BOTTOM));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored and replaced by an exact height. Example: at density
        // 3 the bar is 144px, plus a 72px status bar when immersive, giving 216px.
        int height = dp2px(BAR_HEIGHT_DP) + (isImmersive ? getStatusBarHeight() : 0);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setImmersive(boolean immersive) {
        isImmersive = immersive;
        // The height depends on this flag, so the view must be measured again.
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    /**
     * The size is in pixels, as read from a dimension resource.
     */
    public void setTitleSize(float size) {
        // Replaces the 18sp size set in the constructor.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setLeftImageResource(int resId) {
        mLeftImage.setImageResource(resId);
        mLeftImage.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
    }

    /**
     * Adds an action at the right end and returns its view.
     */
    public View addAction(final Action action) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageResource(action.getDrawable());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        int size = dp2px(BAR_HEIGHT_DP);
        // Each action is a bar-height square.
        mActions.addView(view, new LinearLayout.LayoutParams(size, size));
        return view;
    }

    private int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; if it is missing, 0 is used
        // and an immersive bar is only 48dp tall.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private int dp2px(float dp) {
        // Same rounding as elsewhere: 48dp at density 1.5 gives 72.5, truncated to 72.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    /**
     * Holds only the icon resource; subclasses supply performAction.
     */
    public static abstract class ImageAction implements Action {
        private int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }
    }
}
