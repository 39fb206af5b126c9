/*
 * Floating page-control bar for a shared document: it shows the page numbers and the state of the
 * previous/next, zoom, reload, full-screen and window buttons, and turns clicks into whiteboard
 * actions. Page state arrives as a JSON string in setPageViewState, which updates the buttons on
 * the UI thread, copies page counts into the open document and the ShowPageBean, resets zoom to
 * 100% and then applies the student page-turn permissions. A page turn is either published as a
 * signaling message during class for permitted users or applied locally through SharePadMgr, and
 * the listener is told in both cases. Reload is held off by a 5-second Timer flag, and the bar can
 * be dragged within the parent size given to setPageParentViewSize.
 */
package com.belbezo.viewUi;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.belbezo.R;
import com.belbezo.bean.ShareDoc;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.interfaces.ReloadListener;
import com.belbezo.interfaces.YSWhiteboardListener;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.RoomControler;
import com.belbezo.manage.SharePadMgr;
import com.belbezo.manage.WBSession;
import com.belbezo.tools.DocumentUtil;
import com.belbezo.utils.SignalingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/****************************************
 * 功能说明: 调页UI
 ******************************************/
public class YSPagesView extends LinearLayout implements
        View.OnClickListener, ReloadListener {
    private Context mContext;
    private ImageView iv_reload;
    private ImageView iv_left;
    private TextView tv_nums;
    private ImageView iv_right;
    private ImageView iv_large;
    private ImageView iv_small;
    private ImageView iv_full;      //全屏
    private ImageView iv_reset_window;  //重置窗口
    private ImageView iv_close_window;  //关闭窗口
    /**
     * Document whose page state this bar shows and edits; reload, page turns and the full-screen
     * and close actions all read their file id from it.
     */
    private ShowPageBean mShowPageBean;
    private boolean isFullScreen = false;
    /**
     * Parent width and height used to clamp dragging; both stay 0 until setPageParentViewSize is
     * called, so the right and bottom clamps have no real bounds before then.
     */
    private int[] mPageParentViewSize = {0, 0};
    /**
     * Set to true by Time() and cleared from the Timer's thread once the delay runs out.
     */
    private boolean mTimestatu = false;     //重新加载后5秒内不可再次重新加载

    private boolean isMaxWindow;    //是否最大画布

    /**
     * Compared with 1f in resetLargeOrSmallScale; only setScale changes it, so whoever applies a
     * zoom must keep it in step.
     */
    private float mScale;//文档缩放比例

    private YSWhiteboardListener mOnYSWhiteboardListener;

    private Timer timer;
    private TimerTask task;

    public YSPagesView(Context context) {
        this(context, null);
    }

    public YSPagesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initListener, because the listener wiring uses the button views
     * that initView looks up.
     */
    public YSPagesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initListener();
    }

    private void initView() {
        // Inflating with this bar as the attached root makes the buttons its direct children, so
        // the findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.ys_item_pages_view, this, true);

        iv_reload = (ImageView) findViewById(R.id.page_iv_reload);
        iv_left = (ImageView) findViewById(R.id.page_iv_left);
        tv_nums = (TextView) findViewById(R.id.page_tv_nums);
        iv_right = (ImageView) findViewById(R.id.page_iv_right);
        iv_large = (ImageView) findViewById(R.id.page_iv_large);
        iv_small = (ImageView) findViewById(R.id.page_iv_small);
        iv_full = findViewById(R.id.page_iv_full_screen);
        iv_reset_window = findViewById(R.id.page_iv_reset_max_window);
        iv_close_window = findViewById(R.id.page_iv_close_window);
        // Shows 1 / 1 until the first page state arrives.
        tv_nums.setText(String.format("%s  /  %s", 1, 1));
        setBackgroundResource(R.drawable.ys_shape_page_back);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) mContext.getResources().getDimension(R.dimen.dp_2);
        setPadding(0, padding, 0, padding);

        // The reset and close buttons are only for multi-whiteboard mode; setMaxView may show them
        // again later.
        if (!RoomControler.isMultiWhiteboard()) {//非多白板
            iv_reset_window.setVisibility(View.GONE);
            iv_close_window.setVisibility(View.GONE);
        }
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float mScale) {
        this.mScale = mScale;
    }

    public ShowPageBean getShowPageBean() {
        return mShowPageBean;
    }

    public void setShowPageBean(ShowPageBean showPageBean) {
        this.mShowPageBean = showPageBean;
    }

    /**
     * 是否最大化画布
     */
    public void setMaxWindow(boolean isMaxWindow) {
        this.isMaxWindow = isMaxWindow;
        setMaxView(isMaxWindow);
    }

    /**
     * Shows the reset and close window buttons only when all of these hold: multi-whiteboard mode,
     * a maximized canvas, and a known local user with the teacher role; otherwise it hides both.
     */
    private void setMaxView(boolean isMaxWindow) {
        RoomUser localUser = YSRoomInterface.getInstance().getMySelf();
        if (RoomControler.isMultiWhiteboard() && isMaxWindow && localUser != null &&
                localUser.role == RoomUser.ROLE_TYPE_TEACHER) {
            iv_close_window.setVisibility(View.VISIBLE);
            iv_reset_window.setVisibility(View.VISIBLE);
        } else {
            iv_close_window.setVisibility(View.GONE);
            iv_reset_window.setVisibility(View.GONE);
        }
    }

    /**
     * Entering full screen hides the window buttons whatever isMaxWindow holds; leaving it
     * restores them only if the canvas is maximized, and setMaxView still checks the mode and
     * role.
     */
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        if (isFullScreen) {
            iv_full.setImageResource(R.drawable.ys_selector_page_exit_fullscreen);
            setMaxView(false);
        } else {
            if (isMaxWindow) {
                setMaxView(true);
            }
            iv_full.setImageResource(R.drawable.ys_selector_page_fullscreen);
        }
    }

    /**
     * 恢复缩放
     */
    public void resetLargeOrSmallScale() {
        // Returning at 1f avoids a redundant scaleView(1f) callback when zoom is already at 100%.
        if (mScale == 1f) {
            return;
        }

        setLargeAndSmall(1f);
        if (mOnYSWhiteboardListener != null) {
            mOnYSWhiteboardListener.scaleView(1f);
        }
    }
    /**
     * @param num 当前缩放比例
     * @Description 设置放大、缩小按钮状态
     */
    public void setLargeAndSmall(float num) {
        // 1.0 is treated as the minimum and 3.0 as the maximum: at 1.0 only zoom-in is enabled, at
        // 3.0 only zoom-out, and any other value, such as 2.0, enables both. The test is exact
        // float equality, so 2.9999 falls in the middle case.
        if (num == 1.0) {
            iv_large.setImageResource(R.drawable.ys_selector_page_large);
            iv_small.setImageResource(R.mipmap.ys_icon_page_small_disable);
            iv_large.setEnabled(true);
            iv_small.setEnabled(false);
        } else if (num == 3.0) {
            iv_large.setImageResource(R.mipmap.ys_icon_page_large_disable);
            iv_small.setImageResource(R.drawable.ys_selector_page_small);
            iv_large.setEnabled(false);
            iv_small.setEnabled(true);
        } else {
            iv_large.setImageResource(R.drawable.ys_selector_page_large);
            iv_small.setImageResource(R.drawable.ys_selector_page_small);
            iv_large.setEnabled(true);
            iv_small.setEnabled(true);
        }
    }


    /**
     * @param state
     * @Description 设置调页UI
     */
    public void setPageViewState(final String state) {
        // Expects JSON with a "page" object; without one nothing changes, and missing keys read as
        // false or 0 through optBoolean and optInt. Parsing runs on the caller's thread, and the
        // view updates are posted with runOnUiThread, so mContext must be an Activity.
        try {
            JSONObject jsonObject = new JSONObject(state);
            JSONObject pageJson = jsonObject.optJSONObject("page");
            if (pageJson != null) {
                final boolean isNextPage = pageJson.optBoolean("nextPage");
                final boolean isPrevPage = pageJson.optBoolean("prevPage");

                final boolean isNextStep = pageJson.optBoolean("nextStep");
                final boolean isPrevStep = pageJson.optBoolean("prevStep");

                final int currentPage = pageJson.optInt("currentPage");
                final int totalPage = pageJson.optInt("totalPage");

                final int pptstep = pageJson.optInt("pptstep");
                final int steptotal = pageJson.optInt("steptotal");

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Previous stays active if either a previous page or a previous animation
                        // step exists, so stepping back within a slide also keeps the arrow
                        // usable.
                        if (isPrevPage || isPrevStep) {
                            iv_left.setImageResource(R.drawable.ys_selector_page_left);
                            iv_left.setEnabled(true);
                        } else {
                            iv_left.setImageResource(R.mipmap.ys_icon_page_left_disable);
                            iv_left.setEnabled(false);
                        }

                        if (isNextPage || isNextStep) {
                            iv_right.setImageResource(R.drawable.ys_selector_page_right);
                            iv_right.setEnabled(true);
                        } else {
                            iv_right.setImageResource(R.mipmap.ys_icon_page_right_disable);
                            iv_right.setEnabled(false);
                        }

                        // A 0 in either count leaves the label as it was; for example currentPage
                        // 3 with totalPage 0 keeps showing 1 / 1.
                        if (currentPage != 0 && totalPage != 0) {
                            String pageNums = currentPage + "  /  " + totalPage;
                            tv_nums.setText(pageNums);
                        }

                        // For web-view documents the page state comes from the document itself, so
                        // it is copied into the first open document and into mShowPageBean's file
                        // data, and the zoom buttons are hidden.
                        if (DocumentUtil.isWebView(mShowPageBean) && currentPage != 0 && totalPage != 0) {    //webview文档
                            ArrayList<ShareDoc> openDocs = MultiWhiteboardManager.getInstance().getOpenDocs();
                            if (openDocs.size() > 0) {
                                ShareDoc shareDoc = openDocs.get(0);
                                if (shareDoc != null) {
                                    shareDoc.setCurrentPage(currentPage);
                                    shareDoc.setPagenum(totalPage);
                                    shareDoc.setPptstep(pptstep);
                                    shareDoc.setSteptotal(steptotal);
                                }
                            }

                            if (mShowPageBean != null && mShowPageBean.getFiledata() != null) {
                                mShowPageBean.getFiledata().setCurrpage(currentPage);
                                mShowPageBean.getFiledata().setPagenum(totalPage);
                                mShowPageBean.getFiledata().setPptstep(pptstep);
                                mShowPageBean.getFiledata().setSteptotal(steptotal);
                            }
                            iv_large.setVisibility(View.GONE);
                            iv_small.setVisibility(View.GONE);
                        } else {
                            iv_large.setVisibility(View.VISIBLE);
                            iv_small.setVisibility(View.VISIBLE);
                        }
                        //每次切换文档或翻页恢复100%
                        resetLargeOrSmallScale();

                        // The permission checks come last so they override the arrow states set
                        // above. A student's arrows are disabled before class unless students may
                        // turn pages, and during class unless turning is allowed, the student can
                        // draw and it is not a parent-room lecture.
                        RoomUser localUser = YSRoomInterface.getInstance().getMySelf();
                        if (localUser != null && localUser.role == RoomUser.ROLE_TYPE_STUDENT) {
                            if (!WBSession.isClassBegin) {//老师未上课前，白板取默认值
                                if (!RoomControler.isStudentCanTurnPage()) {
                                    disablePageTurning();
                                }
                            } else {
                                if (RoomControler.isStudentCanTurnPage()) {
                                    //1、允许学生画画的情况下，给翻页控制启用权
                                    //2、关联父房间授课时, 学生不能翻页
                                    if (!localUser.canDraw || WBSession.isParentRoomLecture) {
                                        disablePageTurning();
                                    }
                                } else {
                                    disablePageTurning();
                                }
                            }
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from the constructor; every button is routed to onClick, which dispatches by view id.
     */
    public void initListener() {
        iv_reload.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_large.setOnClickListener(this);
        iv_small.setOnClickListener(this);
        iv_full.setOnClickListener(this);
        iv_reset_window.setOnClickListener(this);
        iv_close_window.setOnClickListener(this);
    }

    /**
     * Greys out and disables both arrows, leaving the page label and zoom buttons unchanged.
     */
    public void disablePageTurning() {
        if (iv_left != null && iv_right != null) {
            iv_left.setImageResource(R.mipmap.ys_icon_page_left_disable);
            iv_right.setImageResource(R.mipmap.ys_icon_page_right_disable);
            iv_left.setEnabled(false);
            iv_right.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_iv_reload) {
            reload();
        } else if (id == R.id.page_iv_left) {
            leftAndRightTrades(false);
        } else if (id == R.id.page_iv_right) {
            leftAndRightTrades(true);
        } else if (id == R.id.page_iv_large) {
            documentZoomInAndOut(true);
        } else if (id == R.id.page_iv_small) {
            documentZoomInAndOut(false);
        } else if (id == R.id.page_iv_full_screen) {
            // The local state is toggled first so that the listener receives the new full-screen
            // value together with the file id.
            setFullScreen(!isFullScreen);
            if (mOnYSWhiteboardListener != null && getShowPageBean() != null && getShowPageBean().getFiledata() != null) {
                mOnYSWhiteboardListener.setFullScreen(getShowPageBean().getFiledata().getFileid(), isFullScreen);
            }
        } else if (id == R.id.page_iv_reset_max_window) {
            if (mOnYSWhiteboardListener != null) {
                mOnYSWhiteboardListener.resetMaxWindow();
            }
        } else if (id == R.id.page_iv_close_window) {
            if (mOnYSWhiteboardListener != null && getShowPageBean() != null && getShowPageBean().getFiledata() != null) {
                mOnYSWhiteboardListener.closeWindow(getShowPageBean().getFiledata().getFileid(), getShowPageBean().getSourceInstanceId());
            }
        }
    }

    /**
     * @Description 重新加载
     */
    public void reload() {
        // Does nothing while the 5-second lock is on or when there is no file data. For file id
        // "0" the reload itself is skipped, but the listener is still registered and the lock
        // still starts. The reloading icon set by loadStatus(true) is switched back in
        // reloadSuccess when SharePadMgr reports back.
        if (!mTimestatu && mShowPageBean != null && mShowPageBean.getFiledata() != null) {
            String mFieid = mShowPageBean.getFiledata().getFileid();
            SharePadMgr.getInstance().setreloadListener(this);
            if (!mFieid.equals("0")) {
                loadStatus(true);
                SharePadMgr.getInstance().reloadCurrentDoc(mShowPageBean, !RoomControler.isMultiWhiteboard());
            }
            Time();
        }
    }

    /**
     * true shows the reloading icon and false shows the normal reload icon.
     */
    public void loadStatus(boolean load) {
        if (iv_reload != null) {
            iv_reload.setImageResource(load ?
                    R.mipmap.ys_icon_page_reloading : R.mipmap.ys_icon_page_reload);
        }
    }

    /**
     * Only the direction is passed on; the listener works out the zoom step, and the buttons
     * change only when setLargeAndSmall is called.
     */
    private void documentZoomInAndOut(boolean b) {
        if (mOnYSWhiteboardListener != null) {
            mOnYSWhiteboardListener.scaleView(b);
        }
    }

    /**
     * @param isNext 是否下一页
     * @Description 翻页操作
     */
    private void leftAndRightTrades(boolean isNext) {
        // Web-view documents turn their own pages, so for them only the listener callback at the
        // end runs.
        if (!DocumentUtil.isWebView(mShowPageBean)) {    //不是webView
            //每次切换文档或翻页恢复100%
            resetLargeOrSmallScale();

            // currpage changes before the publishing path is chosen, so both branches carry the
            // new page; for example, next on page 4 sends page 5.
            if (isNext) {
                mShowPageBean.getFiledata().setCurrpage(mShowPageBean.getFiledata().getCurrpage() + 1);
            } else {
                mShowPageBean.getFiledata().setCurrpage(mShowPageBean.getFiledata().getCurrpage() - 1);
            }
            RoomUser localUser = YSRoomInterface.getInstance().getMySelf();
            // Signaling is used only during class when the local user has role 0, or role 2 with
            // candraw true in its properties. In every other case the change is applied locally
            // through SharePadMgr and not broadcast.
            if (WBSession.isClassBegin && localUser != null && (localUser.role == 0 ||
                    localUser.role == 2 && localUser.properties.containsKey("candraw")
                            && (Boolean) localUser.properties.get("candraw"))) {
                //上课中 可以信令调页
                if (isNext) {
                    // For file "0", a role-0 user turning next past the last page grows the page
                    // count and announces the new total to everyone else through WBPageCount; for
                    // example, next on page 3 of 3 makes currpage 4 and sends totalPage 4.
                    if (mShowPageBean.getFiledata().getFileid().equals("0") && localUser.role == 0 &&
                            mShowPageBean.getFiledata().getCurrpage() > mShowPageBean.getFiledata().getPagenum()) {
                        Map<String, Object> attrs = new HashMap<>();
                        attrs.put("totalPage", mShowPageBean.getFiledata().getCurrpage());
                        attrs.put("fileid", 0);
                        attrs.put("sourceInstanceId", "default");
                        YSRoomInterface.getInstance().pubMsg("WBPageCount","WBPageCount",
                                "__allExceptSender",new JSONObject(attrs).toString(),true,null,null);
                    }

                    // The page count never shrinks: it becomes the larger of the new current page
                    // and the old count.
                    mShowPageBean.getFiledata().setPagenum(Math.max(
                            mShowPageBean.getFiledata().getCurrpage(), mShowPageBean.getFiledata().getPagenum()));
                }
                SignalingUtils.pubShowPageSignaling(mShowPageBean);
            } else {
                try {
                    // The local path rebuilds JSON from the bean's toString; the second argument
                    // is true only outside multi-whiteboard mode.
                    JSONObject jsonObject = new JSONObject(mShowPageBean.toString());
                    SharePadMgr.getInstance().acceptShowPage(jsonObject, RoomControler.isMultiWhiteboard() ? false : true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (mOnYSWhiteboardListener != null) {
            mOnYSWhiteboardListener.pageTurn(isNext);
        }
    }

    /**
     * @param v_size int[0]:宽度 int[1]:高度
     * @Description 设置父容器的宽高
     */
    public void setPageParentViewSize(int[] v_size) {
        mPageParentViewSize = v_size;
    }

    /**
     * Moves the bar by the drag offset and clamps it inside the parent while keeping its size.
     * Example: parent 1000 wide, bar at left 900 and 200 wide, moved by +50, gives right 1150,
     * which is clamped to right 1000 and left 800. The right and bottom clamps run after the left
     * and top ones, so a bar wider than the parent ends up against the right edge with a negative
     * left.
     */
    private void moveWindows(int moveX, int moveY) {
        //获取移动后的左、上、右、下px坐标
        int left = getLeft() + moveX;
        int top = getTop() + moveY;
        int bottom = getBottom() + moveY;
        int right = getRight() + moveX;
        if (left < 0) {//处理滑出左边的问题
            left = 0;
            right = getWidth();
        }
        if (top < 0) {//处理滑出顶部的问题
            top = 0;
            bottom = getHeight();
        }
        if (right > mPageParentViewSize[0]) {//处理滑出右边的问题
            right = mPageParentViewSize[0];
            left = mPageParentViewSize[0] - getWidth();
        }
        if (bottom > mPageParentViewSize[1]) {//处理滑出底部的问题
            bottom = mPageParentViewSize[1];
            top = mPageParentViewSize[1] - getHeight();
        }

        //设置不能超出父容器的处理
        layout(left, top, right, bottom);
    }

    /**
     * Touch-down point inside the bar, used as the anchor for dragging.
     */
    public float downX;
    public float downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x;
        float y;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE://处理拖动的事件
                x = event.getX();
                y = event.getY();
                // getX and getY are measured from this view, which each layout call moves, so
                // every move shifts the bar by how far the finger has drifted from the anchor
                // point.
                moveWindows((int) (x - downX), (int) (y - downY));
                break;
            case MotionEvent.ACTION_UP://处理点击的事件
                // Every ACTION_UP calls performClick, even after a drag, and returning true
                // consumes all events so the bar handles the whole gesture itself.
                performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setYSWhiteboardListener(YSWhiteboardListener whiteboardUIListener) {
        this.mOnYSWhiteboardListener = whiteboardUIListener;
    }

    /**
     * Starts the 5-second reload lock; release() first cancels any earlier timer so only one
     * unlock is pending.
     */
    public void Time() {
        release();
        mTimestatu = true;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                mTimestatu = false;
            }
        };

        timer.schedule(task, 5000);//5s后
    }

    /**
     * Cancels and drops the timer and its task; mTimestatu is not changed here.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * SharePadMgr calls this back after reload() registers the bar, and the icon reset is posted
     * to the Activity's UI thread because the caller's thread is not assumed.
     */
    @Override
    public void reloadSuccess() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadStatus(false);
            }
        });
    }
}
