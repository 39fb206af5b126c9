/*
 * Wraps one PaintPad drawing surface in a RelativeLayout, wiring it to the shared pad manager and
 * stretching it to fill the layout. Each public method forwards to the inner pad, and after
 * release() drops the pad every one of them does nothing. Touch moves from the pad are relayed to
 * an optional toMove listener.
 */
package com.belbezo.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.interfaces.EditTextInputControl;
import com.belbezo.interfaces.PaintPadActionUp;
import com.belbezo.manage.SharePadMgr;

import java.util.ArrayList;
import java.util.HashMap;

public class PaintPadView extends RelativeLayout
{
    /**
     * Becomes null only through release, which is why every forwarder checks it first.
     */
    private PaintPad mPaint;

    public PaintPadView(Context context) {
        this(context, null);
    }

    public PaintPadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new PaintPad(context);
        mPaint.setPadMgr(SharePadMgr.getInstance());
        mPaint.setContext(context);
        // The cast requires an Activity context; any other Context type throws ClassCastException.
        mPaint.initInputPop((Activity) context);
        mPaint.setSoundEffectsEnabled(false);
        mPaint.setClickable(true);
        // The listener is read at each event, so it may be set after construction and events
        // before that are lost.
        mPaint.setPaintPadMoveInterface(new PaintPad.PaintPadMoveInterface() {
            @Override
            public void onTouchMove(float x, float y) {
                if (mtoMove != null) {
                    mtoMove.onTouchMove(x, y);
                }
            }
        });
        addView(mPaint, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setBoardType(int boardType) {
        if (mPaint == null) return;
        mPaint.setBoardType(boardType);
    }

    public void setmPaintPadActionUp(PaintPadActionUp mPaintPadActionUp) {
        if (mPaint == null) return;
        mPaint.setmPaintPadActionUp(mPaintPadActionUp);
    }

    public void setmEditTextInputControl(EditTextInputControl mEditTextInputControl) {
        if (mPaint == null) return;
        mPaint.setmEditTextInputControl(mEditTextInputControl);
    }

    public void setDrawSize(int width, int height) {
        if (mPaint == null) return;
        mPaint.setDrawSize(width, height);
    }

    public void clearEvent() {
        if (mPaint == null) return;
        mPaint.clearEvent();
    }

    /**
     * Only drops the reference so later calls do nothing; the child view stays in the layout.
     */
    public void release() {
        if (mPaint != null) {
            mPaint = null;
        }
    }

    public void setCurrentUser(String currentUser) {
        if (mPaint == null) return;
        mPaint.setCurrentUser(currentUser);
    }

    //滑动回调接口
    public interface toMove
    {
        void onTouchMove(float x, float y);
    }

    /**
     * Public and null until SetPaintToMove assigns it.
     */
    public toMove mtoMove;

    public void SetPaintToMove(toMove move)
    {
        mtoMove = move;
    }


    public void updatePaintData(String currentUser, HashMap<String, ArrayList<TL_PadAction>> data) {
        if (mPaint == null) return;
        mPaint.updatePaintData(currentUser, data);
    }

    public void updateShowPageBean(ShowPageBean showPageBean) {
        if (mPaint == null) return;
        mPaint.updateShowPageBean(showPageBean);
    }

    /**
     * Moving is enabled only when zoomed beyond 1.0: a scale of 1.5 enables it, while 1.0 or less
     * disables it.
     */
    public void setMove(float scale) {
        if (mPaint == null) return;
        if (scale > 1.0f) {
            mPaint.setMove(true);
        } else {
            mPaint.setMove(false);
        }
    }

    public void clearPaint() {
        if (mPaint != null) {
            mPaint.clearPaint();
        }
    }

    public void onChangeActionPen() {
        if (mPaint != null) {
            mPaint.onChangeActionPen();
        }
    }
}
