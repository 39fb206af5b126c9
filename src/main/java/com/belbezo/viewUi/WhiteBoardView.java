/*
 * Hosts a whiteboard page made of a drawing pad, a page-navigation view and a frame for overlays.
 * The pad is sized to the largest 16:9 box that fits the available area. Size, page and permission
 * changes from the base class resize the pad, push drawing data and refresh the navigation state
 * built by calPageData. Drags on the pad pan it through a Translation helper, and zoom requests
 * update the helper, the pad and the page view together. It also shows a text-entry box for the
 * pad, plus other users' nicknames, each removed after three one-second ticks.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.belbezo.R;
import com.belbezo.bean.DocumentActionBean;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.common.PaintPadView;
import com.belbezo.interfaces.EditTextInputControl;
import com.belbezo.interfaces.PaintPadActionUp;
import com.belbezo.manage.RoomControler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 白板视图
 */
public class WhiteBoardView extends BaseMultiWhiteboard implements PaintPadActionUp, EditTextInputControl {

    private YSPagesView mPagesView;
    private Context mContext;
    private Translation mTranslation;
    /**
     * Holds the nickname labels still on screen, each tagged with its remaining seconds, which
     * MyRunnable counts down.
     */
    private ArrayList txtList = new ArrayList();
    /**
     * Runs the label countdown. It is set to null on detach, and drawActionUp recreates it if
     * needed.
     */
    private Handler myhandler = new Handler();
    /**
     * Created with the first label. It stays non-null while attached even when no labels remain,
     * so drawActionUp decides whether to repost it.
     */
    private Runnable mRunnable;
    private FrameLayout mFrameLayout;
    private PaintPadView mPaintPadView;
    /**
     * Non-null only while a text box is shown; removeEditText clears it.
     */
    public EditText paintPadLocationEditText;

    public WhiteBoardView(Context context) {
        this(context, null);
    }

