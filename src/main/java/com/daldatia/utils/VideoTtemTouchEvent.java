/*
 * Attaches a touch listener that lets a video view be dragged with one finger and pinch-zoomed
 * with two, inside the whiteboard area. Gestures work only for a local user whose role is 0, after
 * class has begun, and while mLayoutState is neither 1 nor 3; in any other case events are left
 * unconsumed. Gesture mode and pinch spacing are static, so every view with this listener shares
 * them. On ACTION_UP a drag records whether the view sits below the student area, and a zoom turns
 * the scale into a clamped size and position. The activity then lays out the videos again and the
 * new position is signalled.
 */
package com.daldatia.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import gardavex.room.YSRoomInterface;

import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.ui.OneToManyActivity;
import com.daldatia.view.yswidget.YSVideoView;
import com.ysresources.utils.Tools;

public class VideoTtemTouchEvent {
    /**
     * Gesture modes. Mode is static, so all listeners share one current gesture.
     */
    private static int NONE = 0;
    private static int DRAG = 1;
    private static int ZOOM = 2;
    private static int mode = NONE;
    private static float beforeLenght;
    private static float afterLenght;
    /**
     * Set from outside; the values 1 and 3 disable all gestures.
     */
    public static int mLayoutState = 0;

    /**
     * The activity must be a OneToManyActivity, because ACTION_UP casts it to call its relayout.
     */
    public static void eventProcess(final YSVideoView item, final RelativeLayout rel_students, final View v_students, final FrameLayout rel_wb_container, final double mStandardVideoWidth, final double mStandardVideoHeight, final Activity activity) {

        item.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mLayoutState == 3 || mLayoutState == 1) {
                    return false;
                }
                if (YSRoomInterface.getInstance().getMySelf().role == 0) {
                    if (!RoomSession.isClassBegin)
                        return false;
                    // Masking strips the pointer index, so second-finger down and up events match
                    // their cases.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // 手指按下屏幕
                        case MotionEvent.ACTION_DOWN:
                            // Mode is set to DRAG before the check, so a refused press still
                            // leaves DRAG as the mode.
                            mode = DRAG;
                            if (!item.isCanMove()) {
                                return false;
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // A second finger switches to zoom and records the starting spacing.
                            mode = ZOOM;
                            beforeLenght = Tools.spacing(event);// 获取两点的距离
                            break;
                        case MotionEvent.ACTION_UP:
                            if (mode == DRAG) {
                                if (!item.isCanMove()) {
                                    return false;
                                }
                                /**
                                 * 视频顶部低于学生区底部时标记为已移动
                                 */
                                if (item.getTop() > v_students.getBottom()) {
                                    item.setMoved(true);
                                } else {
                                    item.setMoved(false);

                                }

                            } else if (mode == ZOOM) {
                                // Size after scaling; for example, width 300 at scaleX 1.5 gives
                                // 450.
                                int mWidth = (int) (item.getWidth() * item.getScaleX());// 缩放后的图片宽度
                                int mHeight = (int) (item.getHeight() * item.getScaleY());// 缩放后的图片高度
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item
                                        .getLayoutParams();
                                int whiteboardHeight = RoomInfo.getInstance().getWhiteboardHeight();
                                int contentWidth = RoomInfo.getInstance().getWhiteboardWidth();

                                // Lower bounds for the margins. canvasMaxH is the content height
                                // minus the whiteboard and action bar heights, and canvasMinL is
                                // the left offset of the centred whiteboard.
                                int canvasMaxH = RoomInfo.getInstance().getContentHeight() - whiteboardHeight - RoomInfo.getInstance().getActionbarHeight();
                                int canvasMinL = (RoomInfo.getInstance().getContentWidth() - RoomInfo.getInstance().getWhiteboardWidth()) / 2;


                                // Scaling is about the centre, so each edge moves out by half the
                                // growth. A height of 200 scaled to 300 with top 500 gives top
                                // 450, and the bottom grows by 50.
                                int top = item.getTop() - (mHeight - item.getHeight()) / 2;
                                int left = item.getLeft() - (mWidth - item.getWidth()) / 2;
                                int bottom = item.getBottom() + (mHeight - item.getHeight()) / 2;
                                int right = item.getRight() + (mWidth - item.getWidth()) / 2;
                                if (top > canvasMaxH) {
                                    params.topMargin = top;
                                } else {
                                    params.topMargin = canvasMaxH;
                                }
                                if (left > canvasMinL) {
                                    params.leftMargin = left;
                                } else {
                                    params.leftMargin = canvasMinL;
                                }
                                // If the right edge passes the whiteboard's right edge, the margin
                                // shifts left by the overflow. With canvasMinL 100 and width 1000
                                // that edge is at 1100, so a right of 1150 moves the view 50 left.
                                if (right > canvasMinL + contentWidth) {
                                    params.leftMargin = params.leftMargin - (right - (canvasMinL + contentWidth));
                                }
                                if (bottom > RoomInfo.getInstance().getContentHeight() - RoomInfo.getInstance().getActionbarHeight()) {
                                    params.topMargin = params.topMargin - (bottom - (RoomInfo.getInstance().getContentHeight() - RoomInfo.getInstance().getActionbarHeight()));
                                }


                                // The scale is baked into the size and then reset, along with
                                // translation, so it is not applied twice.
                                params.width = mWidth;
                                params.height = mHeight;
                                item.setLayoutParams(params);
                                item.setScaleX(1.0f);
                                item.setScaleY(1.0f);
                                item.setTranslationX(0);
                                item.setTranslationY(0);
                            }
                            mode = NONE;
                            // Movement must be enabled again through setCanMove before the next
                            // drag is honoured.
                            item.setCanMove(false);

                            ((OneToManyActivity) activity).do1vsnStudentVideoLayout();
                            // Posting sends the signal in a later UI-thread message, after the
                            // relayout request above.
                            item.post(new Runnable() {
                                @Override
                                public void run() {
                                    SendingSignalling.getInstance().sendStudentMove(item, rel_students, v_students);
                                }
                            });
                            break;
                        case MotionEvent.ACTION_POINTER_UP:

                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (mode == ZOOM) {
                                afterLenght = Tools.spacing(event);// 获取两点的距离
                                float gapLenght = afterLenght - beforeLenght;// 变化的长度
                                // Only changes over 5 pixels apply, and the scale grows by the
                                // spacing change divided by the view width. With width 300,
                                // spacing going from 200 to 230 gives +0.1. beforeLenght then
                                // moves up, so each step is incremental.
                                if (afterLenght != 0 && Math.abs(gapLenght) > 5f) {
                                    float scaleRate = gapLenght / (float) item.getWidth();
                                    float vScale = item.getScaleX() + scaleRate;
                                    LayoutZoomOrIn.zoomVideoViewWithScale(item, vScale);
                                    beforeLenght = afterLenght;

                                }
                            } else if (mode == DRAG) {
                                if (!item.isCanMove()) {
                                    return false;
                                }
                                // Raw screen coordinates put the finger at the view's horizontal
                                // centre and bottom edge. The move is taken only if the view stays
                                // within the container's sides, its top is not above the student
                                // area and the finger is not below the container.
                                if (event.getRawX() - item.getWidth() / 2 >= rel_wb_container.getLeft() &&
                                        event.getRawX() + item.getWidth() / 2 <= rel_wb_container.getRight() &&
                                        event.getRawY() - item.getHeight() >= rel_students.getTop() &&
                                        event.getRawY() <= rel_wb_container.getBottom()) {
                                    // A view at standard width or height is first shrunk to a
                                    // third of the whiteboard height at the room ratio. A height
                                    // of 900 at 4:3 gives a view 300 high and 400 wide.
                                    if (item.getWidth() == mStandardVideoWidth || item.getHeight() == mStandardVideoHeight) {
                                        int whiteboardHeight = RoomInfo.getInstance().getWhiteboardHeight();
                                        int videoSizeW = RoomInfo.getInstance().getWid_ratio();
                                        int videoSizeH = RoomInfo.getInstance().getHid_ratio();
                                        int w = whiteboardHeight / 3 * videoSizeW / videoSizeH;
                                        int h = whiteboardHeight / 3;
                                        OneToManyFreeLayoutUtil.getInstance().doLayout(w, h, item, -1, -1);
                                    }
                                    LayoutZoomOrIn.layoutVideo(item, (int) (event.getRawX() - item.getWidth() / 2), (int) (event.getRawY() - item.getHeight()));
                                }
                            }
                            break;
                    }
                    // Events are consumed for role 0 after class has begun, unless a branch above
                    // returned false.
                    return true;
                }
                return false;
            }
        });
    }
}
