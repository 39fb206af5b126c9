/*
 * A floating small-blackboard window that teacher and students share in a room.
 * setBlackboardParentView must be called first: it sizes the window from WhiteboardInfo, centres
 * it, and inflates the top and bottom bars around a content frame that holds a background image
 * and a PaintPadView. The bar views stay null until then. The teacher's buttons publish
 * SignalingUtils messages. Incoming signals come back through dispenseSmallBlackBoard,
 * recycleSmallBlackBoard and setSmallBlackBoardImage, which update the stage labels, the
 * peerId-to-image map and the window geometry. Names of other painters appear briefly over the
 * canvas, and a one-second handler loop counts them down.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.bumptech.glide.Glide;
import com.belbezo.R;
import com.belbezo.bean.BlackboardState;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.common.PaintPadView;
import com.belbezo.interfaces.EditTextInputControl;
import com.belbezo.interfaces.PaintPadActionUp;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.RoomControler;
import com.belbezo.manage.SharePadMgr;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.tools.BlackboardUtil;
import com.belbezo.utils.SignalingUtils;
import com.ysresources.utils.toast.ToastUtils;
import com.ysresources.view.YSDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class BlackboardView extends BaseMultiWhiteboard implements YSUserListPop.OnBlackboardUserSelectListener, PaintPadActionUp, EditTextInputControl {
    private FrameLayout mFlContent;
    private ImageView mIvContent;
    private PaintPadView mPaintPad;

    /**
     * 白板动作栏
     */
    private TextView mTvTitle;
    private TextView mTvMoment;
    private TextView mTvState;
    private TextView mTvUser;
    private ImageView mIvClose;
    /**
     * 白板操作栏
     */
    private ImageView mIvUpload;
    private ImageView mIvDel;
    private TextView mTvBottomState;
    private TextView mTvChat;
    private TextView mTvController;

    /**
     * Local user read once in initBlackboard. When it is null, onClick ignores every button and
     * mCurrentUser stays unset.
     */
    private RoomUser mMySelf;

    /**
     * Key of the user whose board is on screen. For the local user it is the raw peerId; after
     * switchUser it is the normalised key that the paint pad and SharePadMgr use.
     */
    private String mCurrentUser;
    private boolean isPrivateChat = false;
    /**
     * Number of presses on the controller button. Its parity picks dispense or recycle, and once
     * it reaches 2 the dispense label changes to the repeat text.
     */
    private int mDispenseCount = 0;
    /**
     * Image path per peerId, relative to the document server. A missing key and an empty string
     * both mean no image.
     */
    private HashMap<String, String> mUrls = new HashMap<>();

    private YSUserListPop mUserListPop;
    private YSBlackboardDialog mExitDialog;
    private YSBlackboardDialog mDelPicDialog;

    /**
     * Text box shown while the paint pad takes text input. It is null whenever no input is in
     * progress.
     */
    public EditText paintPadLocationEditText;//全局的输入框
    private Handler myhandler;
    /**
     * Name labels still on screen. Each label's tag holds its remaining seconds.
     */
    private ArrayList txtList = new ArrayList<TextView>();
    private Runnable mRunnable;


    /**
     * Each constructor creates a Handler on the constructing thread's Looper, so the label
     * countdown runs on that thread.
     */
    public BlackboardView(Context context) {
        super(context);
        myhandler = new Handler();
    }

    public BlackboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        myhandler = new Handler();
    }

    public BlackboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myhandler = new Handler();
    }

    /**
     * Entry point after inflation. The parent must be set before sizing, and showBlackboard needs
     * the sizes and position that initBlackboard computes.
     */
    public void setBlackboardParentView(FrameLayout parentView) {
        mParentView = parentView;
        initBlackboard();
        showBlackboard();
    }

    @Override
    public void setChildViewSize(int[] size) {
        super.setChildViewSize(size);

        // The content frame takes the full width and the given height minus one actionbar.
        // showBlackboard passes child height plus one actionbar, so the frame ends up exactly
        // mChildViewSize[1] tall.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
        params.width = size[0];
        params.height = size[1] - mWindowActionbarHeight;
        mFlContent.setLayoutParams(params);

        // The paint pad gets the same size as the frame, and setDrawSize keeps its drawing surface
        // in step with the layout.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mPaintPad.getLayoutParams();
        params1.width = params.width;
        params1.height = params.height;
        mPaintPad.setLayoutParams(params1);
        mPaintPad.setDrawSize(params.width, params.height);
    }

    private void initBlackboard() {
        initBlackboardSize();
        setBackground(true);
        mMySelf = YSRoomInterface.getInstance().getMySelf();
        if (mMySelf != null) {
            mMySelfRole = mMySelf.role;
            // Only the teacher may move or resize the window.
            canOptionWindow = mMySelfRole == RoomUser.ROLE_TYPE_TEACHER;
            mCurrentUser = mMySelf.peerId;
        }
    }

    /**
     * 初始化白板大小
     */
    private void initBlackboardSize() {
        // Order matters: position depends on the window size, and the clamp and fractions depend
        // on the position.
        calculateSize();
        calculatePosition();
        updatePosition();
    }

    /**
     * 计算白板位置，默认在白板同步区中间
     */
    private void calculatePosition() {
        // Centres the window. For example, a 1600x900 whiteboard and a 924x600 window give a
        // position of (338, 150).
        mPosition[0] = (mWhiteboardSize[0] - mWindowSize[0]) / 2;
        mPosition[1] = (mWhiteboardSize[1] - mWindowSize[1]) / 2;
    }

    private void updatePosition() {
        // 使白板窗口不超出同步区边界
        if (mPosition[0] + mWindowSize[0] > mWhiteboardSize[0]) {
            mPosition[0] = mWhiteboardSize[0] - mWindowSize[0];
        }
        if (mPosition[1] + mWindowSize[1] > mWhiteboardSize[1]) {
            mPosition[1] = mWhiteboardSize[1] - mWindowSize[1];
        }
        // Stores the position as a fraction of the free space, which the dispense signal sends.
        // Continuing the example, 338/676 and 150/300 both give 0.5. If the window fills an axis
        // exactly, this is 0/0 in double arithmetic and gives NaN.
        mScaleOfPosition[0] = (mPosition[0] * 1D / (mWhiteboardSize[0] - mWindowSize[0]));
        mScaleOfPosition[1] = (mPosition[1] * 1D / (mWhiteboardSize[1] - mWindowSize[1]));
    }

    /**
     * 计算白板画布、窗口大小
     */
    private void calculateSize() {
        //同步区宽高
        mContentSize[0] = WhiteboardInfo.getInstance().getContentWidth();
        mContentSize[1] = WhiteboardInfo.getInstance().getContentHeight();
        //白板窗口宽高
        mWhiteboardSize[0] = WhiteboardInfo.getInstance().getWhiteboardWidth();
        mWhiteboardSize[1] = WhiteboardInfo.getInstance().getWhiteboardHeight();
        // The window is two thirds of the whiteboard height. The content is 16:9 and sits between
        // two bars, each one actionbar tall. With a height of 900 and bars of 40, the window is
        // 600 tall, the content is 520 tall and 520*16/9 = 924 wide (integer division), and the
        // window width is also 924.
        mWindowSize[1] = mWhiteboardSize[1] * 2 / 3;
        // 内容高度 = 窗口高度 - actionbar高度 - bottombar高度
        mChildViewSize[1] = mWindowSize[1] - mWindowActionbarHeight * 2;
        mChildViewSize[0] = mChildViewSize[1] * 16 / 9;
        mWindowSize[0] = mChildViewSize[0];

        // Keeps the unscaled size so that scaleWindow and setBlackboardViewInfo can work out scale
        // factors from it.
        mOriginWindowSize[0] = mWindowSize[0];
        mOriginWindowSize[1] = mWindowSize[1];
    }

    /**
     * 显示学生小白板
     */
    public void showBlackboard() {
        mScaleOfSize[0] = 1;
        mScaleOfSize[1] = 1;

        int width = mWindowSize[0];
        int height = mWindowSize[1];


        // The parent is a FrameLayout, so the margins place the window inside the whiteboard area.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = mPosition[0];
        params.topMargin = mPosition[1];
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        setChildViewSize(new int[]{mChildViewSize[0], mChildViewSize[1] + mWindowActionbarHeight});

        // 移除之前添加的actionbar、bottom
        if (getChildCount() == 3) {
            removeViewAt(2);
            removeViewAt(0);
        }
        addBlackboardActionbar();

        addBlackboardBottomView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are passed on to the children for every role, so the teacher can use the bar
        // buttons inside this view.
        if (mMySelfRole == RoomUser.ROLE_TYPE_TEACHER) {
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void scaleWindow(float scale, boolean isActionUp) {
        super.scaleWindow(scale, isActionUp);
        mScaleOfSize[0] = (mWindowSize[0] * 1D / mOriginWindowSize[0]);
        mScaleOfSize[1] = (mWindowSize[1] * 1D / mOriginWindowSize[1]);
    }

    /**
     * 向白板添加动作栏（顶部）
     */
    private void addBlackboardActionbar() {
        // Each call inflates new bar views and reassigns the bar fields. Listeners and role-based
        // visibility are therefore set again every time.
        View actionbarView = LayoutInflater.from(mContext).inflate(R.layout.ys_blackboard_actionbar, null);
        mTvTitle = actionbarView.findViewById(R.id.tv_bb_title);
        mTvMoment = actionbarView.findViewById(R.id.tv_bb_moment);
        mTvState = actionbarView.findViewById(R.id.tv_bb_state);
        mTvUser = actionbarView.findViewById(R.id.tv_bb_user);
        mIvClose = actionbarView.findViewById(R.id.iv_bb_close);

        // Touches on the actionbar go to this view's touch handling (drag or scale in the base
        // class). Clicks on close and the user name go to onClick.
        actionbarView.setOnTouchListener(this);
        mIvClose.setOnClickListener(this);
        mTvUser.setOnClickListener(this);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mWindowActionbarHeight);
        addView(actionbarView, 0, params);

        // The close button is hidden for a local student and shown for the teacher. The second
        // check repeats the rule from the user object itself.
        if (mMySelfRole == RoomUser.ROLE_TYPE_STUDENT) {
            mIvClose.setVisibility(View.GONE);
        } else if (mMySelfRole == RoomUser.ROLE_TYPE_TEACHER) {
            mIvClose.setVisibility(View.VISIBLE);
        }

        if (mMySelf != null) {
            setName(mMySelf.nickName);
            if (mMySelf.role == RoomUser.ROLE_TYPE_STUDENT) {
                mIvClose.setVisibility(View.GONE);
            }
        }

        mTvTitle.setText(mContext.getString(R.string.ys_board));
        updateState();
    }

    /**
     * 向白板添加操作栏（底部）
     */
    private void addBlackboardBottomView() {
        View bottomView = LayoutInflater.from(mContext).inflate(R.layout.ys_blackboard_bottom_view, null);
        mIvUpload = bottomView.findViewById(R.id.iv_bb_upload);
        mIvDel = bottomView.findViewById(R.id.iv_bb_del);
        mTvBottomState = bottomView.findViewById(R.id.tv_bb_bottom_state);
        mTvChat = bottomView.findViewById(R.id.tv_bb_bottom_chat);
        mTvController = bottomView.findViewById(R.id.tv_bb_bottom_controller);

        mIvUpload.setOnClickListener(this);
        mIvDel.setOnClickListener(this);
        mTvChat.setOnClickListener(this);
        mTvController.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mWindowActionbarHeight);
        int childCount = getChildCount();
        // Adding at the current child count puts the bottom bar last, after the content frame.
        addView(bottomView, childCount, params);

        if (mMySelfRole == RoomUser.ROLE_TYPE_STUDENT) {
            mTvController.setVisibility(View.GONE);
            mTvChat.setVisibility(View.GONE);
        } else if (mMySelfRole == RoomUser.ROLE_TYPE_TEACHER) {
            mTvController.setVisibility(View.VISIBLE);
            mTvChat.setVisibility(View.VISIBLE);
            // 默认显示未分发状态下的底部布局
            updateCallState(false, true);
            updateBlackboardState(true);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every branch below only runs for a user who has a self object.
        if (mMySelf == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_bb_close) {
            // The window cannot be closed while a private call is active. The toast asks the
            // teacher to end the call first.
            if (isPrivateChat) {
                ToastUtils.show(mContext, R.string.ys_calls_info);
            } else {
                // The dialog is created once and reused. The listener is set again on every show,
                // so the latest closure is the one that runs.
                if (mExitDialog == null) {
                    mExitDialog = new YSBlackboardDialog(mContext);
                    mExitDialog.setTitle(mContext.getString(R.string.ys_information));
                    mExitDialog.setMessage(mContext.getString(R.string.ys_exit_information));
                }
                mExitDialog.show();
                mExitDialog.setListener(new YSDialog.OnYSDialogListener() {
                    @Override
                    public void onSureClick(String info) {
                        // Confirming publishes removal of the small blackboard for the room, and
                        // also ends a private call if one is on.
                        SignalingUtils.delCreateSmallBlackBoard();
                        if (isPrivateChat) {
                            isPrivateChat = false;
                            SignalingUtils.delRoomPrivateVoice();
                        }
                    }
                });
            }
        } else if (id == R.id.iv_bb_upload) {
            YSBlackboardUploadPop.getInstance().init(mContext);
            YSBlackboardUploadPop.getInstance().show(mIvUpload);
        } else if (id == R.id.iv_bb_del) {
            BlackboardState state = SharePadMgr.getInstance().getBlackboardState();
            // An image may only be deleted before or during dispense, and only when the local user
            // has one.
            if (state != BlackboardState.PREPARE && state != BlackboardState.DISPENSE) {
                // 不是预分发阶段或分发阶段，不能删除图片
                return;
            }
            if (TextUtils.isEmpty(getImgUrl(mMySelf.peerId))) {
                // 小白板内容为空时，不需要删除图片
                return;
            }
            if (mDelPicDialog == null) {
                mDelPicDialog = new YSBlackboardDialog(mContext);
                mDelPicDialog.setTitle(mContext.getString(R.string.ys_tips));
                mDelPicDialog.setMessage(mContext.getString(R.string.ys_del_blackboard_img));
            }
            mDelPicDialog.show();
            mDelPicDialog.setListener(new YSDialog.OnYSDialogListener() {
                @Override
                public void onSureClick(String info) {
                    // Publishes an empty image for the local user. It then removes the map entry
                    // that the upload had just set to an empty string, and clears the on-screen
                    // image.
                    uploadBlackboardImg(mMySelf.peerId, "");
                    mUrls.remove(mMySelf.peerId);
                    loadImg("");
                }
            });
        } else if (id == R.id.tv_bb_bottom_chat) {
            // Toggles a private voice call between the local user and the student currently shown.
            isPrivateChat = !isPrivateChat;
            if (isPrivateChat) {
                SignalingUtils.pubRoomPrivateVoice(mMySelf.peerId, mCurrentUser);
            } else {
                SignalingUtils.delRoomPrivateVoice();
            }
        } else if (id == R.id.tv_bb_bottom_controller) {
            // Even counts dispense and odd counts recycle: 0 dispenses, 1 recycles, 2 dispenses
            // again. Dispense sends the position fractions, the vertical size scale and the local
            // user's image. Recycle also tells clients which student to show.
            if (mDispenseCount % 2 == 0) {
                SignalingUtils.pubDispenseSmallBlackBoard(mScaleOfPosition[0], mScaleOfPosition[1], mScaleOfSize[1], getImgUrl(mMySelf.peerId));
            } else {
                SignalingUtils.pubRecycleSmallBlackBoard();
                SignalingUtils.pubShowUserSmallBlackBoard(mCurrentUser, getImgUrl(mCurrentUser));
            }
            mDispenseCount++;
        } else if (id == R.id.tv_bb_user) {
            // Students cannot open the user list. For the teacher it is created once, with this
            // view as the listener that receives selectUser.
            if (mMySelfRole == RoomUser.ROLE_TYPE_STUDENT) {
                return;
            }
            if (mUserListPop == null) {
                mUserListPop = new YSUserListPop(mContext);
                mUserListPop.setListener(this);
            }
            mUserListPop.show(mTvUser);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ys_blackboard_pad;
    }

    @Override
    protected void initView() {
        mFlContent = findViewById(R.id.ys_bb_content);
        mIvContent = findViewById(R.id.iv_bb_content);
        mPaintPad = findViewById(R.id.bb_paint);
    }

    @Override
    protected void initData() {
        // Gives the paint pad this view as its callback for finished strokes and for text-input
        // requests.
        mPaintPad.setBoardType(1);
        mPaintPad.setmPaintPadActionUp(this);
        mPaintPad.setmEditTextInputControl(this);
    }

    /**
     * 显示小白板背景图
     *
     * @param showPageBean 显示背景图片bean
     */
    @Override
    public void setShowPageBean(ShowPageBean showPageBean) {
        super.setShowPageBean(showPageBean);
        mPaintPad.updateShowPageBean(showPageBean);
    }

    /**
     * 显示小白板画笔动作
     *
     * @param pageKey      小白板页码
     * @param filesDataMap 画笔动作集合
     */
    @Override
    public void updatePaintData(String pageKey, HashMap<String, ArrayList<TL_PadAction>> filesDataMap) {
        super.updatePaintData(pageKey, filesDataMap);
        // After super has handled the arguments, the values passed on are the ones the base class
        // returns from its getters.
        mPaintPad.updatePaintData(getPageKey(), getFilesDataMap());
    }

    @Override
    public void onChangeActionPen() {
        if (mPaintPad != null) mPaintPad.onChangeActionPen();
    }

    @Override
    public void clearEvent() {
        if (mPaintPad != null) mPaintPad.clearEvent();
    }

    @Override
    public void clearPaint() {
        if (mPaintPad != null) mPaintPad.clearPaint();
    }

    private String getImgUrl(String peerId) {
        // Returns null for a peer with no stored image.
        return mUrls.get(peerId);
    }

    @Override
    public void selectUser(String peerId) {
        // In the recycle stage, selecting a student publishes a show-user signal with that
        // student's image, so every client switches. In the dispense stage the selection goes to
        // switchUser.
        BlackboardState state = SharePadMgr.getInstance().getBlackboardState();
        if (state == BlackboardState.RECYCLE) {
            SignalingUtils.pubShowUserSmallBlackBoard(peerId, getImgUrl(peerId));
        } else if (state == BlackboardState.DISPENSE) {
            switchUser(peerId);
        }
    }

    /**
     * 收回阶段，切换小白板显示
     *
     * @param currentUser 学生peerId
     */
    public void switchUser(String currentUser) {
        // Switching happens only during recycle, when the teacher reviews one student's board at a
        // time.
        BlackboardState state = SharePadMgr.getInstance().getBlackboardState();
        if (state != BlackboardState.RECYCLE)
            return;

        RoomUser user = YSRoomInterface.getInstance().getUser(currentUser);
        if (user == null) return;

        // Teachers map to the fixed key "teacherId". For anyone else, underscores in the peerId
        // become colons. This key drives the paint pad, SharePadMgr and the stroke lookup, while
        // the image map is still read with the original peerId.
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
            mCurrentUser = "teacherId";
        } else {
            mCurrentUser = currentUser.replace("_", ":");
        }
        mPaintPad.setCurrentUser(mCurrentUser);
        setName(user.nickName);
        // The call button appears only for a student whose publish state equals PUBLISH_STATE. Its
        // text follows whether a private call is already active.
        if (user.role != RoomUser.ROLE_TYPE_TEACHER && user.publishstate == RoomUser.PUBLISH_STATE) {
            updateCallState(true, isPrivateChat);
        } else {
            updateCallState(false, false);
        }

        loadImg(getImgUrl(currentUser));
        SharePadMgr.getInstance().setCurrentBlackboardUserId(mCurrentUser);

        // 读取该用户的笔画
        HashMap dataMap = BlackboardUtil.getUserDrawData(mCurrentUser);
        String id = BlackboardUtil.getBlackboardId(mCurrentUser);
        MultiWhiteboardManager.getInstance().updatePaintData(id, id + "-1", dataMap);
    }

    public void setCurrentUser(String current) {
        mPaintPad.setCurrentUser(current);
    }

    /**
     * Handles an incoming dispense. It refreshes the upload buttons for the URL and clears the
     * withdrawn label, then updates the stage text.
     */
    public void dispenseSmallBlackBoard(String peerId, String imgUrl, double x, double y, double scale) {
        updateUploadImgState(imgUrl);
        updateBottomCenterState(false);
        updateState();

        RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
        if (user != null) {
            // Only when the dispensing peer is someone else is that peer's image stored. It is
            // then republished as the local user's own image, which makes each receiver start with
            // the dispensed background.
            if (mMySelf != null && !mMySelf.peerId.equals(peerId)) {
                mUrls.put(user.peerId, imgUrl);
                uploadBlackboardImg(mMySelf.peerId, imgUrl);
                loadImg(imgUrl);
            }
        }
        // Moves and resizes the window to the sender's geometry, then switches the controller to
        // its recycle look.
        setBlackboardViewInfo(x, y, scale);

        updateBlackboardState(false);
    }

    /**
     * Handles an incoming recycle. It hides upload and delete, shows the withdrawn label and
     * restores the distribute look of the controller.
     */
    public void recycleSmallBlackBoard() {
        setUploadImgVisibility(View.GONE);
        updateState();
        updateBottomCenterState(true);
        updateBlackboardState(true);
    }

    /**
     * Hides the teacher-only controls. The bars must already be added, or these fields are still
     * null.
     */
    public void blackboardInList() {
        mTvChat.setVisibility(View.GONE);
        mIvClose.setVisibility(View.GONE);
        mTvController.setVisibility(View.GONE);
    }

    public void setBlackboardViewInfo(double x, double y, double scale) {
        // 如果窗口大小的缩放因子不为1，则重新调整窗口大小
        if (scale != 1) {
            mWindowSize[1] = (int) (mOriginWindowSize[1] * scale);

            mChildViewSize[1] = mWindowSize[1] - mWindowActionbarHeight * 2;
            mChildViewSize[0] = mChildViewSize[1] * 16 / 9;
            mWindowSize[0] = mChildViewSize[0];

        }


        // Turns the received fractions back into pixels, measured against the free space left by
        // the new window size. For example, 0.5 * (1600 - 391) = 604.
        mPosition[0] = (int) (x * (mWhiteboardSize[0] - mWindowSize[0]));
        mPosition[1] = (int) (y * (mWhiteboardSize[1] - mWindowSize[1]));

        showBlackboard();
    }

    private void loadImg(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            // Stored paths are relative. The full URL is the protocol plus the document server
            // address plus the path, and Glide loads it into the background image.
            String url = WhiteboardInfo.getInstance().getProtocol() + WhiteboardInfo.getInstance().getmDocServerAddr() + imgUrl;
            Glide.with(mContext).load(url).into(mIvContent);
        } else {
            // An empty or null path clears the background.
            mIvContent.setImageBitmap(null);
        }
    }

    /**
     * Sets the image locally, records it for peerId and publishes it under the blackboard source
     * id that BlackboardUtil derives for that peer.
     */
    public void uploadBlackboardImg(String peerId, String imgUrl) {
        loadImg(imgUrl);
        mUrls.put(peerId, imgUrl);
        SignalingUtils.pubSetSmallBlackBoardImage(BlackboardUtil.getBlackboardSourceInstanceId(peerId), peerId, imgUrl);
    }

    /**
     * Records an image that another client set. The image is shown only if that peer's board is
     * the one on screen. mCurrentUser must be set, which initBlackboard does when the local user
     * exists.
     */
    public void setSmallBlackBoardImage(String peerId, String imgUrl) {
        mUrls.put(peerId, imgUrl);
        if (mCurrentUser.equals(peerId)) {
            loadImg(imgUrl);
        }
    }

    private void setName(String name) {
        mTvUser.setText(name);
    }

    public void updateState() {
        BlackboardState state = SharePadMgr.getInstance().getBlackboardState();
        // NONE shares the red preparation label. Dispense is green, and recycle uses the
        // evaluation label with the actionbar colour.
        switch (state) {
            case NONE:
            case PREPARE:
                // 预备阶段
                mTvMoment.setText(mContext.getString(R.string.ys_preparation));
                mTvMoment.setTextColor(ContextCompat.getColor(mContext, R.color.font_red));
                break;
            case DISPENSE:
                // 分发阶段
                mTvMoment.setText(mContext.getString(R.string.ys_distribution_stage));
                mTvMoment.setTextColor(ContextCompat.getColor(mContext, R.color.font_green));

                break;
            case RECYCLE:
                // 评卷阶段
                mTvMoment.setText(mContext.getString(R.string.ys_evaluation));
                mTvMoment.setTextColor(ContextCompat.getColor(mContext, R.color.actionbar_bg));
                break;
        }
    }

    private void updateActionbarCenterState(boolean isPrivate) {
        // The centre of the actionbar shows the private-chat text only during a private call, and
        // is blank otherwise.
        String state = isPrivate ? mContext.getString(R.string.ys_private_chat) : "";
        mTvState.setText(state);
    }

    private void updateBottomCenterState(boolean isWithdrawal) {
        mTvBottomState.setText(isWithdrawal ? mContext.getString(R.string.ys_withdrawn) : "");
    }

    /**
     * 更新底部通话按钮显示状态
     *
     * @param isShow              true: 显示状态；false:隐藏状态
     * @param isShowEndCallButton 决定按钮的文字和背景色
     */
    private void updateCallState(final boolean isShow, final boolean isShowEndCallButton) {
        // Outside the prepare and recycle stages the chat button is left as it is.
        BlackboardState state = SharePadMgr.getInstance().getBlackboardState();
        if (state != BlackboardState.PREPARE && state != BlackboardState.RECYCLE) {
            return;
        }
        mTvChat.post(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    mTvChat.setVisibility(View.VISIBLE);
                    // A true value shows the text and red style from ys_end_calls. A false value
                    // shows the text and green style from ys_separate.
                    mTvChat.setText(mContext.getString(isShowEndCallButton ? R.string.ys_end_calls : R.string.ys_separate));
                    mTvChat.setBackgroundResource(isShowEndCallButton ? R.drawable.ys_shape_red_radius1 : R.drawable.ys_shape_green_radius1);
                } else {
                    mTvChat.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateBlackboardState(boolean isUndisposed) {
        // true shows the distribute text on blue, false the recycle text on orange. After two
        // controller presses the distribute text becomes the distribute-again string.
        if (mDispenseCount < 2)
            mTvController.setText(mContext.getString(isUndisposed ? R.string.ys_distribution : R.string.ys_recycle));
        else
            mTvController.setText(mContext.getString(isUndisposed ? R.string.ys_distribution_again : R.string.ys_recycle));

        mTvController.setBackgroundResource(isUndisposed ? R.drawable.ys_shape_blue_radius1 : R.drawable.ys_shape_orange_radius1);
    }

    private void setUploadImgVisibility(int visibility) {
        mIvUpload.setVisibility(visibility);
        mIvDel.setVisibility(visibility);
    }

    /**
     * 上传图片/删除图片按钮显示状态更新
     *
     * @param url 图片url
     */
    private void updateUploadImgState(final String url) {
        // The teacher always gets upload and delete. A student gets them only while the dispensed
        // image is empty, so a student cannot replace a background the teacher set.
        mIvUpload.post(new Runnable() {
            @Override
            public void run() {
                if (mMySelfRole == RoomUser.ROLE_TYPE_TEACHER) {
                    mIvUpload.setVisibility(View.VISIBLE);
                    mIvDel.setVisibility(View.VISIBLE);
                } else if (mMySelfRole == RoomUser.ROLE_TYPE_STUDENT) {
                    if (TextUtils.isEmpty(url)) {
                        mIvUpload.setVisibility(View.VISIBLE);
                        mIvDel.setVisibility(View.VISIBLE);
                    } else {
                        mIvUpload.setVisibility(View.GONE);
                        mIvDel.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 语音状态变化
     *
     * @param isPrivate true:私聊 false:非私聊
     */
    public void setPrivateVoiceState(boolean isPrivate) {
        // Only the actionbar label changes here. isPrivateChat is changed only by the chat and
        // close buttons.
        updateActionbarCenterState(isPrivate);
    }

    @Override
    public void showTextInput(float x, float y, int penThickness, int penRgb) {
        // A new box is created for each text input and replaces the field reference.
        // removeEditText removes only the box the field currently points to.
        paintPadLocationEditText = new EditText(getContext());
        paintPadLocationEditText.setTextColor(penRgb);
        // The pen thickness is used directly as the text size in pixels, and the pen colour as the
        // text colour.
        paintPadLocationEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, penThickness);
        paintPadLocationEditText.setPadding(0, 0, 0, 0);
        paintPadLocationEditText.setBackground(getResources().getDrawable(R.drawable.ys_paintpad_ed_bg));
        // The maximum width keeps the box from running past the right edge of the content frame
        // from x onwards.
        paintPadLocationEditText.setMaxWidth((int) (mFlContent.getMeasuredWidth() - x));
        paintPadLocationEditText.setMinWidth(30);

        paintPadLocationEditText.setCursorVisible(false);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // x is relative to the paint pad, so the pad's left offset inside the frame is added. y is
        // used unchanged.
        params.leftMargin = (int) (x + mPaintPad.getLeft());
        params.topMargin = (int) y;
        paintPadLocationEditText.setLayoutParams(params);

        mFlContent.addView(paintPadLocationEditText);
    }


    @Override
    public void changeTextInput(String newContent) {
        if (paintPadLocationEditText != null) {
            paintPadLocationEditText.setText(newContent);
        }
    }

    @Override
    public void removeEditText() {
        if (paintPadLocationEditText != null) {
            mFlContent.removeView(paintPadLocationEditText);
            paintPadLocationEditText = null;
        }
    }

    @Override
    public void drawActionUp(PointF pointF, String attachMsg_byPainter) {
        // Labels are shown only when the room setting allows it, the painter id is not empty, and
        // the painter is not the local user.
        if(!RoomControler.isShowWriteUpTheName()){
            return;
        }
        if(TextUtils.isEmpty(attachMsg_byPainter)){
            return;
        }
        if(attachMsg_byPainter.equals(YSRoomInterface.getInstance().getMySelf().peerId)){
            return;
        }
        RoomUser user = YSRoomInterface.getInstance().getUser(attachMsg_byPainter);
        if(user != null) {
            TextView tv = new TextView(getContext());
            tv.setTextColor(Color.BLACK);
            tv.setText(user.nickName);
            tv.setTextSize(8);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The pad may be smaller than the frame and centred in it. Half of each size
            // difference moves the stroke point into frame coordinates.
            int paddingLeft = (mFlContent.getMeasuredWidth() - mPaintPad.getMeasuredWidth())/2;
            int paddingTop = (mFlContent.getMeasuredHeight() - mPaintPad.getMeasuredHeight())/2;
            params.setMargins((int) (pointF.x + paddingLeft), (int) (pointF.y + paddingTop), 0, 0);
            tv.setLayoutParams(params);
            // 剩余显示秒数
            tv.setTag(3);
            txtList.add(tv);
            mFlContent.addView(tv);

            //延时显示
            if(myhandler==null){
                myhandler = new Handler();
            }
            // Starts the countdown on the first label. Later it restarts only when this label is
            // the only one, because MyRunnable stops reposting once the list empties. This keeps
            // two loops from running at the same time.
            if(mRunnable==null){
                mRunnable = new MyRunnable();
                myhandler.postDelayed(mRunnable, 1000);
            }else if(txtList.size()==1){
                myhandler.postDelayed(mRunnable, 1000);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown and drops the handler; a later drawActionUp creates a new one.
        if(myhandler!=null) {
            myhandler.removeCallbacks(mRunnable);
            mRunnable = null;
            myhandler = null;
        }
    }


    private class MyRunnable implements Runnable{
        @Override
        public void run() {
            // Iterates backwards so that removing a label does not shift the ones still to be
            // visited. Each tick takes a second off every label, and a label is removed when it
            // reaches 0.
            for (int i = txtList.size() - 1; i >= 0; i--) {
                TextView tv = (TextView) txtList.get(i);
                int tag = (Integer) (tv.getTag());
                tag--;
                if (tag == 0) {
                    mFlContent.removeView(tv);
                    txtList.remove(tv);
                } else {
                    tv.setTag(tag);
                }
            }
            // The loop reschedules itself only while labels remain, so it stops when the last one
            // is removed.
            if (txtList.size() > 0) {
                myhandler.postDelayed(this, 1000);
            }
        }
    }

}