    public WhiteBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ys_white_board_view;
    }

    @Override
    protected void initView() {
        mPaintPadView = (PaintPadView) findViewById(R.id.wb_paint);
        mPagesView = (YSPagesView) findViewById(R.id.wb_page);
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_whiteboard);
    }

    @Override
    protected void initData() {
        mPagesView.setYSWhiteboardListener(this);
        mPagesView.setScale(1.0F);
        // updateViewSize and both scaleView methods use this, so they depend on initData having
        // run.
        mTranslation = new Translation();
        mPaintPadView.setmPaintPadActionUp(this);
        mPaintPadView.setmEditTextInputControl(this);
        // Drag distances reported by the pad are routed into the Translation pan.
        mPaintPadView.SetPaintToMove(new PaintPadView.toMove() {
            @Override
            public void onTouchMove(float distanceX, float distanceY) {
                if (mPaintPadView != null)
                    responseOnTouchMove(distanceX, distanceY);
            }
        });
    }

    public void responseOnTouchMove(float distanceX, float distanceY) {
        mTranslation.setTranslationXY(distanceX, distanceY);
    }


    @Override
    public void setChildViewSize(int[] childViewSize) {
        // The pad is refitted to the new available size before redrawing, so the paint data is
        // drawn at the updated draw size.
        super.setChildViewSize(childViewSize);
        updateViewSize();
        updatePaintData();
    }

    @Override
    public void updatePaintData(String paintPadKey, HashMap<String, ArrayList<TL_PadAction>> mAllPagePadActionsMap) {
        super.updatePaintData(paintPadKey, mAllPagePadActionsMap);
        updatePaintData();
    }

    @Override
    public void setShowPageBean(ShowPageBean showPageBean) {
        // Pushes the new page to both the pad and the page-navigation view.
        super.setShowPageBean(showPageBean);
        if (mPaintPadView != null)
            mPaintPadView.updateShowPageBean(showPageBean);
        if (mPagesView != null) {
            mPagesView.setShowPageBean(getShowPageBean());
        }
        if (mPagesView != null) {
            mPagesView.setShowPageBean(getShowPageBean());
        }
    }

    @Override
    public void updatePermission(boolean is) {
        super.updatePermission(is);
        // Rebuilds the navigation state after the base class applies the permission.
        mPagesView.setPageViewState(calPageData());
    }

    public void updateViewSize() {
        int[] whiteboardSize = getChildViewSize();

        //判断宽高
        if (whiteboardSize == null || whiteboardSize[0] == 0 || whiteboardSize[1] == 0)
            return;

        double width;
        double height;
        //按16:9比例适配到可用区域内
        if (16.0 / 9 > ((whiteboardSize[0] * 1.0) / whiteboardSize[1])) {
            width = whiteboardSize[0];
            height = width * 1.0 / (16.0 / 9);
        } else {
            height = whiteboardSize[1];
            width = height * 1.0 * (16.0 / 9);
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPaintPadView.getLayoutParams();
        // The casts truncate, so 562.5 becomes 562.
        lp.width = (int) width;
        lp.height = (int) height;
        lp.gravity = Gravity.CENTER;
        Log.e("@@@", "checkWhiteboardSize: " + width + "," + height);
        mPaintPadView.setLayoutParams(lp);
        mPaintPadView.setDrawSize(lp.width, lp.height);
        // Translation stores this unscaled size and uses the child view as the container its pan
        // limits are measured against.
        mTranslation.setNormalWidthAndH(lp.width, lp.height, mPaintPadView, getChildView());
    }


    private void updatePaintData() {
        if (mPaintPadView != null)
            mPaintPadView.updatePaintData(getPageKey(), getFilesDataMap());
    }


    @Override
    public void scaleView(float s) {
        // Sets an absolute zoom; unlike the stepped version, it leaves the page view's zoom
        // untouched.
        mTranslation.setScale(s);
        mPaintPadView.setMove(s);
    }

    @Override
    public void scaleView(boolean isBigger) {
        // Steps the zoom by 0.5 within 1 to 3 and passes the clamped value to both the pad and the
        // page view.
        mTranslation.largeOrSmallView(isBigger);
        mPaintPadView.setMove(mTranslation.getZoom());
        mPagesView.setLargeAndSmall(mTranslation.getZoom());
    }

    @Override
    public void pageTurn(boolean isNextOrLast) {
        super.pageTurn(isNextOrLast);
        mPagesView.setPageViewState(calPageData());
    }


    @Override
    public String calPageData() {
        DocumentActionBean documentActionBean = new DocumentActionBean();
        DocumentActionBean.Page page = new DocumentActionBean.Page();

        int currentPage;
        int totalPage;

        // Requires a show-page bean whose file data is already set.
        currentPage = getShowPageBean().getFiledata().getCurrpage();
        totalPage = getShowPageBean().getFiledata().getPagenum();
        page.setCurrentPage(currentPage);
        page.setTotalPage(totalPage);
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        // Previous is allowed past page 1. Next is allowed before the last page, and on the last
        // page only when the local user has role 0 and the file id is "0". Example: page 3 of 3
        // gives previous true and next false unless that case holds.
        if (currentPage > 1) {
            page.setPrevPage(true);
        } else {
            page.setPrevPage(false);
        }
        if (currentPage < totalPage) {
            page.setNextPage(true);
        } else if (mySelf != null && mySelf.role == 0 && getShowPageBean().getFiledata().getFileid().equals("0")) {
            page.setNextPage(true);
        } else {
            page.setNextPage(false);
        }
        documentActionBean.setPage(page);
        return documentActionBean.toString();
    }

    @Override
    public void clearEvent() {
        if (mPaintPadView != null)
            mPaintPadView.clearEvent();
    }

    @Override
    public void clearPaint() {
        if (mPaintPadView != null)
            mPaintPadView.clearPaint();
    }

    /**
     * 显示文字输入框
     *
     * @param defaultX
     * @param defaultY
     * @param fontSize
     * @param surrentfontColor
     */

    @Override
    public void showTextInput(float defaultX, float defaultY, int fontSize, int surrentfontColor) {
        // Each call creates a new box; removeEditText removes only the one currently referenced.
        paintPadLocationEditText = new EditText(getContext());
        paintPadLocationEditText.setTextColor(surrentfontColor);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so fontSize is taken in pixels.
        paintPadLocationEditText.setTextSize(0, (fontSize));
        paintPadLocationEditText.setPadding(0, 0, 0, 0);

        paintPadLocationEditText.setBackground(getResources().getDrawable(R.drawable.ys_paintpad_ed_bg));
        // Caps the width so the box cannot run past the frame's right edge from its x position.
        paintPadLocationEditText.setMaxWidth((int) (mFrameLayout.getMeasuredWidth() - defaultX));
        paintPadLocationEditText.setMinWidth(30);
        paintPadLocationEditText.setCursorVisible(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The given point is relative to the pad, so the pad's offset inside the frame is added.
        layoutParams.leftMargin = (int) (defaultX + mPaintPadView.getLeft());
        layoutParams.topMargin = (int) (defaultY + mPaintPadView.getTop());

        paintPadLocationEditText.setLayoutParams(layoutParams);
        mFrameLayout.addView(paintPadLocationEditText);
    }

    @Override
    public void changeTextInput(String textInput) {
        if (paintPadLocationEditText != null)
            paintPadLocationEditText.setText(textInput);
    }

    @Override
    public void removeEditText() {
        if (paintPadLocationEditText != null) {
            // Clearing the reference makes changeTextInput ignore text once the box is gone.
            mFrameLayout.removeView(paintPadLocationEditText);
            paintPadLocationEditText = null;
        }
    }

    @Override
    public void drawActionUp(PointF point, String peerId) {
        if (RoomControler.isShowWriteUpTheName()) {
            // Only strokes from other users who are found in the room get a label.
            if (!TextUtils.isEmpty(peerId) && !peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
                RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
                if (user != null) {
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(Color.BLACK);
                    textView.setText(user.nickName);
                    textView.setTextSize(8f);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // The pad is centered in the frame, so half the size difference is its offset.
                    // Adding it maps the pad-relative point into frame coordinates.
                    int marginLeft = (mFrameLayout.getMeasuredWidth() - mPaintPadView.getMeasuredWidth()) / 2;
                    int marginTop = (mFrameLayout.getMeasuredHeight() - mPaintPadView.getMeasuredHeight()) / 2;

                    layoutParams.setMargins((int) (point.x + marginLeft), (int) (point.y + marginTop), 0, 0);
                    textView.setLayoutParams(layoutParams);
                    // 剩余显示秒数
                    textView.setTag(3);
                    txtList.add(textView);
                    mFrameLayout.addView(textView);
                    if (myhandler == null)
                        myhandler = new Handler();
                    // The countdown reposts itself only while labels remain. Once it has stopped,
                    // the first new label (list size 1) restarts it; with more labels, it is
                    // already scheduled.
                    if (mRunnable == null) {
                        mRunnable = new MyRunnable();
                        myhandler.postDelayed(mRunnable, 1000);
                    } else if (txtList.size() == 1) {
                        myhandler.postDelayed(mRunnable, 1000);
                    }
                }
            }
        }
    }

    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            // Walking backwards keeps the indices valid while expired labels are removed.
            for (int i = txtList.size() - 1; i >= 0; --i) {
                TextView view = (TextView) txtList.get(i);
                int ttl = (int) view.getTag() - 1;
                view.setTag(ttl);
                if (ttl == 0) {
                    mFrameLayout.removeView(view);
                    txtList.remove(view);
                }
            }
            // Rescheduling stops once the list is empty, which is why drawActionUp restarts it for
            // the next label.
            if (txtList.size() > 0)
                myhandler.postDelayed(this, 1000);
        }
    }

    @Override
    public void exitFullScreen() {
        super.exitFullScreen();
        if (mPagesView != null)
            mPagesView.setFullScreen(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any pending countdown and drops the handler and runnable, so a later
        // drawActionUp creates fresh ones.
        if (myhandler != null) {
            myhandler.removeCallbacks(mRunnable);
            mRunnable = null;
            myhandler = null;
        }
        if (mPagesView != null) {
            mPagesView.release();
        }
    }


}
