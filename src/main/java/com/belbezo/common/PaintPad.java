/*
 * Custom View that draws the stored strokes of the shown page and turns touches into new strokes.
 * It takes the page identity from a ShowPageBean, or from the current user on the small
 * blackboard, reads that page's list from the map given to updatePaintData, and redraws all of it
 * in onDraw. Down builds a stroke from the global tool settings, moves extend it, and up calls
 * finish, which stamps the ids and sends the stroke through SharePadMgr.SendActions. The text tool
 * instead opens an input popup whose OK button calls ShowText. When drawing is not allowed, drags
 * go to the move listener to pan the board.
 */
package com.belbezo.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.belbezo.bean.LaserPenBean;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.entity.ToolsFormType;
import com.belbezo.entity.ToolsPenType;
import com.belbezo.entity.ToolsType;
import com.belbezo.interfaces.EditTextInputControl;
import com.belbezo.interfaces.OnSendClickListener;
import com.belbezo.interfaces.PaintPadActionUp;
import com.belbezo.manage.SharePadMgr;
import com.belbezo.tools.BlackboardUtil;
import com.ysresources.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 画板：画出当前页的笔迹，并按GlobalToolsType的工具把本地笔迹交给SharePadMgr发送。
 * 信令里的坐标以宽BOARD_WIDTH的虚拟画板为单位，显示时按画板实际宽度缩放
 */
public class PaintPad extends View implements OnSendClickListener {

    /** Width of the board in the units of the SharpsChange coordinates. */
    static final float BOARD_WIDTH = 960f;

    /**
     * Receives pan deltas in view pixels from moveBoard.
     */
    public interface PaintPadMoveInterface {
        void onTouchMove(float x, float y);
    }

    private SharePadMgr mPadMgr;
    private Context mContext;
    private int mBoardType;
    private PaintPadActionUp mPaintPadActionUp;
    private EditTextInputControl mEditTextInputControl;
    private PaintPadMoveInterface mMoveInterface;
    /**
     * Size set by the host; scale() uses only mDrawWidth and falls back to the view's own width
     * while it is 0.
     */
    private int mDrawWidth;
    private int mDrawHeight;
    private String mCurrentUser;
    /**
     * Key used when no page can be derived, for example before any ShowPageBean arrives.
     */
    private String mPageKey;
    /**
     * Maps the page key "<fileId>-<page>" to that page's strokes; the caller owns it, and this
     * view only reads it, copying a list before each use.
     */
    private HashMap<String, ArrayList<TL_PadAction>> mData;
    private ShowPageBean mShowPageBean;
    /**
     * When true and drawing is not allowed, drags pan the board through mMoveInterface.
     */
    private boolean isMove;
    /**
     * The last touch position, used to compute pan deltas between move events.
     */
    private float mLastX;
    private float mLastY;
    /**
     * The stroke this user is drawing, not yet in mData; it is drawn over the stored strokes and
     * dropped on up, cancel or a page change.
     */
    private TL_PadAction mDrawing;
    /**
     * Ids already handled by updatePaintData, so the action-up hook fires at most once per stroke;
     * only clearPaint empties it.
     */
    private final Set<String> mSeenIds = new HashSet<>();
    /**
     * One shared Paint; drawAction resets it fully before each stroke.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private PopupWindow mInputPop;
    private EditText mInputText;
    /**
     * Board-unit point of the pending text; null while no text input is open.
     */
    private PointF mTextPoint;

