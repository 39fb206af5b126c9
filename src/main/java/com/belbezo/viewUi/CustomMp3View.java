/*
 * Shows the audio player window for an injected stream on the whiteboard. A teacher gets a control
 * bar with a seek bar, play/pause, elapsed/total time, file name and close; every other role sees
 * only an animated GIF that starts and stops with the pause state. setStream stores the URL and
 * attribute map, and pauseMedia and updateViewState refresh the UI from mPos and isPause. The
 * teacher branch reads duration and filename from that map, so setStream must run first. Dragging
 * or scaling moves the window through margins clamped to the whiteboard bounds.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.belbezo.R;
import com.belbezo.manage.WhiteboardInfo;
import com.ysresources.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class CustomMp3View extends BaseMultiWhiteboard implements SeekBar.OnSeekBarChangeListener {

    //老师端UI
    private RelativeLayout mRootView;
    private ImageView mStuMp3;
    private SeekBar mSeekBar;
    private TextView mTvName;
    private TextView mTvTime;
    private ImageView mPlay;
    private ImageView mClose;

    /**
     * The touch-down point; ACTION_MOVE measures its delta from here.
     */
    public float downX;
    public float downY;

    private int mRole;

    private String mSourceId;
    private String mUrl;

    /**
     * true means paused. It changes only through pauseMedia, not when the button is clicked.
     */
    private boolean isPause = false;
    private long mPos;
    /**
     * Attributes from setStream; duration (read as an int in milliseconds) and filename are used.
     */
    private Map<String, Object> onUpdateAttributeAttrs;
    //当前进度
    private int curtime;

    /**
     * The seek position chosen by the user is buffered here and sent only when the touch is
     * released.
     */
    private int mProgress = 0;
    private boolean isfromUser = false;

    //用来判断是否超过屏幕
    private int[] mPageParentViewSize = new int[]{0, 0};
    /**
     * The window's own fixed size for the current role, used for clamping and for the layout width
     * and height.
     */
    private int[] mSelfViewSize = new int[]{0, 0};

    public CustomMp3View(Context context) {
        super(context);
    }

    public CustomMp3View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMp3View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ys_mp3_view;
    }

    @Override
    protected void initView() {
        mRootView = (RelativeLayout) findViewById(R.id.rel_mp3);
        mStuMp3 = (ImageView) findViewById(R.id.iv_stu_mp3);
        mSeekBar = (SeekBar) findViewById(R.id.ys_mp3_progress);
        mTvName = (TextView) findViewById(R.id.ys_mp3_name);
        mTvTime = (TextView) findViewById(R.id.ys_mp3_time);
        mPlay = (ImageView) findViewById(R.id.iv_mp3_play);
        mClose = (ImageView) findViewById(R.id.iv_mp3_close);
        mRootView.setOnTouchListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlay.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        removeWhiteboardActionbar();

        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        // Without a local user the role stays 0 and the layout keeps its default visibility.
        if (roomUser == null) {
            return;
        }
        mRole = roomUser.role;
        if (mRole == RoomUser.ROLE_TYPE_TEACHER) {
            mRootView.setBackgroundResource(R.drawable.ys_shape_video_control_bg);
            mStuMp3.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.VISIBLE);
            mTvName.setVisibility(View.VISIBLE);
            mTvTime.setVisibility(View.VISIBLE);
            mPlay.setVisibility(View.VISIBLE);
            mClose.setVisibility(View.VISIBLE);
        } else {
            mStuMp3.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.GONE);
            mTvName.setVisibility(View.GONE);
            mTvTime.setVisibility(View.GONE);
            mPlay.setVisibility(View.GONE);
            mClose.setVisibility(View.GONE);
            Glide.with(this).asGif().load(R.drawable.ys_mp3).into(mStuMp3);
        }
    }

    @Override
    public void setChildViewSize(int[] pageParentViewSize) {
        super.setChildViewSize(pageParentViewSize);
        // The clamping bounds come from WhiteboardInfo, while the teacher bar width comes from the
        // passed size.
        mPageParentViewSize = new int[]{WhiteboardInfo.getInstance().getWhiteboardWidth(),
                WhiteboardInfo.getInstance().getWhiteboardHeight()};
        if (getChildView() != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getChildView().getLayoutParams();
            if (mRole == RoomUser.ROLE_TYPE_TEACHER) {
                lp.width = pageParentViewSize[0];
                // The teacher bar spans the full width and is 35dp tall; other roles get a 45dp
                // square icon.
                lp.height = (int) mContext.getResources().getDimension(R.dimen.dp_35);
                mSelfViewSize[0] = lp.width;
                mSelfViewSize[1] = lp.height;
            } else {
                lp.width = (int) mContext.getResources().getDimension(R.dimen.dp_45);
                lp.height = (int) mContext.getResources().getDimension(R.dimen.dp_45);
                mSelfViewSize[0] = lp.width;
                mSelfViewSize[1] = lp.height;
            }
            getChildView().setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_mp3_play) {
            // Requests the opposite of the current state. The icon updates only when pauseMedia
            // later reports the change.
            YSRoomInterface.getInstance().pauseInjectStreamUrl(mUrl, !isPause);
        } else if (id == R.id.iv_mp3_close) {
            stopMedia();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX();
                float dy = event.getY();
                // 获取相对View的坐标，即以此View左上角为原点
                int deltaX = (int) (dx - downX);
                int deltaY = (int) (dy - downY);

                moveMp3Windows(deltaX, deltaY);
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public void moveMp3WindowsOfScale(double[] scale) {
        super.moveMp3WindowsOfScale(scale);
        if (scale == null) {
            return;
        }

        double widthScale = scale[0];
        double heightScale = scale[1];
        // The scale is a fraction of the free space, and dx is the distance from the current left.
        // For example, parent 1000, window 200, scale 0.5 and left 100 give (800*0.5)-100=300, so
        // left becomes 400.
        double dx = (mPageParentViewSize[0] - mSelfViewSize[0]) * widthScale - getLeft();
        double dy = (mPageParentViewSize[1] - mSelfViewSize[1]) * heightScale - getTop();

        moveMp3Windows((int) dx, (int) dy);
    }

    private void moveMp3Windows(int dx, int dy) {
        // Moves are ignored until setChildViewSize has supplied non-zero bounds.
        if (mPageParentViewSize[0] == 0 || mPageParentViewSize[1] == 0) {
            return;
        }

        // Computes all four margins after the shift, then snaps any negative edge to 0 and sets
        // the opposite margin to the remaining free space. For example, with width 1000, left 750,
        // right 950 and dx=100, finalRight becomes -50; it is set to 0 and left to 800.
        int finalLeft = dx + getLeft();
        int finalTop = dy + getTop();
        int finalRight = mPageParentViewSize[0] - getRight() - dx;
        int finalBottom = mPageParentViewSize[1] - getBottom() - dy;
        //给最终的结果一个值

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();

        if (finalLeft <= 0) {
            finalLeft = 0;
            finalRight = mPageParentViewSize[0] - mSelfViewSize[0];
        }
        if (finalTop <= 0) {
            finalTop = 0;
            finalBottom = mPageParentViewSize[1] - mSelfViewSize[1];
        }
        if (finalRight <= 0) {
            finalRight = 0;
            finalLeft = mPageParentViewSize[0] - mSelfViewSize[0];
        }
        if (finalBottom <= 0) {
            finalBottom = 0;
            finalTop = mPageParentViewSize[1] - mSelfViewSize[1];
        }
        //假如超出就调整位置

        lp.leftMargin = finalLeft;
        lp.topMargin = finalTop;
        lp.rightMargin = finalRight;
        lp.bottomMargin = finalBottom;
        // Fixed width and height stop the margins from stretching the window.
        lp.width = mSelfViewSize[0];
        lp.height = mSelfViewSize[1];
        setLayoutParams(lp);
    }

    @Override
    public void removeMediaWindow() {
        super.removeMediaWindow();
        stopMedia();
    }

    private void stopMedia() {
        // Removing the injected stream is how both the close button and removeMediaWindow stop
        // playback.
        YSRoomInterface.getInstance().removeInjectStreamUrl(mUrl);
    }


    public void setMp3Namelength() {
        if (mTvName != null) {
            mTvName.setMaxEms(8);
        }
    }

    public void setStream(String urlString, Map<String, Object> attributes) {
        mSourceId = urlString;
        onUpdateAttributeAttrs = attributes;
        // The playable URL comes from the attributes; the first argument is kept only as
        // mSourceId.
        mUrl = Tools.objectToString(attributes.get("url"));
        // Refreshes the UI with the last known position.
        updateViewState(mPos);
    }

    public void pauseMedia(boolean pause) {
        // true 暂停，false 开始
        isPause = pause;
        updateViewState(mPos);
    }

    public void updateViewState(long pos) {
        mPos = pos;
        //老师端，学生端有很大区别，分开做
        if (mRole == RoomUser.ROLE_TYPE_TEACHER) {
            //老师端处理
            //进度条
            if (mSeekBar != null) {
                // Progress is a percentage of the duration. For example, 30000 ms of 120000 ms
                // gives 25.
                curtime = (int) (mPos / (double) ((int) onUpdateAttributeAttrs.get("duration")) * 100);
                mSeekBar.setProgress(curtime);
            }
            //播放暂停按钮
            if (mPlay != null) {
                if (!isPause) {
                    mPlay.setImageResource(R.mipmap.ys_icon_play_file);
                } else {
                    mPlay.setImageResource(R.mipmap.ys_icon_pause_file);
                }
            }
            //时间显示
            if (mTvTime != null) {
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss ");
                // Formatting the millisecond count as a UTC date makes mm:ss show elapsed time
                // with no zone offset. For example, 95000 ms shows "01:35 ".
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = new Date(mPos);
                Date date2 = new Date((int) onUpdateAttributeAttrs.get("duration"));
                String now = formatter.format(date);
                String all = formatter.format(date2);
                mTvTime.setText(now + "/ " + all);
            }
            //设置名字
            if (mTvName != null) {
                mTvName.setText((String) onUpdateAttributeAttrs.get("filename"));
            }

        } else {
            //学生端处理
            GifDrawable gifDrawable = (GifDrawable) mStuMp3.getDrawable();
            if (gifDrawable != null) {
                if (isPause) {
                    gifDrawable.stop();
                } else {
                    gifDrawable.start();
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are recorded, so progress updates from updateViewState do not trigger a
        // seek.
        if (fromUser) {
            isfromUser = fromUser;
            mProgress = progress;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //第三接口：停止追踪触摸
        if (isfromUser) {
            if (onUpdateAttributeAttrs != null) {
                // The target is progress divided by max, times the duration. For example, progress
                // 25, max 100 and duration 120000 seek to 30000 ms.
                YSRoomInterface.getInstance().seekInjectStreamUrl(mUrl, (long) ((double) mProgress / (double) seekBar.getMax() * (int) onUpdateAttributeAttrs.get("duration")));
            }
            isfromUser = false;
        }
    }

    /**
     * No paint pad exists in this view, so there is nothing to clear.
     */
    @Override
    public void clearEvent() {
    }

    @Override
    public void clearPaint() {
    }
}
