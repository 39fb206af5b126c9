/*
 * Hosts one VideoPaint that fills this FrameLayout and is bound to the shared SharePadMgr
 * instance. Each public method forwards to that paint, and after release() every forwarding method
 * returns without doing anything.
 */
package com.belbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belbezo.manage.SharePadMgr;

/**
 * 视频画笔View
 */
public class VideoPaintView extends FrameLayout {
    /**
     * Set once in the constructor and cleared only by release(), so every forwarder checks it for
     * null.
     */
    private VideoPaint mPaint;

    public VideoPaintView(Context context) {
        this(context, null);
    }

    public VideoPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint = new VideoPaint(context);
        mPaint.setPadMgr(SharePadMgr.getInstance());
        mPaint.setContext(context);
        mPaint.setSoundEffectsEnabled(false);
        mPaint.setClickable(true);
        // Starts with the parent focus request off; requestFrontPaintParentFocus() later passes
        // true.
        mPaint.requestParentFocus(false);
        this.addView(mPaint, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 重置大小和模式
     *
     * @param penMode
     * @param width
     * @param height
     */
    public void setPadSizeAndMode(int penMode, int width, int height) {
        if (mPaint == null) {
            return;
        }
        // VideoPaint takes width and height first and mode last, so the arguments are reordered
        // here.
        mPaint.setPadSizeAndMode(width, height, penMode);
    }

    /**
     * 全量更新数据
     */
    public void onChange() {
        if (mPaint == null) {
            return;
        }
        mPaint.onChange();
    }

    /**
     * 请求获取焦点
     */
    public void requestFrontPaintParentFocus() {
        if (mPaint == null) {
            return;
        }
        mPaint.requestParentFocus(true);
    }

    /**
     * 清空画板内容
     */
    public void clearPaint() {
        if (mPaint == null) {
            return;
        }
        mPaint.clearPab();
    }

    /**
     * 释放
     */
    public void release() {
        if (mPaint != null) {
            // Only the field is cleared; the child view added in the constructor stays in this
            // layout.
            mPaint = null;
        }
    }
}