    public PaintPad(Context context) {
        super(context);
        mContext = context;
        // Renders this view in software, so the saveLayer in onDraw and the eraser's CLEAR mode
        // run on a software bitmap.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setPadMgr(SharePadMgr padMgr) {
        mPadMgr = padMgr;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** The text tool's input line, shown at the bottom of the activity while a text is typed. */
    public void initInputPop(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setBackgroundColor(Color.WHITE);
        mInputText = new EditText(activity);
        Button send = new Button(activity);
        send.setText(android.R.string.ok);
        layout.addView(mInputText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(send);
        // The last argument makes the popup focusable, so the EditText can take keyboard input.
        mInputPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Every edit is forwarded to textChange, which updates the on-board preview only while a
        // text point is pending.
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textChange(s.toString());
            }
        });
        // OK submits the text through ShowText, which also closes the popup.
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowText(mInputText.getText().toString());
            }
        });
        // Runs on every dismissal, including after OK: it removes the preview and clears the
        // pending point, so ShowText does nothing until the next tap.
        mInputPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mEditTextInputControl != null) {
                    mEditTextInputControl.removeEditText();
                }
                mTextPoint = null;
            }
        });
    }

    public void setPaintPadMoveInterface(PaintPadMoveInterface moveInterface) {
        mMoveInterface = moveInterface;
    }

    public void setBoardType(int boardType) {
        mBoardType = boardType;
    }

    public void setmPaintPadActionUp(PaintPadActionUp paintPadActionUp) {
        mPaintPadActionUp = paintPadActionUp;
    }

    public void setmEditTextInputControl(EditTextInputControl editTextInputControl) {
        mEditTextInputControl = editTextInputControl;
    }

    /**
     * A new width changes scale(), so every stroke redraws at the new size.
     */
    public void setDrawSize(int width, int height) {
        mDrawWidth = width;
        mDrawHeight = height;
        postInvalidate();
    }

    /** On the small blackboard: whose board is shown and drawn on. */
    public void setCurrentUser(String currentUser) {
        mCurrentUser = currentUser;
        postInvalidate();
    }

    public void setMove(boolean move) {
        isMove = move;
    }

    public void updateShowPageBean(ShowPageBean showPageBean) {
        mShowPageBean = showPageBean;
        // The stroke in progress belongs to the old page, so a new page drops it.
        mDrawing = null;
        postInvalidate();
    }

    /**
     * New strokes of the shown page. A stroke that another user has just drawn shows its writer
     * through the action-up hook.
     */
    public void updatePaintData(String pageKey, HashMap<String, ArrayList<TL_PadAction>> data) {
        mPageKey = pageKey;
        mData = data;
        List<TL_PadAction> actions = currentActions();
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        for (TL_PadAction action : actions) {
            // Skips actions without an id and any id seen before; HashSet.add returns false for a
            // duplicate, so one call both checks and records the id.
            if (action.id == null || !mSeenIds.add(action.id)) {
                continue;
            }
            // Fires only for a newly seen stroke that is not marked inList, has points and a
            // writer, and comes from someone other than this user (or when the local user is
            // unknown).
            if (!action.inList && mPaintPadActionUp != null && !action.points.isEmpty() && action.fromID != null
                    && (mySelf == null || !action.fromID.equals(mySelf.peerId))) {
                PointF last = action.points.get(action.points.size() - 1);
                // The marker goes at the stroke's last point in view pixels: at scale 0.5, board
                // point (600, 300) becomes (300, 150).
                mPaintPadActionUp.drawActionUp(new PointF(last.x * scale(), last.y * scale()), action.fromID);
            }
        }
        postInvalidate();
    }

    /** Clears the shown page for everyone. */
    public void clearEvent() {
        String[] page = pageIds();
        // Nothing is sent while no page is shown or no manager is set.
        if (page == null || mPadMgr == null) {
            return;
        }
        TL_PadAction clear = new TL_PadAction();
        // Uses the same id shape as a drawn stroke, with "clear_" in front; the clear action
        // carries no points.
        clear.id = "clear_" + newActionId() + "###_SharpsChange_" + page[0] + "_" + page[1];
        clear.whiteboardID = page[2];
        // Sent with code 3, whereas finish sends a finished stroke with code 1.
        mPadMgr.SendActions(3, clear);
    }

    /** Forgets the strokes shown here, without telling anyone. */
    public void clearPaint() {
        mData = null;
        mDrawing = null;
        // Emptying mSeenIds lets the action-up hook fire again for strokes that arrive later with
        // old ids.
        mSeenIds.clear();
        postInvalidate();
    }

    /** The laser pointer moved. */
    public void onChangeActionPen() {
        postInvalidate();
    }

    /** {fileId, page, whiteboardID} of the page drawn on; null when no page is shown. */
    private String[] pageIds() {
        // Board type 1 with a user set draws on that user's blackboard, always on page "1", and
        // ignores the ShowPageBean.
        if (mBoardType == 1 && !TextUtils.isEmpty(mCurrentUser)) {
            return new String[]{BlackboardUtil.getBlackboardId(mCurrentUser), "1",
                    BlackboardUtil.getBlackboardSourceInstanceId(mCurrentUser)};
        }
        if (mShowPageBean == null || mShowPageBean.getFiledata() == null) {
            return null;
        }
        String instance = mShowPageBean.getSourceInstanceId();
        // An empty instance id falls back to "default": fileid "12", currpage 3 and instance ""
        // give {"12", "3", "default"}.
        return new String[]{mShowPageBean.getFiledata().getFileid(),
                String.valueOf(mShowPageBean.getFiledata().getCurrpage()),
                TextUtils.isEmpty(instance) ? "default" : instance};
    }

    private String currentKey() {
        String[] page = pageIds();
        // Builds a key such as "12-3", or falls back to mPageKey when no page is known.
        return page == null ? mPageKey : page[0] + "-" + page[1];
    }

    private List<TL_PadAction> currentActions() {
        ArrayList<TL_PadAction> list = mData == null ? null : mData.get(currentKey());
        // The loops work on a copy, so later additions to the stored list do not disturb them; a
        // missing map or key gives an empty list.
        return list == null ? new ArrayList<TL_PadAction>() : new ArrayList<>(list);
    }

    private float scale() {
        int width = mDrawWidth > 0 ? mDrawWidth : getWidth();
        // A view 1920 px wide gives 1920 / 960 = 2, so board point (100, 50) draws at (200, 100);
        // a width of 0 gives a scale of 0.
        return width / BOARD_WIDTH;
    }

    private static String newActionId() {
        // The millisecond time followed by the number from Tools.getRandom(1000, 9999), joined as
        // text; ids made in the same millisecond differ only in that number.
        return System.currentTimeMillis() + "" + Tools.getRandom(1000, 9999);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = scale();
        // Strokes go into an offscreen layer, so the eraser's CLEAR mode wipes only earlier
        // strokes in that layer, not the view's background.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (TL_PadAction action : currentActions()) {
            // Skips strokes that are hidden (isDraw false) or cleared (mClear above 0).
            if (action.isDraw && action.mClear <= 0) {
                drawAction(canvas, action, scale, mPaint);
            }
        }
        // The local stroke in progress is drawn last, on top of the stored ones.
        if (mDrawing != null) {
            drawAction(canvas, mDrawing, scale, mPaint);
        }
        // The layer is merged back before the laser dot is drawn, so the eraser never clears the
        // dot.
        canvas.restoreToCount(layer);
        LaserPenBean laser = mPadMgr == null ? null : mPadMgr.mLaserPenBean;
        // The dot shows only on the page whose key matches mapKey; left and top are read as
        // hundredths of the view size, so 50 and 25 on an 800×600 view give (400, 150), with
        // radius 8·scale+4.
        if (laser != null && laser.mapKey != null && laser.mapKey.equals(currentKey())) {
            mPaint.reset();
            mPaint.setColor(Color.RED);
            canvas.drawCircle((float) (laser.left * getWidth() / 100), (float) (laser.top * getHeight() / 100), 8 * scale + 4, mPaint);
        }
    }

    /** Draws one stroke; coordinates and widths are board units, multiplied by scale. */
    static void drawAction(Canvas canvas, TL_PadAction action, float scale, Paint paint) {
        // A stroke needs at least one point and a mode; the reset below keeps the previous
        // stroke's settings from leaking in.
        if (action.points.isEmpty() || action.nActionMode == null) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(action.nPenColor);
        // Widths are in board units too, with a floor of 1 px: width 2 at scale 0.25 gives 0.5,
        // which is raised to 1.
        paint.setStrokeWidth(Math.max(1, action.nPenWidth * scale));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        PointF start = action.points.get(0);
        // With two or more points the last one is the end; with one point the live ptSizingEnd is
        // used, and it may still be null.
        PointF end = action.points.size() > 1 ? action.points.get(action.points.size() - 1) : action.ptSizingEnd;
        switch (action.nActionMode) {
            case ft_Eraser:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The eraser case has no break and falls through to here, so both tools draw the same
            // polyline; only the eraser has CLEAR set.
            case ft_markerPen: {
                Path path = new Path();
                path.moveTo(start.x * scale, start.y * scale);
                for (int i = 1; i < action.points.size(); i++) {
                    PointF p = action.points.get(i);
                    path.lineTo(p.x * scale, p.y * scale);
                }
                // A single point becomes a tiny segment so that a tap leaves a dot; a path holding
                // only moveTo draws nothing.
                if (action.points.size() == 1) {
                    path.lineTo(start.x * scale + 0.1f, start.y * scale);
                }
                canvas.drawPath(path, paint);
                break;
            }
            case ft_line:
            case ft_arrowLine: {
                // Lines are skipped until an end point exists.
                if (end == null) {
                    return;
                }
                float x1 = start.x * scale, y1 = start.y * scale, x2 = end.x * scale, y2 = end.y * scale;
                canvas.drawLine(x1, y1, x2, y2, paint);
                if (action.nActionMode == TL_PadAction.factoryType.ft_arrowLine) {
                    // The arrowhead is two strokes from the tip at ±150° to the line's direction,
                    // each 3×stroke width+6 long; a 2 px stroke gives 12 px sides.
                    double angle = Math.atan2(y2 - y1, x2 - x1);
                    float head = paint.getStrokeWidth() * 3 + 6;
                    for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                        canvas.drawLine(x2, y2, (float) (x2 + head * Math.cos(angle + side)),
                                (float) (y2 + head * Math.sin(angle + side)), paint);
                    }
                }
                break;
            }
            case ft_Rectangle:
            case ft_Ellipse: {
                // Shapes are skipped until an end point exists.
                if (end == null) {
                    return;
                }
                // min and max put the corners in order, so a drag toward the upper left gives the
                // same box as one toward the lower right.
                RectF rect = new RectF(Math.min(start.x, end.x) * scale, Math.min(start.y, end.y) * scale,
                        Math.max(start.x, end.x) * scale, Math.max(start.y, end.y) * scale);
                // Filled shapes use FILL_AND_STROKE, so they keep the outline width.
                paint.setStyle(action.bIsFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
                if (action.nActionMode == TL_PadAction.factoryType.ft_Rectangle) {
                    canvas.drawRect(rect, paint);
                } else {
                    canvas.drawOval(rect, paint);
                }
                break;
            }
            case ft_Text: {
                if (TextUtils.isEmpty(action.sText)) {
                    return;
                }
                paint.setStyle(Paint.Style.FILL);
                // For text strokes nPenWidth holds the font size (see ShowText); it is scaled with
                // the same 1 px floor.
                paint.setTextSize(Math.max(1, action.nPenWidth * scale));
                float y = start.y * scale;
                // Each line sits one text size lower, and the first baseline sits one size below
                // the start point: size 20 from y 100 gives baselines at 120 and 140.
                for (String line : action.sText.split("\n")) {
                    y += paint.getTextSize();
                    canvas.drawText(line, start.x * scale, y, paint);
                }
                break;
            }
            default:
                break;
        }
    }

    private boolean canDraw() {
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        // Drawing needs a tool other than defaule, a known local user with canDraw, a page to draw
        // on and a manager; without all of these, touches go to panning.
        return GlobalToolsType.global_type != ToolsType.defaule && mySelf != null && mySelf.canDraw
                && pageIds() != null && mPadMgr != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw()) {
            return moveBoard(event);
        }
        // Touch pixels are divided by scale() to get board units, the inverse of drawing: at scale
        // 2, a touch at (200, 100) becomes (100, 50).
        PointF point = new PointF(event.getX() / scale(), event.getY() / scale());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The text tool starts no stroke on down; it acts only on up.
                mDrawing = GlobalToolsType.global_type == ToolsType.font ? null : newAction(point);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing != null) {
                    // Freehand tools add every move point, while lines and shapes keep only the
                    // latest end in ptSizingEnd.
                    if (mDrawing.nActionMode == TL_PadAction.factoryType.ft_markerPen
                            || mDrawing.nActionMode == TL_PadAction.factoryType.ft_Eraser) {
                        mDrawing.points.add(point);
                    } else {
                        mDrawing.ptSizingEnd = point;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (GlobalToolsType.global_type == ToolsType.font) {
                    // With the text tool, the release point opens the text input.
                    startTextInput(point);
                } else if (mDrawing != null) {
                    finish(mDrawing, point);
                    mDrawing = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDrawing = null;
                break;
            default:
                break;
        }
        // Redraws after every event so the stroke in progress follows the finger; returning true
        // keeps the rest of the gesture coming to this view.
        invalidate();
        return true;
    }

    /** Without a drawing tool, a drag pans a zoomed board. */
    private boolean moveBoard(MotionEvent event) {
        if (!isMove || mMoveInterface == null) {
            // Returns false so the event passes on while panning is off.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The delta is the last position minus the current one, so dragging 10 px to the right
            // reports -10 for x.
            mMoveInterface.onTouchMove(mLastX - event.getX(), mLastY - event.getY());
        }
        // Down also records the position, so the first move is measured from where the touch
        // started.
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    private TL_PadAction newAction(PointF point) {
        TL_PadAction action = new TL_PadAction();
        switch (GlobalToolsType.global_type) {
            case pen:
                ToolsPenType pen = GlobalToolsType.global_pentype;
                // The pen's line and arrows types map to their own shapes; every other pen type
                // draws freehand.
                action.nActionMode = pen == ToolsPenType.line ? TL_PadAction.factoryType.ft_line
                        : pen == ToolsPenType.arrows ? TL_PadAction.factoryType.ft_arrowLine
                        : TL_PadAction.factoryType.ft_markerPen;
                // True for every pen except nitePen; drawAction reads bIsFill only for rectangles
                // and ellipses.
                action.bIsFill = pen != ToolsPenType.nitePen;
                // nitePen keeps the RGB value and forces the alpha to 0x80: 0xFFFF0000 becomes
                // 0x80FF0000.
                action.nPenColor = pen == ToolsPenType.nitePen
                        ? (GlobalToolsType.global_pencolor & 0x00FFFFFF) | 0x80000000 : GlobalToolsType.global_pencolor;
                action.nPenWidth = GlobalToolsType.global_pensize;
                break;
            case form:
                ToolsFormType form = GlobalToolsType.global_formtype;
                // Circle forms become ellipses and every other form a rectangle; only the solid
                // forms are filled.
                action.nActionMode = form == ToolsFormType.hollow_circle || form == ToolsFormType.solid_circle
                        ? TL_PadAction.factoryType.ft_Ellipse : TL_PadAction.factoryType.ft_Rectangle;
                action.bIsFill = form == ToolsFormType.solid_rectangle || form == ToolsFormType.solid_circle;
                action.nPenColor = GlobalToolsType.global_formcolor;
                action.nPenWidth = GlobalToolsType.global_formsize;
                break;
            default:
                // Every other tool, the eraser among them, makes an eraser stroke; CLEAR mode
                // ignores its color.
                action.nActionMode = TL_PadAction.factoryType.ft_Eraser;
                action.nPenColor = Color.BLACK;
                action.nPenWidth = GlobalToolsType.global_erasersize;
                break;
        }
        action.boardType = mBoardType;
        action.points.add(point);
        return action;
    }

    /** Names the finished stroke after the shown page and hands it to SharePadMgr. */
    private void finish(TL_PadAction action, PointF upPoint) {
        String[] page = pageIds();
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        // Without a page or a local user, the stroke is dropped without notice.
        if (page == null || mySelf == null) {
            return;
        }
        // Lines and shapes end at the live end point, or at the release point if the finger never
        // moved, so a tap with the rectangle tool gives a zero-size box; freehand strokes add the
        // release point, and text keeps its single point.
        if (action.nActionMode != TL_PadAction.factoryType.ft_markerPen
                && action.nActionMode != TL_PadAction.factoryType.ft_Eraser
                && action.nActionMode != TL_PadAction.factoryType.ft_Text) {
            PointF end = action.ptSizingEnd == null ? upPoint : action.ptSizingEnd;
            action.points.add(end);
        } else if (action.nActionMode != TL_PadAction.factoryType.ft_Text) {
            action.points.add(upPoint);
        }
        // The id reads "<time><random>###_SharpsChange_<fileId>_<page>", so it carries the page
        // the stroke belongs to.
        action.id = newActionId() + "###_SharpsChange_" + page[0] + "_" + page[1];
        action.sID = mySelf.peerId;
        action.fromID = mySelf.peerId;
        action.nickname = mySelf.nickName;
        action.whiteboardID = page[2];
        action.nDocID = page[0];
        action.nPage = page[1];
        action.isNew = true;
        // Sent with code 1; the stroke is not added to mData here, so this view shows it only once
        // it sits in mData's list for this page.
        mPadMgr.SendActions(1, action);
        // Marks this user at the release point in view pixels; updatePaintData skips the user's
        // own strokes, so this is their only marker.
        if (mPaintPadActionUp != null) {
            mPaintPadActionUp.drawActionUp(new PointF(upPoint.x * scale(), upPoint.y * scale()), mySelf.peerId);
        }
    }

    private void startTextInput(PointF point) {
        mTextPoint = point;
        if (mEditTextInputControl != null) {
            // The preview gets its position and font size in view pixels: font size 24 at scale
            // 0.5 gives 12 px.
            mEditTextInputControl.showTextInput(point.x * scale(), point.y * scale(),
                    (int) (GlobalToolsType.global_fontsize * scale()), GlobalToolsType.global_fontcolor);
        }
        // Showing the popup needs an Activity context for its decor view, and initInputPop must
        // have run before.
        if (mInputPop != null && mContext instanceof Activity) {
            // Clears the previous text; the afterTextChanged this triggers passes "" to the
            // preview.
            mInputText.setText("");
            mInputPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void textChange(String text) {
        // Does nothing while no text point is pending, for example after the popup has closed.
        if (mEditTextInputControl != null && mTextPoint != null) {
            mEditTextInputControl.changeTextInput(text);
        }
    }

    /** The typed text becomes a text stroke at the tapped point. */
    @Override
    public void ShowText(String text) {
        // The point is read before dismiss, because the dismiss listener sets mTextPoint to null.
        PointF point = mTextPoint;
        // Empty text sends nothing, but the popup still closes.
        if (point != null && !TextUtils.isEmpty(text) && mPadMgr != null) {
            TL_PadAction action = new TL_PadAction();
            action.nActionMode = TL_PadAction.factoryType.ft_Text;
            action.sText = text;
            action.bIsFill = true;
            action.nPenColor = GlobalToolsType.global_fontcolor;
            action.nPenWidth = GlobalToolsType.global_fontsize;
            action.boardType = mBoardType;
            action.points.add(point);
            // finish adds no point for text, so the stroke keeps only the tapped point; finish
            // also fires the action-up hook there.
            finish(action, point);
        }
        if (mInputPop != null) {
            mInputPop.dismiss();
        }
    }
}
