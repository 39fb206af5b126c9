/*
 * Draws the strokes of the shared video whiteboard over a video and lets the local user add pen
 * strokes by touch. SharePadMgr holds the stroke map mSumLettyVideo, and its onChange call only
 * schedules a redraw. Touch points are divided by scale() so strokes are kept in board units, and
 * the same scale goes back to PaintPad.drawAction when painting. A finished stroke is sent through
 * SendActions and dropped locally, so it shows again only once it is in mSumLettyVideo.
 */
package com.belbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.belbezo.bean.TL_PadAction;
import com.belbezo.entity.ToolsType;
import com.belbezo.manage.SharePadMgr;
import com.ysresources.utils.Tools;

import java.util.ArrayList;

/**
 * 视频画板：画出视频白板（videoDrawBoard）上的笔迹；获得焦点后可以用画笔在视频上标注
 */
public class VideoPaint extends View implements SharePadMgr.DataChangeListenerVideo {

    /**
     * Set through setPadMgr; while null, onDraw paints nothing and every touch is declined.
     */
    private SharePadMgr mPadMgr;
    private Context mContext;
    private boolean mParentFocus;
    private int mWidth;
    private int mHeight;
    private int mPenWidth = 3;
    /**
     * The stroke under the local finger, from ACTION_DOWN until it is sent or cancelled; it lives
     * only in this view.
     */
    private TL_PadAction mDrawing;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoPaint(Context context) {
        super(context);
        mContext = context;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setPadMgr(SharePadMgr padMgr) {
        mPadMgr = padMgr;
        padMgr.addOnDataChangeListenerVideo(this);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** true: touches draw on the video. */
    public void requestParentFocus(boolean focus) {
        mParentFocus = focus;
    }

    /** The video's size on screen and the pen width, in board units. */
    public void setPadSizeAndMode(int width, int height, int penMode) {
        mWidth = width;
        mHeight = height;
        mPenWidth = penMode;
        postInvalidate();
    }

    @Override
    public void onChange() {
        postInvalidate();
    }

    /** Forgets the video strokes shown here. */
    public void clearPab() {
        if (mPadMgr != null) {
            // This empties the manager's own map, so the strokes are gone for any other reader of
            // mSumLettyVideo too.
            mPadMgr.mSumLettyVideo.clear();
        }
        mDrawing = null;
        postInvalidate();
    }

    private float scale() {
        // Pixels per board unit, taken from the width given to setPadSizeAndMode or, while that is
        // still 0, from the view's own width.
        return (mWidth > 0 ? mWidth : getWidth()) / PaintPad.BOARD_WIDTH;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPadMgr == null) {
            return;
        }
        float scale = scale();
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Iterates over copies of the map values and of each list, so a list changed while drawing
        // does not break the loop.
        for (ArrayList<TL_PadAction> actions : new ArrayList<>(mPadMgr.mSumLettyVideo.values())) {
            for (TL_PadAction action : new ArrayList<>(actions)) {
                if (action.isDraw && action.mClear <= 0) {
                    PaintPad.drawAction(canvas, action, scale, mPaint);
                }
            }
        }
        // Painted after the stored strokes, so the local stroke shows on top.
        if (mDrawing != null) {
            PaintPad.drawAction(canvas, mDrawing, scale, mPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        // Returning false declines the whole gesture, leaving it to views below; drawing needs
        // focus, a manager, a local user allowed to draw and the pen tool.
        if (!mParentFocus || mPadMgr == null || mySelf == null || !mySelf.canDraw
                || GlobalToolsType.global_type != ToolsType.pen) {
            return false;
        }
        PointF point = new PointF(event.getX() / scale(), event.getY() / scale());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDrawing = new TL_PadAction();
                mDrawing.nActionMode = TL_PadAction.factoryType.ft_markerPen;
                mDrawing.bIsFill = true;
                mDrawing.nPenColor = GlobalToolsType.global_pencolor;
                mDrawing.nPenWidth = mPenWidth;
                mDrawing.boardType = 2;
                mDrawing.points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing != null) {
                    mDrawing.points.add(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing != null) {
                    mDrawing.points.add(point);
                    // The id joins the current time in milliseconds, a random number from
                    // Tools.getRandom(1000, 9999) and a fixed suffix.
                    mDrawing.id = System.currentTimeMillis() + "" + Tools.getRandom(1000, 9999)
                            + "###_SharpsChange_videoDrawBoard_1";
                    mDrawing.sID = mySelf.peerId;
                    mDrawing.fromID = mySelf.peerId;
                    mDrawing.nickname = mySelf.nickName;
                    mDrawing.whiteboardID = "videoDrawBoard";
                    mPadMgr.SendActions(1, mDrawing);
                    mDrawing = null;
                }
                break;
            default:
                // Any other action, such as a cancel or a second finger, drops the unfinished
                // stroke without sending it.
                mDrawing = null;
                break;
        }
        invalidate();
        // Returning true on ACTION_DOWN is what makes Android deliver the MOVE and UP events of
        // the same gesture here.
        return true;
    }
}
