/*
 * A draggable floating panel for an injected audio stream, with a seek bar, elapsed and total
 * time, a name, and play and close buttons. setStream stores the attribute map, which must supply
 * "url", an Integer "duration" in milliseconds and "filename". updateViewState(pos) then redraws
 * every widget from that map and the position, so setStream must come before updateViewState or
 * pauseMp3. Play, close and seek-release each send a command to the YSRoomInterface singleton,
 * keyed by the stored url. Dragging only moves the panel after setParentSize has supplied a
 * non-zero width and height.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.ysresources.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * The panel is its own seek-bar and touch listener, so all of its input handling lives in this
 * class.
 */
public class YSMp3Controller extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    private View mRootView;
    private SeekBar mSeekBar;
    private TextView mTvName;
    private TextView mTvTime;
    private ImageView mPlay;
    private ImageView mClose;
    private OnYSVideoControllerListener mListener;
    private int mLeftMargin;
    private int mTopMargin;
    private String mUrl;
    private String mSourceId;
    /**
     * A user's drag is held here and only sent as a seek when the touch is released.
     */
    private boolean isfromUser = false;
    private int mProgress = 0;
    private boolean isPause = false;
    /**
     * Last position drawn, in milliseconds; setStream and pauseMp3 redraw with it.
     */
    private long mPos;
    public float downX, downY;
    private boolean isMove;
    /**
     * Parent width and height; while either is zero, moveWindows does nothing.
     */
    private int[] mPageParentViewSize = {0, 0};
    private Context mContext;
    private Map<String, Object> onUpdateAttributeAttrs;

    private int curtime;

    public YSMp3Controller(Context context) {
        this(context, null);
    }

    public YSMp3Controller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSMp3Controller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.ys_mp3_controller, this, true);
        mSeekBar = (SeekBar) findViewById(R.id.ys_mp3_progress);
        mTvName = (TextView) findViewById(R.id.ys_mp3_name);
        mTvTime = (TextView) findViewById(R.id.ys_mp3_time);
        mPlay = (ImageView) findViewById(R.id.iv_mp3_play);
        mClose = (ImageView) findViewById(R.id.iv_mp3_close);
        mRootView.setOnTouchListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);

        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the opposite of the current pause flag; the icon only changes once
                // pauseMp3 reports the new state.
                YSRoomInterface.getInstance().pauseInjectStreamUrl(mUrl, isPause ? false : true);
            }
        });

        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stopMedia();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true for every event so that this view keeps getting the move events after the
        // down event.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // The offset is measured from the down point, e.g. down at x 10 and move to x 25
                // gives disX 15.
                int disX = (int) (x - downX);
                int disY = (int) (y - downY);
                isMove = true;
                moveWindows(disX, disY);
                break;
            case MotionEvent.ACTION_UP:
                if (isMove == true) {
                    isMove = false;
                }
                break;
        }
        return true;
    }

    private void moveWindows(int left, int top) {
        // Clamps the moved panel inside the parent, e.g. parent width 1000, left 750, right 950
        // and a drag of 100 give leftM 850 and rightM -50. The right edge is then pinned, giving
        // leftM 800 and rightM 0.
        if (mPageParentViewSize[0] != 0 && mPageParentViewSize[1] != 0) {
            int leftM = getLeft() + left;
            int topM = getTop() + top;
            int rightM = mPageParentViewSize[0] - getRight() - left;
            int bottomM = mPageParentViewSize[1] - getBottom() - top;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            if (leftM <= 0) {
                rightM = mPageParentViewSize[0] - getWidth();
                leftM = 0;
            }
            if (topM <= 0) {
                bottomM = mPageParentViewSize[1] - getHeight();
                topM = 0;
            }
            // Right and bottom checks run after left and top, so they win when both sides
            // overflow.
            if (rightM <= 0) {
                leftM = mPageParentViewSize[0] - getWidth();
                rightM = 0;
            }
            if (bottomM <= 0) {
                topM = mPageParentViewSize[1] - getHeight();
                bottomM = 0;
            }
            mLeftMargin = leftM;
            mTopMargin = topM;
            params.leftMargin = leftM;
            params.topMargin = topM;
            params.rightMargin = rightM;
            params.bottomMargin = bottomM;
            // Pins the current size so that changing the margins moves the panel without resizing
            // it.
            params.width = getWidth();
            params.height = getHeight();
            setLayoutParams(params);
        }
    }

    public void setParentSize(int[] pageVideoSize) {
        this.mPageParentViewSize = pageVideoSize;
    }

    public void setMp3Namelength() {
        if (mTvName != null) {
            mTvName.setMaxEms(8);
        }
    }

    private void stopMedia() {
        YSRoomInterface.getInstance().removeInjectStreamUrl(mUrl);
    }

    public void setStream(String userId, Map<String, Object> attrs) {
        this.mSourceId = userId;
        onUpdateAttributeAttrs = attrs;
        // This url identifies the stream in every pause, remove and seek call.
        mUrl = Tools.objectToString(attrs.get("url"));
        updateViewState(mPos);
    }

    public void pauseMp3(boolean isPause) {
        this.isPause = isPause;
        updateViewState(mPos);
    }

    public void updateViewState(long pos) {
        this.mPos = pos;
        if (mSeekBar != null) {
            // Progress is a percentage of duration, e.g. pos 30000 and duration 120000 give 25.
            curtime = (int) (((double) pos / (double) ((Integer) onUpdateAttributeAttrs.get("duration"))) * 100);
            mSeekBar.setProgress(curtime);
        }

        if (mPlay != null) {
            // While not paused the play_file icon is shown, and while paused the pause_file icon
            // is shown.
            if (!isPause) {
                mPlay.setImageResource(R.mipmap.ys_icon_play_file);
            } else {
                mPlay.setImageResource(R.mipmap.ys_icon_pause_file);
            }
        }


        if (mTvTime != null) {
            // mm:ss wraps past an hour and formats in UTC, so the device time zone does not shift
            // the minutes shown.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss ");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date curtime = new Date(pos);
            // Both dates are formatted as minutes and seconds, e.g. 125000 ms gives "02:05 ", so
            // the text reads like "02:05 / 04:00 ".
            Date totaltime = new Date((Integer) onUpdateAttributeAttrs.get("duration"));
            String curTime = simpleDateFormat.format(curtime);
            String totalTime = simpleDateFormat.format(totaltime);
            mTvTime.setText(curTime + "/ " + totalTime);
        }

        if (mTvName != null) {
            mTvName.setText((String) onUpdateAttributeAttrs.get("filename"));

        }
    }

    public void setProgress(int percent) {
        mSeekBar.setProgress(percent);
    }

    public void setVideoName(String name) {
        mTvName.setText(name);
    }

    public void setVideoTime(String time) {
        mTvTime.setText(time);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are recorded, so the setProgress calls from updateViewState never
        // trigger a seek.
        if (fromUser == true) {
            isfromUser = fromUser;
            mProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isfromUser == true && onUpdateAttributeAttrs != null) {

            // Turns the released position back into milliseconds, e.g. progress 50 of max 100 with
            // duration 240000 seeks to 120000.
            YSRoomInterface.getInstance().seekInjectStreamUrl(mUrl, (long) (((double) mProgress / (double) seekBar.getMax()) * (Integer) onUpdateAttributeAttrs.get("duration")));

        }
        // Cleared on every release so that a later touch without a drag sends no seek.
        isfromUser = false;
    }

    public void setListener(OnYSVideoControllerListener listener) {
        this.mListener = listener;
    }


    /**
     * 进度条监听接口
     */
    public interface OnYSVideoControllerListener {
        /**
         * Reports the seek bar's fromUser flag, its progress and its maximum; setListener stores
         * the implementation.
         */
        void onProgress(boolean fromUser, int progress, int max);
    }
}
