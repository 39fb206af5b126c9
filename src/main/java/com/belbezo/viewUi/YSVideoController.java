/*
 * A horizontal control bar for a stream injected into the room. updateViewState receives the
 * stream's attributes and position; it remembers the URL and duration and updates the seek bar and
 * the mm:ss label. setPauserState records the pause state, which the play button then asks the
 * room interface to flip. Releasing the seek bar seeks the stream on the same scale. Reset and
 * close go to an adapter whose methods do nothing unless overridden.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gardavex.room.YSRoomInterface;

import com.belbezo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 视频控制条（老师端）：播放/暂停、进度拖动、时间，以及窗口复位和关闭
 */
public class YSVideoController extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** Overridable callbacks of the reset and close buttons. */
    public static class YSVideoControllerListenerAdapter {
        public void onReset() {
        }

        public void onClose() {
        }
    }

    private final ImageView mPlay;
    private final SeekBar mSeekBar;
    private final TextView mTime;
    private final TextView mReset;
    private final TextView mClose;
    /**
     * Null until set; reset and close clicks are ignored meanwhile.
     */
    private YSVideoControllerListenerAdapter mListener;
    /**
     * The last URL seen in the attributes; play and seek do nothing while it is null.
     */
    private String mUrl;
    /**
     * Duration in ms; the seek-bar mapping in both directions is skipped while it is 0.
     */
    private long mDuration;
    /**
     * Set only by setPauserState; onClick asks for the opposite of this value, so it decides what
     * a tap on play requests.
     */
    private boolean isPause;

    public YSVideoController(Context context) {
        this(context, null);
    }

    public YSVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.ys_shape_video_control_bg);
        mPlay = new ImageView(context);
        mPlay.setImageResource(R.mipmap.ys_icon_play_file);
        mSeekBar = new SeekBar(context);
        mTime = new TextView(context);
        mTime.setTextColor(Color.WHITE);
        mReset = button(context, R.string.ys_video_reset);
        mClose = button(context, R.string.ys_video_close);
        addView(mPlay);
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTime);
        addView(mReset);
        addView(mClose);
        mPlay.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    private TextView button(Context context, int text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // The dp_2 dimension is truncated to whole pixels before multiplying; for example, 5.5px
        // gives a padding of 20.
        int padding = (int) getResources().getDimension(R.dimen.dp_2) * 4;
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    public void setYSVideoControllerListener(YSVideoControllerListenerAdapter listener) {
        mListener = listener;
    }

    public void setResetAndCLoseVisibility(int visibility) {
        mReset.setVisibility(visibility);
        mClose.setVisibility(visibility);
    }

    /** attrs are the stream's attributes: "url" and "duration" (ms). */
    public void updateViewState(String streamId, Map<String, Object> attrs, long pos) {
        if (attrs != null) {
            Object url = attrs.get("url");
            // A missing url key keeps the previous URL, so later updates may carry only the
            // position.
            mUrl = url == null ? mUrl : url.toString();
            Object duration = attrs.get("duration");
            // A non-numeric duration is ignored and the previous one kept.
            if (duration instanceof Number) {
                mDuration = ((Number) duration).longValue();
            }
        }
        if (mDuration > 0) {
            // Multiplies before dividing to keep precision; for example, pos 30000 ms of 120000 ms
            // with max 100 gives progress 25.
            mSeekBar.setProgress((int) (pos * mSeekBar.getMax() / mDuration));
        }
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // UTC keeps the local offset out of the formatted time; mm wraps at one hour, so 65
        // minutes shows as 05:00.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        mTime.setText(format.format(new Date(pos)) + "/" + format.format(new Date(mDuration)));
    }

    public void setPauserState(boolean pause) {
        isPause = pause;
        mPlay.setImageResource(pause ? R.mipmap.ys_icon_pause_file : R.mipmap.ys_icon_play_file);
    }

    @Override
    public void onClick(View v) {
        if (v == mPlay) {
            if (mUrl != null) {
                // Requests the opposite of the recorded state; the icon changes only when
                // setPauserState is called.
                YSRoomInterface.getInstance().pauseInjectStreamUrl(mUrl, !isPause);
            }
        } else if (mListener != null) {
            if (v == mReset) {
                mListener.onReset();
            } else {
                mListener.onClose();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mUrl != null && mDuration > 0) {
            // Maps progress back to ms; for example, progress 25 of 100 on a 120000 ms stream
            // seeks to 30000. Only releasing the bar seeks, since onProgressChanged does nothing.
            YSRoomInterface.getInstance().seekInjectStreamUrl(mUrl, seekBar.getProgress() * mDuration / seekBar.getMax());
        }
    }
}
