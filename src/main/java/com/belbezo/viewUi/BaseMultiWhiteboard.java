/*
 * An abstract floating document window placed inside a FrameLayout whiteboard container, where
 * subclasses supply the layout, views, data and paint handling. The base class sizes each window
 * to 60% of the container height at a 5:3 aspect and places it at a random spot. It switches the
 * window between floating, enlarged and full-screen layouts. A teacher, or anyone granted window
 * permission, drags a window by its actionbar or pinches it with two fingers. Either gesture is
 * previewed on a translucent placeholder in the parent and then committed to the layout params.
 * Each state change is published as a room message carrying position and size ratios relative to
 * the container. setWhiteboardParentView must run before the show path, because it records the
 * parent, reads container sizes from WhiteboardInfo and computes the first geometry.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.belbezo.R;
import com.belbezo.bean.DocumentActionBean;
import com.belbezo.bean.MsgType;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.interfaces.YSWhiteboardListener;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.RoomControler;
import com.belbezo.manage.WBSession;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.tools.DocumentUtil;
import com.ysresources.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多白板基类
 */
public abstract class BaseMultiWhiteboard extends LinearLayout implements
        View.OnClickListener,
        View.OnTouchListener,
        YSWhiteboardListener {
    /**
     * Kept from the constructor and used for inflation, resources and creating the placeholder
     * view.
     */
    protected Context mContext;
    private View mChildView;//白板子布局
    protected int mMySelfRole;//当前登录角色
    /**
     * initWhiteboard sets this true only for the teacher role, and updateTeacherPermission can
     * change it later. It gates onClick, onTouch and the pinch branch of dispatchTouchEvent.
     */
    protected boolean canOptionWindow = false;//该学生或老师是否可操作白板窗口(最大化，最小化，关闭，拖动，缩放等)
    /**
     * When true and the role is student, dispatchTouchEvent skips all window handling and passes
     * events straight to the children.
     */
    private boolean stuDrawPermission = false;//学生是否有画笔权限
    private ShowPageBean mShowPageBean;//白板对应的操作的数据结构
    protected FrameLayout mParentView;//白板此时所处的白板父容器
    private YSWhiteboardListener mYSWhiteboardListener;//白板操作回调接口
    /**
     * The no-argument publish method sends this value as the message type. Callers set it to
     * "small", "resize", "drag" or "full" just before publishing, and until then it stays "init"
     * for the first publish.
     */
    private String mPubMsgType = "init";//记录发送操作类型，默认为初始化
    private boolean isFullScreen;//判断是否为全屏白板
    /**
     * setShowPageBean sets this true for whiteboard pages and for default pages shown before class
     * begins. maxWindow and release are the only places that clear it.
     */
    private boolean isMaxWindow;//偏大化窗口

    //子布局中的字段信息
    private HashMap<String, ArrayList<TL_PadAction>> mFilesDataMap;
    /**
     * Set together with mFilesDataMap by updatePaintData, and nulled by release.
     */
    private String mPageKey;

    /**
     * Floating size in pixels. The height comes from the container height and the width is
     * height*5/3, unless scaleWindow has scaled or clamped the two separately.
     */
    protected int[] mWindowSize = new int[2];//窗口大小（width/height）
    /**
     * calculateScale uses this as the width floor for pinch resizing, so a window cannot be
     * pinched narrower than its initial width.
     */
    protected int[] mOriginWindowSize = new int[2];//窗口原始大小，不能小于这个大小（width/height）
    /**
     * The area handed to setChildViewSize. In floating mode the actionbar height is subtracted
     * from the window height.
     */
    protected int[] mChildViewSize = new int[2];//子布局大小
    protected int mWindowActionbarHeight;//白板Action高度
    /**
     * Used for every bounds check and ratio. The content height in mContentSize only affects the
     * first random top position.
     */
    protected int[] mWhiteboardSize = new int[2];//该白板窗口所在白板容器大小（width/height）
    protected int[] mContentSize = new int[2];//白板内容显示区域（width/height）
    /**
     * Left and top margin of the floating window inside the container.
     */
    protected int[] mPosition = new int[2];//白板窗口所在的坐标位置（相对于白板容器）
    /**
     * Window size divided by container size, published as width/height. It is 1 in enlarged or
     * full-screen mode. Example: a 600x360 window in a 1200x600 container gives 0.5 and 0.6.
     */
    protected double[] mScaleOfSize = new double[2];//比例（移动设备）
    /**
     * Position divided by free space (container minus window), so 0 means the left/top edge and 1
     * means the right/bottom edge. Example: a 500-wide window at left 250 in a 1000-wide container
     * gives 0.5. Published as x/y.
     */
    protected double[] mScaleOfPosition = new double[2];//位置比例（移动设备）
    private LinearLayout mWhiteboardActionbar;//白板操作按钮
    /**
     * Translucent placeholder added to the parent while a drag or pinch is in progress. While it
     * is non-null, focus returns early.
     */
    private View mCacheView;//缓存可移动，可缩放的view
    /**
     * Touch-down point in actionbar coordinates. onTouch subtracts it from later MOVE points to
     * get the drag offset.
     */
    public float downX, downY;
    /**
     * Drag offset since touch-down, clamped by calculateDxDy and reset to zero after ACTION_UP.
     */
    private int dx, dy;//上下左右移动的坐标
    /**
     * -1 means no pending pinch factor, and scaleView and scaleWindow both ignore -1.
     */
    private float mSelfScale = -1;
    private boolean isScale = false;//是否正在触摸缩放中
    private boolean isMove = false;//是否正在触摸移动中
    /**
     * Finger spacing recorded when the second pointer goes down. Pinch scale is measured against
     * it.
     */
    private float mBeforeScaleLength;
    /**
     * Handled like isMaxWindow for layout: the window fills the container with no border and no
     * actionbar.
     */
    private boolean isSingleWhiteboard;//是否为单独为图片加载白板


    public BaseMultiWhiteboard(Context context) {
        this(context, null);
    }

    public BaseMultiWhiteboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here. Because init runs inside this superclass constructor,
     * subclass overrides of getLayoutId, initView and initData run before the subclass's own field
     * initializers.
     */
    public BaseMultiWhiteboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflated without a parent, so the layout file's root params are ignored, and addView
        // then gives the child MATCH_PARENT in both directions.
        mChildView = LayoutInflater.from(mContext).inflate(getLayoutId(), null, false);
        mChildView.setOnClickListener(this);//主要用于抬起子布局中的所有白板
        addView(mChildView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        initView();
        initData();
        // Read after initView and initData, so those hooks see a zero actionbar height.
        mWindowActionbarHeight = (int) mContext.getResources().getDimension(R.dimen.dp_22);
    }

    /**
     * 用于加载每个白板自己的布局
     */
    protected abstract int getLayoutId();

    /**
     * 这个方法只在初始化调用一次，这里的话初始化白板的一些变量值
     */
    private void initWhiteboard() {
        // initSize runs first so the border and window sizes exist. canOptionWindow is then reset
        // to teacher-only, which overrides any updateTeacherPermission call made before the parent
        // was attached.
        initSize();
        setBackground(true);
        mMySelfRole = WhiteboardInfo.getInstance().getMyRole();
        canOptionWindow = (mMySelfRole == RoomUser.ROLE_TYPE_TEACHER);
    }

    /**
     * 初始化所需要的View,这里主要是为了在使用的时候把可能会用到的View 定义好，以免空指针的问题
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 根据新的数据来刷新界面
     */
    public void setDocParams(Map<String, Object> param) {}

    /************************************* 白板公共操作 **********************************************/

    /**
     * 设置该白板显示的“数据”
     */
    public void setShowPageBean(ShowPageBean pageBean) {
        mShowPageBean = pageBean;
        // This method only ever sets isMaxWindow to true. A later page that is neither whiteboard
        // nor default keeps the enlarged state until maxWindow(false) or release.
        if (DocumentUtil.isWhiteboard(pageBean)) {
            isMaxWindow = true;
        }
        if (DocumentUtil.isDefault(pageBean)) {
            //默认页在课前,默认为大窗口
            if (!WBSession.isClassBegin) {isMaxWindow = true;}
        }
    }

    /**
     * 初始化窗口位置和大小，仅此一次
     */
    private void initSize() {
        //计算窗口大小
        calculateSize();
        //计算显示在哪个位置
        calculatePosition();
        //更新白板窗口位置信息
        updatePosition();
    }

    /**
     * 初始化窗口位置
     */
    private void calculatePosition() {
        //随机在大白板中显示
        int whiteboardLeftMargin = mWhiteboardSize[0] - mWindowSize[0] - 100;
        // The random left range uses the container width and the top range uses the content
        // height, each minus the window size and a 100-pixel margin. Example: with a container
        // 1200x600, the window is 600x360, so the left bound is 1200-600-100=500. If either bound
        // is not positive, the position keeps its previous value, which is zero at first.
        int whiteboardTopMargin = mContentSize[1] - mWindowSize[1] - 100;
        if (whiteboardLeftMargin > 0 && whiteboardTopMargin > 0) {
            mPosition[0] = Tools.getRandom(0, whiteboardLeftMargin);
            mPosition[1] = Tools.getRandom(0, whiteboardTopMargin);
        }
    }

    /**
     * 更新位置
     */
    private void updatePosition() {
        //处理
        if (mPosition[0] + mWindowSize[0] > mWhiteboardSize[0]) {
            // Pulls the window back so its right or bottom edge does not pass the container edge
            // before the position ratio is derived.
            mPosition[0] = mWhiteboardSize[0] - mWindowSize[0];
        }
        if (mPosition[1] + mWindowSize[1] > mWhiteboardSize[1]) {
            mPosition[1] = mWhiteboardSize[1] - mWindowSize[1];
        }
        //比例
        mScaleOfPosition[0] = mPosition[0] / (double) (mWhiteboardSize[0] - mWindowSize[0]);
        mScaleOfPosition[1] = mPosition[1] / (double) (mWhiteboardSize[1] - mWindowSize[1]);
    }

    /**
     * 取得白板窗口区域大小
     */
    private void calculateSize() {
        //白板父容器大小
        mContentSize[0] = WhiteboardInfo.getInstance().getContentWidth();
        mContentSize[1] = WhiteboardInfo.getInstance().getContentHeight();
        //白板窗口所在白板父容器实际大小
        mWhiteboardSize[0] = WhiteboardInfo.getInstance().getWhiteboardWidth();
        mWhiteboardSize[1] = WhiteboardInfo.getInstance().getWhiteboardHeight();
        //窗口大小
        mWindowSize[1] = mWhiteboardSize[1] * 6 / 10;
        mWindowSize[0] = mWindowSize[1] * 5 / 3;
        //记住特定比例大小
        mOriginWindowSize[0] = mWindowSize[0];
        mOriginWindowSize[1] = mWindowSize[1];
    }


    public ShowPageBean getShowPageBean() {
        return mShowPageBean;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setYSWhiteboardListener(YSWhiteboardListener listener) {
        mYSWhiteboardListener = listener;
    }

    /**
     * 【更新学生权限】
     */
    public void updatePermission(boolean stuDrawPermission) {
        this.stuDrawPermission = stuDrawPermission;
    }

    /**
     * 【更新老师权限】
     */
    public void updateTeacherPermission(boolean isPermission) {
        this.canOptionWindow = isPermission;
    }


    /**
     * 返回不同白板所对应的id
     */
    public String getPageKey() {return mPageKey;}


    /**
     * 返回子布局，可能在其他地方需要取这个子布局
     */
    public View getChildView() {
        return mChildView;
    }

    /**
     * 返回保存已经抽取好的画笔数据(有一定的格式)
     */
    public HashMap<String, ArrayList<TL_PadAction>> getFilesDataMap() {
        return mFilesDataMap;
    }

    public int[] getChildViewSize() {return mChildViewSize;}

    public void setChildViewSize(int[] viewSize) {}

    public void focus() {
        // Does nothing while in full screen or mid-gesture. A whiteboard page is never raised
        // above other windows, but its focus is still reported to the listener.
        if (isFullScreen) {return;}
        if (mCacheView != null) {return;}
        if (!DocumentUtil.isWhiteboard(mShowPageBean)) {
            bringToFront();
        }
        //聚焦回调
        if (mYSWhiteboardListener != null && mShowPageBean != null) {
            mYSWhiteboardListener.windowFocus(mShowPageBean);
        }
    }

    //更新画笔数据
    public void updatePaintData(String pageKey, HashMap<String, ArrayList<TL_PadAction>> filesData) {
        mPageKey = pageKey;
        // Both references are stored as passed in. release later clears this same map object, so
        // any other holder of it sees it empty.
        mFilesDataMap = filesData;

    }

    //更新白板page
    public void updatePage(ShowPageBean pageBean) {
        // Null pages and webview media pages leave the current page untouched.
        if (pageBean == null || pageBean.isMediaOfWebView()) {return;}
        setShowPageBean(pageBean);
    }

    public void addWhiteboardActionbar() {
        // A fresh bar is inflated on each call. Its touch listener drives dragging through
        // onTouch, and its three buttons go to onClick.
        View autionbarView = LayoutInflater.from(mContext).inflate(R.layout.ys_whiteboard_actionbar, null);
        mWhiteboardActionbar = (LinearLayout) autionbarView.findViewById(R.id.wb_actionbar);
        TextView tv_wb_title = (TextView) autionbarView.findViewById(R.id.tv_wb_title);
        ImageView wbClose = (ImageView) autionbarView.findViewById(R.id.iv_wb_close);
        ImageView wbMax = (ImageView) autionbarView.findViewById(R.id.iv_wb_max);
        ImageView wbMin = (ImageView) autionbarView.findViewById(R.id.iv_wb_min);

        mWhiteboardActionbar.setOnTouchListener(this);
        wbClose.setOnClickListener(this);
        wbMax.setOnClickListener(this);
        wbMin.setOnClickListener(this);

        if (mShowPageBean != null && mShowPageBean.getFiledata() != null) {
            // The title is filled only when file data exists. Otherwise the layout's default text
            // stays.
            tv_wb_title.setText(mShowPageBean.getFiledata().getFilename());
        }

        // The actionbar goes in at index 0 so it sits above the content in this vertical layout;
        // show() removes the previous one before calling this.
        addView(autionbarView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mWindowActionbarHeight));
    }

    public void removeWhiteboardActionbar() {
        // Relies on the actionbar being the only child besides mChildView, and on it sitting at
        // index 0 whenever there are two children.
        if (getChildCount() > 1) {
            removeViewAt(0);
        }
    }

    /*****************************************白板层级操作************************************************/

    /**
     * 判断该白板是否处于最上层（忽略隐藏的孩子）
     */
    public boolean isFront() {
        if (mParentView == null) {return false;}
        // Children above this one that are GONE are subtracted from the top index. Example: with 4
        // children, this at index 1 and children 2 and 3 GONE, realZIndex is 3-2=1, so the result
        // is true.
        int index = mParentView.indexOfChild(this);
        //判断真实的z轴,忽视隐藏的孩子
        int realZIndex = mParentView.getChildCount() - 1;//真实z轴
        for (int z = index + 1; z < mParentView.getChildCount(); z++) {
            if (mParentView.getChildAt(z).getVisibility() == View.GONE) {
                realZIndex--;
            }
        }
        return index == realZIndex;
    }
    /*******************************************边框 begin********************************************/

    private void cleanBackground() {
        // Clears the 1dp border padding that setBackground adds in floating mode.
        setBackground(null);
        setPadding(0, 0, 0, 0);
    }

    @SuppressWarnings("deprecation")
    protected void setBackground(boolean bFront) {
        // Audio, enlarged, full-screen and single windows are drawn without a border. Floating
        // windows get a 1dp border on the left, right and bottom, and the top is left to the
        // actionbar.
        if (DocumentUtil.isMp3(mShowPageBean) || isMaxWindow || isFullScreen || isSingleWhiteboard) {
            cleanBackground();
        } else {
            float padding = mContext.getResources().getDimension(R.dimen.dp_1);
            if (bFront) {
                setBackgroundResource(R.drawable.win_border);
            } else {
                setBackgroundResource(R.drawable.win_border_unselect);
            }
            setPadding((int) padding, 0, (int) padding, (int) padding);
        }
    }

    /**
     * 更新层级
     */
    public void updateHierarchy(boolean bFront) {
        // Does nothing until an actionbar has been added, that is, until the window has been shown
        // in floating mode at least once.
        if (mContext == null || mWhiteboardActionbar == null) {return;}
        setBackground(bFront);
        if (bFront) {
            mWhiteboardActionbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pub_black_bg));
        } else {
            mWhiteboardActionbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pub_gray_bg));
        }
    }

    /**
     * 返回level值
     */
    public int getHierarchy() {
        if (mParentView == null) {return 0;}
        // Returns the raw child index, including hidden children, unlike isFront.
        return mParentView.indexOfChild(this);
    }

    /******************************************* 无日志操作 ************************************************/
    public void setViewSizeOfScale(double[] scalesize, boolean silent) {
        //说明视图大小
        if (scalesize == null || scalesize[0] < 0 || scalesize[1] < 0) {return;}
        //设置大小比例(移动设备)
        mWindowSize[1] = (int) (mWhiteboardSize[1] * scalesize[1]);
        mWindowSize[0] = mWindowSize[1] * 5 / 3;
        // In silent, enlarged or full-screen mode the size is only stored, and the next show
        // applies it. Otherwise the factor is the new height over the current height
        // (300/360≈0.83). scaleWindow applies that factor to both current dimensions and does not
        // publish.
        if (!isMaxWindow && !isFullScreen && !silent) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            scaleWindow(((float) mWindowSize[1]) / lp.height, false);
        }
    }

    /*******************************************监听调用方法 begin********************************************/
    @Override
    public void isCreateFinish(String pageKey) {
    }

    @Override
    public void windowFocus(ShowPageBean pageBean) {

    }

    @Override
    public void pageTurn(boolean bNext) {
    }

    @Override
    public void onWindowLarge() {
        //点击子界面放大
    }

    @Override
    public void resetMaxWindow() {
        //视频播放放大恢复
        maxWindow(false);
    }

    @Override
    public void setFullScreen(String pageType, boolean bFullScreen) {
        if (mYSWhiteboardListener != null) {mYSWhiteboardListener.setFullScreen(pageType, bFullScreen);}
    }

    @Override
    public void scaleView(float downscale) {
    }

    @Override
    public void scaleView(boolean isUp) {
    }

    /*******************************************监听调用方法 end********************************************/
    /*****************************************退出操作************************************************/
    /**
     * 按当前白板容器重新计算大小和位置并显示
     */
    public void setWhiteboardFullScreen() {
        // Recomputes the container-based size, which discards any pinch resize, and clamps the
        // existing position without re-randomizing it.
        calculateSize();
        updatePosition();
        show();
    }

    public void updateWhiteboardSize() {
        calculateSize();
        updatePosition();
        show();
    }

    public void setSingleWhiteboard(boolean singleWhiteboard) {
        isSingleWhiteboard = singleWhiteboard;
    }

    /**
     * 设置白板全屏
     */
    public void setFullScreen(boolean fullScreen) {
        // The flag must be set before the relayout, since show picks its mode from isFullScreen.
        isFullScreen = fullScreen;
        setWhiteboardFullScreen();
    }

    /**
     * 移除偏大化白板
     */
    public void exitFullScreen() {}

    /**
     * 在父容器中添加白板
     */
    public void setWhiteboardParentView(FrameLayout parentView) {
        // show casts getLayoutParams to FrameLayout.LayoutParams, so this view must already carry
        // such params, for example by having been added to parentView. The publish that follows
        // sends "init", and pubMoreWhiteboardStateMsg skips it when the file is already in the
        // manager's in-list docs.
        mParentView = parentView;
        initWhiteboard();
        show();
        pubMoreWhiteboardStateMsg();
    }

    /**
     * 显示白板
     */
    private void show() {
        int leftMargin, topMargin, height, width;
        // Full screen takes the whole container and never gets the enlarged treatment from
        // doMaxWindow.
        if (isFullScreen) {//整个白板窗口大小
            leftMargin = 0; topMargin = 0;
            width = mWhiteboardSize[0];
            height = mWhiteboardSize[1];
            mScaleOfSize[0] = 1;
            mScaleOfSize[1] = 1;
            cleanBackground();
            doMaxWindow(false);
        } else if (isMaxWindow || isSingleWhiteboard) {//偏大窗口大小
            leftMargin = 0; topMargin = 0;
            width = mWhiteboardSize[0];
            height = mWhiteboardSize[1];
            mScaleOfSize[0] = 1;
            mScaleOfSize[1] = 1;
            // Enlarged or single windows also take the whole container. doMaxWindow(true) is
            // passed only when the page is not a whiteboard page.
            if (!DocumentUtil.isWhiteboard(mShowPageBean)) {doMaxWindow(true);} else {doMaxWindow(false);}
        } else {
            leftMargin = mPosition[0]; topMargin = mPosition[1];
            width = mWindowSize[0];
            height = mWindowSize[1];
            //设置边框
            setBackground(isFront());

            doMaxWindow(false);

            mScaleOfSize[0] = (double) mWindowSize[0] / (double) mWhiteboardSize[0];
            // Example: a 600x360 window in a 1200x600 container gives size ratios of 0.5 and 0.6.
            mScaleOfSize[1] = (double) mWindowSize[1] / (double) mWhiteboardSize[1];
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);

        measure(width, height);
        // Lays out immediately with the new bounds, so the child size below matches them within
        // this call instead of on the next layout pass.
        layout(leftMargin, topMargin, leftMargin + width, topMargin + height);

        if (isFullScreen || isMaxWindow || isSingleWhiteboard || DocumentUtil.isMp3(mShowPageBean)) {
            // The actionbar is removed in every mode and added back only when floating, so at most
            // one bar exists. The child height excludes the bar only in floating mode.
            removeWhiteboardActionbar();
            mChildViewSize[0] = width;
            mChildViewSize[1] = height;
        } else {
            removeWhiteboardActionbar();
            addWhiteboardActionbar();
            mChildViewSize[0] = width;
            mChildViewSize[1] = height - mWindowActionbarHeight;
        }

        setChildViewSize(mChildViewSize);
    }

    public void doMaxWindow(boolean isMax) {}

    /**
     * 最小化更新重置
     */
    public void minOrResetWindow() {
        // Does not change visibility itself. The published small flag is read from whatever
        // visibility the window has at this moment.
        mPubMsgType = "small";
        pubMoreWhiteboardStateMsg();
    }

    /**
     * 关闭白板窗口
     */
    public void closeWindow() {
        if (mParentView == null) {return;}
        // Whiteboard pages cannot be closed. Other windows are removed from the parent before
        // release drops the parent reference.
        if (DocumentUtil.isWhiteboard(mShowPageBean)) {return;}
        mParentView.removeView(this);//去除该View
        release();
    }

    //移除音视频播放白板各方面的东西
    public void removeMediaWindow() {}

    @Override
    public void closeWindow(String fileid, String filesvrtype) {
        // Media and webview pages go to removeMediaWindow, which is empty here, and the listener
        // is not called. Other pages are removed and then reported.
        if (DocumentUtil.isMp4(mShowPageBean) || DocumentUtil.isMp3(mShowPageBean) || DocumentUtil.isWebView(mShowPageBean)) {
            removeMediaWindow();
        } else {
            closeWindow();
            closeWindowListener(fileid, filesvrtype);
        }
    }

    //回调关闭窗口
    public void closeWindowListener(String fileid, String filesvrtype) {
        if (mYSWhiteboardListener != null) {mYSWhiteboardListener.closeWindow(fileid, filesvrtype);}
    }

    /*******************************************退出操作************************************************/
    /*******************************************公共操作************************************************/

    private void scaleView(View view, float scale) {
        if (view == null || scale == -1) {return;}
        // The pivot sits at the top-left, so the placeholder grows right and down from a fixed
        // corner. This matches scaleWindow, which keeps the margins and changes only width and
        // height.
        view.setPivotX(0f);
        view.setPivotY(0f);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    //缩放当前的壳子 bPublish是否是自己发布的消息
    protected void scaleWindow(float scale, boolean bPublish) {
        if (scale == -1) {return;}
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
        int leftMargin = flp.leftMargin, topMargin = flp.topMargin;
        // The new size is the current params size times the factor, and each side is then cut so
        // it stops at the container edge. Example: 600x360 at left 500 in a 1200-wide container
        // with a factor of 1.5 gives width 900, cut to 700, and height 540. After such a cut the
        // 5:3 aspect no longer holds.
        mWindowSize[1] = (int) (flp.height * scale);
        mWindowSize[0] = (int) (flp.width * scale);
        //边界处理
        if (mWindowSize[0] + leftMargin > mWhiteboardSize[0]) {
            mWindowSize[0] = mWhiteboardSize[0] - leftMargin;
        }
        if (mWindowSize[1] + topMargin > mWhiteboardSize[1]) {
            mWindowSize[1] = mWhiteboardSize[1] - topMargin;
        }
        //比例
        mScaleOfSize[0] = (double) mWindowSize[0] / (double) mWhiteboardSize[0];
        mScaleOfSize[1] = (double) mWindowSize[1] / (double) mWhiteboardSize[1];
        flp = (FrameLayout.LayoutParams) getLayoutParams();
        flp.height = mWindowSize[1];
        flp.width = mWindowSize[0];
        setLayoutParams(flp);
        //设置孩子位置和大小
        mChildViewSize[0] = mWindowSize[0];
        // The child gets the window height minus the actionbar, as in floating mode.
        mChildViewSize[1] = mWindowSize[1] - mWindowActionbarHeight;
        setChildViewSize(mChildViewSize);
        //发布
        if (bPublish) {
            mPubMsgType = "resize";
            pubMoreWhiteboardStateMsg();
        }
    }

    //比例定位窗口x/y
    public void moveWindowsOfScale(double[] scaleXY, boolean silent) {
        // Null or negative ratios are ignored, and audio windows are handed to
        // moveMp3WindowsOfScale.
        if (scaleXY == null || scaleXY[0] < 0 || scaleXY[1] < 0) {return;}
        if (DocumentUtil.isMp3(mShowPageBean)) {
            moveMp3WindowsOfScale(scaleXY);
            return;
        }
        //设置位置比例(移动设备)
        double scaleX = scaleXY[0];
        double scaleY = scaleXY[1];
        // The inverse of mScaleOfPosition: position is the ratio times the free space. Example: a
        // 1200-wide container, a 600-wide window and an x ratio of 0.5 give left 300.
        mPosition[0] = (int) ((mWhiteboardSize[0] - mWindowSize[0]) * scaleX);
        mPosition[1] = (int) ((mWhiteboardSize[1] - mWindowSize[1]) * scaleY);
        // In silent, enlarged or full-screen mode the position is only stored. Otherwise the
        // window animates by the difference from its current margins, without publishing.
        if (!isMaxWindow && !isFullScreen && !silent) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            moveWindows(mPosition[0] - lp.leftMargin, mPosition[1] - lp.topMargin, false);
        }
    }

    //更新音频位置比例和偏移量
    public void moveMp3WindowsOfScale(double[] scaleXY) {}

    private void calculateScale() {//最小缩放和最大缩放控制
//保证在容器高度和宽度内
        int maxHeight = mWhiteboardSize[1] - getTop(), maxWidth = mWhiteboardSize[0] - getLeft();
        if (mWindowSize[1] * mSelfScale > maxHeight) {mSelfScale = (float) maxHeight / (float) mWindowSize[1];}
        if (mWindowSize[0] * mSelfScale > maxWidth) {mSelfScale = (float) maxWidth / (float) mWindowSize[0];}
        //保证缩放不能小于之前设定的最小值
        if (mSelfScale * mWindowSize[0] < mOriginWindowSize[0]) {
            mSelfScale = (float) mOriginWindowSize[0] / (float) mWindowSize[0];
        }
    }

    /**
     * 进行手势移动
     */
    private void calculateDxDy() {
//边界限制
        int left = getLeft() + dx, top = getTop() + dy, right = getRight() + dx, bottom = getBottom() + dy;
        if (left <= 0) {dx = -getLeft();}
        if (right >= mWhiteboardSize[0]) {dx = mWhiteboardSize[0] - getRight();}
        if (top <= 0) {dy = -getTop();}
        if (bottom >= mWhiteboardSize[1]) {dy = mWhiteboardSize[1] - getBottom();}
    }

    private void translationView(View view, int x, int y) {
        // bringToFront puts the placeholder above every window. Translation moves it visually
        // without changing its layout params.
        if (view == null || (x == 0 && y == 0)) {return;}
        view.bringToFront();
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

    //isSelf是否为自己拉动的白板窗口
    public void moveWindows(final int finalDx, final int finalDy, final boolean isSelf) {
        // A TranslateAnimation moves only the drawing, not the layout. onAnimationEnd therefore
        // clears the animation and writes the real margins.
        if (finalDx == 0 && finalDy == 0) {return;}
        TranslateAnimation transition = new TranslateAnimation(0, finalDx, 0, finalDy);
        transition.setDuration(300);
        startAnimation(transition);
        transition.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseMultiWhiteboard.this.clearAnimation();
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
                int wleftMargin = flp.leftMargin + finalDx, wtopMargin = flp.topMargin + finalDy;
                int wrightMargin = -wleftMargin + mWhiteboardSize[0] - mWindowSize[0], wbottomMargin = -wtopMargin + mWhiteboardSize[1] - mWindowSize[1];

                // Edges past the left or top snap to 0. Then edges past the right or bottom snap
                // to the far side. The right and bottom margins hold the space left over on those
                // sides.
                if (wleftMargin <= 0) {
                    wrightMargin = mWhiteboardSize[0] - mWindowSize[0]; wleftMargin = 0;
                }
                if (wtopMargin <= 0) {wbottomMargin = mWhiteboardSize[1] - mWindowSize[1]; wtopMargin = 0;}

                if (wrightMargin <= 0) {
                    wleftMargin = mWhiteboardSize[0] - mWindowSize[0]; wrightMargin = 0;
                }

                if (wbottomMargin <= 0) {wtopMargin = mWhiteboardSize[1] - mWindowSize[1]; wbottomMargin = 0;}
                mPosition[0] = wleftMargin; mPosition[1] = wtopMargin;
                // Recomputed from the clamped position so the published x/y ratios match the
                // committed place.
                mScaleOfPosition[0] = mPosition[0] / (double) (mWhiteboardSize[0] - mWindowSize[0]);
                mScaleOfPosition[1] = mPosition[1] / (double) (mWhiteboardSize[1] - mWindowSize[1]);
                flp.leftMargin = wleftMargin;
                flp.topMargin = wtopMargin;
                flp.rightMargin = wrightMargin;
                flp.bottomMargin = wbottomMargin;
                flp.width = mWindowSize[0];
                flp.height = mWindowSize[1];
                setLayoutParams(flp);

                // Only drags made on this device publish "drag". Moves applied from received
                // ratios pass false.
                if (isSelf) {
                    mPubMsgType = "drag";
                    pubMoreWhiteboardStateMsg();
                }
            }
        });
    }

    public void maxWindow(boolean max) {
        // Both enlarge and restore publish type "full", and the "full" field carries the new flag.
        isMaxWindow = max;
        show();
        mPubMsgType = "full";
        pubMoreWhiteboardStateMsg();
    }

    public void pubMoreWhiteboardStateMsg(final String type, double xScale, double yScale) {
        // Publishes nothing outside multi-whiteboard mode, before class begins, without file data,
        // or from a student.
        if (!RoomControler.isMultiWhiteboard() || !WBSession.isClassBegin || mShowPageBean == null || mShowPageBean.getFiledata() == null) {return;}
        if (mMySelfRole == RoomUser.ROLE_TYPE_STUDENT) { return;}
        if ("init".equals(type)) {
            if (MultiWhiteboardManager.getInstance().getInListDocs().contains(mShowPageBean.getFiledata().getFileid())) {
                return;
            }
        }
        // A minimized window is the one made GONE by the min button.
        boolean small = (getVisibility() == View.GONE);
        try {
            JSONObject state = new JSONObject();
            state.put("type", type);
            state.put("small", small);
            state.put("full", isMaxWindow);
            state.put("x", xScale);
            state.put("y", yScale);
            state.put("width", mScaleOfSize[0]);
            state.put("height", mScaleOfSize[1]);
            state.put("instanceId", mShowPageBean.getSourceInstanceId());
            // The message id and the associated id both include the page's source instance id, so
            // each window keeps its own state message. __allExceptSender leaves out this device.
            YSRoomInterface.getInstance().pubMsg("MoreWhiteboardState", "MoreWhiteboardState_" + mShowPageBean.getSourceInstanceId(),
                    MsgType.__allExceptSender.name(), state.toString(), true, "DocumentFilePage_ExtendShowPage_" + mShowPageBean.getSourceInstanceId(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void pubMoreWhiteboardStateMsg() {
        // Sends the stored type with the current position ratios.
        pubMoreWhiteboardStateMsg(mPubMsgType, mScaleOfPosition[0], mScaleOfPosition[1]);
    }

    /************************************************************************************/

    public String calPageData() {
        DocumentActionBean documentActionBean = new DocumentActionBean();
        DocumentActionBean.Page mPageBean = new DocumentActionBean.Page();
        // Throws if no page bean or file data is set. The prev flag is true only when the page is
        // above 1.
        int pageNumber = getShowPageBean().getFiledata().getCurrpage();
        int totalPageNumber = getShowPageBean().getFiledata().getPagenum();
        mPageBean.setCurrentPage(pageNumber);
        mPageBean.setTotalPage(totalPageNumber);
        if (pageNumber <= 1) {
            mPageBean.setPrevPage(false);
        } else {
            mPageBean.setPrevPage(true);
        }
        // 当前页如果小于总页数可以下一页
        if (pageNumber < totalPageNumber) {
            mPageBean.setNextPage(true);
        } else if (mMySelfRole == RoomUser.ROLE_TYPE_TEACHER && getShowPageBean().getFiledata().getFileid().equals("0") && WBSession.isClassBegin) {//老师课上可以加页
            mPageBean.setNextPage(true);
        } else {
            mPageBean.setNextPage(false);
        }
        mPageBean.setPptstep(getShowPageBean().getFiledata().getPptstep());
        mPageBean.setSteptotal(getShowPageBean().getFiledata().getSteptotal());
        documentActionBean.setPage(mPageBean);
        return documentActionBean.toString();
    }

    /************************************************************************************/

    @Override
    public void onClick(View v) {
        // Every button is ignored without window permission.
        if (!canOptionWindow) {return;}
        int vid = v.getId();
        if (vid == R.id.iv_wb_close) {//关闭窗口
            if (mShowPageBean != null && mShowPageBean.getFiledata() != null) {
                // The second argument is the page's source instance id.
                closeWindow(mShowPageBean.getFiledata().getFileid(), mShowPageBean.getSourceInstanceId());
            }
        } else if (vid == R.id.iv_wb_max) {//最大化
            if (mYSWhiteboardListener != null) {mYSWhiteboardListener.onWindowLarge();}
            maxWindow(true);
        } else if (vid == R.id.iv_wb_min) {//最小化
            // GONE makes isFront skip this window, and the publish below reports small=true.
            setVisibility(View.GONE);
            mPubMsgType = "small";
            pubMoreWhiteboardStateMsg();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A student with draw permission gets plain dispatch, so drawing reaches the children
        // without any window handling.
        if (stuDrawPermission && mMySelfRole == RoomUser.ROLE_TYPE_STUDENT) {
            //用于解决父窗口事件与子View事件的重合
            return super.dispatchTouchEvent(ev);
        }

        // A window that is neither in front nor controllable returns false and takes no part in
        // the gesture. A front window without permission gets plain dispatch.
        if (!isFront() && !canOptionWindow) {return false;}
        if (!canOptionWindow) {return super.dispatchTouchEvent(ev);}

        focus();
//操作缩放前主要还是需要将Z轴显示到最前面
        int action = (ev.getAction() & MotionEvent.ACTION_MASK);
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN://第二点按下
//加入缓存本地View，用于缩放
                if (!isMaxWindow && !isFullScreen) {
                    isScale = true;
                    mBeforeScaleLength = Tools.spacing(ev);
                    if (mCacheView == null) {mCacheView = createCacheView();}
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScale) {
                    double curScaleLength = Tools.spacing(ev) - mBeforeScaleLength;
                    // The factor is the window width plus the change in finger spacing, over the
                    // window width. Example: a width of 600 and fingers spread 150 pixels further
                    // give 1.25.
                    mSelfScale = (float) (curScaleLength + mWindowSize[0]) / (float) mWindowSize[0];
                    calculateScale();
                    scaleView(mCacheView, mSelfScale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://第二点抬起
                if (isScale) {
                    calculateScale();
                    // Commits the final factor and publishes "resize". Then mSelfScale returns to
                    // -1 and the placeholder is reset and removed.
                    scaleWindow(mSelfScale, true);

                    isScale = false;
                    mSelfScale = -1;

                    if (mCacheView != null) {
                        mCacheView.setScaleX(1);
                        mCacheView.setScaleY(1);
                        mParentView.removeView(mCacheView);
                        mCacheView = null;
                    }
                }
                break;
        }
        // During a pinch the event is consumed here and never reaches the children.
        if (isScale) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Actionbar touches are always consumed, but they do nothing without permission or during
        // a pinch.
        if (!canOptionWindow) {return true;}
        if (isScale) {return true;}
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (mCacheView == null) {mCacheView = createCacheView();}
                break;
            case MotionEvent.ACTION_MOVE://移动
                float x = event.getX(), y = event.getY();
                // The actionbar itself does not move during a drag, since only the placeholder is
                // translated. Offsets from the down point are therefore the total drag so far.
                dx = (int) (x - downX);
                dy = (int) (y - downY);
                if (Math.abs(dx) > 0 || Math.abs(dy) > 0) {
                    isMove = true;
                    calculateDxDy();
                    translationView(mCacheView, dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP://抬起
                if (isMove) {
                    calculateDxDy();
                    // Commits the clamped offset with an animated move that publishes "drag". The
                    // offset is zeroed so the next drag starts clean.
                    moveWindows(dx, dy, true);
                    isMove = false;
                    dx = 0;
                    dy = 0;
                }
                // The placeholder is removed on every release, even when the finger never moved.
                if (mCacheView != null) {
                    mParentView.removeView(mCacheView);
                    mCacheView = null;
                }
                break;
        }
        return true;
    }

    //创建可移动View
    private View createCacheView() {
        View blank = new View(mContext);
        blank.setBackgroundResource(R.drawable.win_border_translation);
        // Added before its params are read, so the parent supplies FrameLayout.LayoutParams for
        // the cast below. As the last child it starts on top, covering this window's exact bounds.
        mParentView.addView(blank);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        FrameLayout.LayoutParams cache = (FrameLayout.LayoutParams) blank.getLayoutParams();
        cache.height = lp.height;
        cache.width = lp.width;
        cache.leftMargin = lp.leftMargin;
        cache.topMargin = lp.topMargin;
        blank.setLayoutParams(cache);
        return blank;
    }

    /**
     * 移除白板，回收内存
     */
    public void release() {
        //恢复变量
        isFullScreen = false;
        // Clears the mode flags and the window permission so a reused instance starts floating and
        // without control.
        isMaxWindow = false;
        isScale = false;
        canOptionWindow = false;
        //移除试图
        if (mCacheView != null && mParentView != null) {
            mParentView.removeView(mCacheView);
            mCacheView = null;
        }
        if (mParentView != null) {
            mParentView = null;
        }
        //移除View
        if (mChildView != null) {
            // Only the field is nulled, and the child stays attached to this layout.
            mChildView = null;
        }

        //移除绑定之前绘制好的数据
        if (mFilesDataMap != null) {
            // Clears the map in place before dropping it, so any other holder of the same map also
            // sees it empty.
            mFilesDataMap.clear();
            mFilesDataMap = null;
        }
        if (mPageKey != null) {
            mPageKey = null;
        }
    }

    //回收画笔数据
    public abstract void clearPaint();

    public abstract void clearEvent();

    //改变操作的角色
    public void onChangeActionPen() {}
}
