/*
 * Plays a video in a VideoView with a seek bar, a time label and a play/pause button, all inflated
 * from one layout. When the media is prepared, onPrepared reads the duration in milliseconds, uses
 * it as the seek bar maximum, starts playback and schedules a once-a-second TimerTask. That task
 * posts to a Handler, which copies the current position into the seek bar. Each progress change
 * rewrites the "mm:ss/mm:ss" label. Dragging the bar pauses playback, and releasing it seeks and
 * resumes. reset cancels the timer, so later prepares schedule no updates.
 */
package com.beltemex.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.beltemex.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：控制view视频播放
 */

public class VideoControllerView extends FrameLayout implements SeekBar.OnSeekBarChangeListener
        , MediaPlayer.OnPreparedListener
        , MediaPlayer.OnCompletionListener {

    /**
     * Message code that MyTimerTask sends and videoHandler matches.
     */
    private final int UPDATE_VIDEO_SEEKBAR = 1000;
    private Context mContext;
    private SeekBar mSeekBar;
    private VideoView mVideoView;
    private ImageView mPlay; //播放暂停按钮
    // 视频总时长
    private int duration;
    /**
     * Total time as "mm:ss", set in onPrepared; until then, onProgressChanged formats the null
     * value as the text null.
     */
    private String formatTotalTime;
    private TextView mTvTime;
    private TextView mTvName;
    private MyTimerTask mMyTimerTask;

    /**
     * Created once with the view; reset cancels it and sets it to null, so only one timer ever
     * exists.
     */
    private Timer timer = new Timer();

    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.ys_video_view, this, true);
        this.setBackgroundColor(Color.BLACK);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mSeekBar = (SeekBar) findViewById(R.id.ys_video_progress);
        mTvName = (TextView) findViewById(R.id.ys_video_name);
        mTvTime = (TextView) findViewById(R.id.ys_video_time);
        mPlay = (ImageView) findViewById(R.id.iv_play);
        mSeekBar.setOnSeekBarChangeListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);

        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button image shows the action a tap will take next: the play image while
                // paused, the stop image while playing.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlay.setImageResource(R.mipmap.ys_video_paly);
                } else {
                    mVideoView.start();
                    mPlay.setImageResource(R.mipmap.ys_video_stop);
                }

            }
        });
    }

    public void start(String url) {
        // Playback begins once the media is prepared, which then triggers onPrepared.
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    // 更新进度条
    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    // 设置视频名称
    public void setVideoName(String name) {
        mTvName.setText(name);
    }

    // 设置视频时间
    public void setVideoTime(String time) {
        mTvTime.setText(time);
    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar,int progress, boolean b) {
        // Fires for user drags and for handler updates alike. Progress is in milliseconds because
        // the max is the duration, so 75500 gives 01:15.
        int[] timeArray = getMinuteAndSecond(progress);
        String time = String.format("%02d:%02d/%s", timeArray[0],
                timeArray[1], formatTotalTime);
        mTvTime.setText(time);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing during a drag keeps the timer from moving the bar under the finger, since the
        // handler updates only while playing.
        mVideoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek bar value is in milliseconds, the unit seekTo expects.
        mVideoView.seekTo(mSeekBar.getProgress());
        mVideoView.start();
        mPlay.setImageResource(R.mipmap.ys_video_stop);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        duration = mVideoView.getDuration();
        int[] timeArray = getMinuteAndSecond(duration);
        formatTotalTime = String.format("%02d:%02d", timeArray[0],
                timeArray[1]);
        String time = String.format("%s/%s", "00:00", formatTotalTime);
        mTvTime.setText(time);
        mSeekBar.setMax(duration);
        mediaPlayer.start();
        mPlay.setImageResource(R.mipmap.ys_video_stop);
        // Any earlier task is cancelled before a new one is scheduled, so repeated prepares never
        // stack several updaters.
        if (timer != null) {
            if (mMyTimerTask != null) {
                mMyTimerTask.cancel();
            }
            mMyTimerTask = new MyTimerTask();
            timer.schedule(mMyTimerTask, 0, 1000);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // On completion, the video and bar return to the start, and the button shows play again.
        mVideoView.seekTo(0);
        mSeekBar.setProgress(0);
        mPlay.setImageResource(R.mipmap.ys_video_paly);
    }

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread; the handler carries the update over to the
            // thread that created the view.
            videoHandler.sendEmptyMessage(UPDATE_VIDEO_SEEKBAR);
        }
    }


    private Handler videoHandler = new Handler() {

        public void handleMessage(Message message) {
            switch (message.what) {
                case UPDATE_VIDEO_SEEKBAR:
                    // The bar is updated only while playing, so a paused bar stays where it was
                    // left.
                    if (mVideoView.isPlaying()) {
                        mSeekBar.setProgress(mVideoView.getCurrentPosition());
                    }
                    break;
            }
        }
    };

    /**
     * @param position 当前进度
     * @return 分 秒
     */
    private int[] getMinuteAndSecond(int position) {
        int[] timeArray = new int[2];
        // Integer division drops leftover milliseconds: 125999 ms gives 125 s, which is 2 minutes
        // and 5 seconds.
        int second = position / 1000;
        timeArray[0] = second / 60;
        timeArray[1] = second % 60;
        return timeArray;
    }
}
