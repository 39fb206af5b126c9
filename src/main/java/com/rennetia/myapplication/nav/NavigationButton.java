package com.rennetia.myapplication.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A navigation entry: its tag (android:tag in the layout) names the fragment class it opens, and it
 * keeps that fragment once created.
 */
public class NavigationButton extends FrameLayout {
    private Fragment mFragment;

    public NavigationButton(Context context) {
        super(context);
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * The tag must be a fully qualified class name; a class that cannot be loaded surfaces as
     * IllegalStateException.
     */
    public Class<?> getClx() {
        try {
            return Class.forName(getTag());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the tag as text, or null when none is set, so getClx can pass it to Class.forName.
     */
    @Override
    public String getTag() {
        Object tag = super.getTag();
        return tag == null ? null : tag.toString();
    }
}
