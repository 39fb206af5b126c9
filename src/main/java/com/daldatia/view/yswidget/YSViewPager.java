/*
 * ViewPager whose paging can be switched off with setScroll. When paging is off, the pager never
 * intercepts, so children get their touches, and it consumes any touch that reaches it without
 * paging.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class YSViewPager extends ViewPager {

    private boolean isScroll = true;
    public YSViewPager(Context context) {
        super(context);
    }

    public YSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the base intercept logic is logged and treated as not
        // intercepting.
        try {
            if (isScroll){
                return super.onInterceptTouchEvent(ev);
            }else{
                return false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll){
            return super.onTouchEvent(ev);
        }else{
            // Returning true consumes the event, so it is not passed on to parent views while
            // paging is disabled.
            return true;
        }
    }
    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }
}
