/*
 * Plays a video taken from the "address" intent extra on a SurfaceView, with a popup controller
 * that holds a play/pause button, a seek bar and time labels. onCreate builds the view, the
 * MediaPlayer and the controller in that order, then registers two receivers: one for the custom
 * completion action, which offers a replay, and one for screen-off, which finishes the activity. A
 * Timer started on prepare sends a tick each second to the handler, which refreshes the labels and
 * bar on the main thread. The surface callbacks release the player when the surface goes and build
 * a new one when it returns, so the player field can be null between those events.
 */
package com.rennetia.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rennetia.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayBackActivity extends Activity {
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;
    private ImageView imageView_play, imageView_main_show = null;
    private SeekBar seekBar;
    private TextView textView_playTime, textView_playTime1, textView_duration;
    private PopupWindow popupWindow;
    private String filePath = null;
    private View controllerView;
    private static final String TAG = "MainActivity";
    /**
     * Message code that the timer ticks carry; the handler ignores any other code.
     */
    private static final int WHAT = 0x000;


    /**
     * Milliseconds the controller stays up before the hide runnable toggles it off.
     */
    private static final int HIDDEN_TIME = 5000;
    /**
     * Screen density scale set in initView; it stays 1 if read before that.
     */
    private float densityRatio = 1;
    private MyVideoBroadcastReceiver receiver;
    /**
     * Created in onPrepared and cancelled when the surface is destroyed or the activity ends.
     */
    private Timer timer;
    /**
     * Turns each tick into view updates on the main thread, because the Timer thread may not touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT) {
                if (mediaPlayer != null) {
                    try {
                        Log.d("qqqq111111", mediaPlayer + "");
                        Log.d("qqqq", mediaPlayer.getCurrentPosition() + "");
                        if (String.valueOf(mediaPlayer.getCurrentPosition()) != null) {
                            int currentPosition = mediaPlayer.getCurrentPosition();
                            // Only a positive position updates the labels and bar; a position of 0
                            // shows the start state instead.
                            if (currentPosition > 0) {
                                mediaPlayer.getCurrentPosition();
                                textView_playTime.setText(formatTime(currentPosition));
                                textView_duration.setText(formatTime(mediaPlayer.getDuration()));
                                // The float cast keeps the ratio from truncating to 0 before
                                // scaling: at 30000 ms of 120000 ms, 30000f / 120000 * 100 gives
                                // 25.
                                int i = (int) ((float) currentPosition / mediaPlayer.getDuration() * 100);
                                seekBar.setProgress(i);
                            } else {
                                textView_playTime.setText("00:00");
                                seekBar.setProgress(0);
                            }
                        }

                    } catch (IllegalStateException e) {
                        // Querying a player in an error or uninitialised state throws
                        // IllegalStateException, so the bar falls back to 0.
                        seekBar.setProgress(0);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_playback);

        // initView must come first so surfaceView and the density exist before the controller can
        // show. surfaceCreated fires after onCreate returns, so it finds the player built here and
        // only attaches the display.
        initView();             //初始化视图
        initMediaPlayer();      //初始化 MediaPlayer
        initController();       //初始化 播放控制器

        //动态注册广播接收者
        receiver = new MyVideoBroadcastReceiver();
        // Pairs with the broadcast sent by the completion listener; both receivers are
        // unregistered in onDestroy.
        registerReceiver(receiver, new IntentFilter("com.amy.day43_03_SurfaceViewMediaPlayer"));
        registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /*
          格式化时间，将毫秒转换为时/分/秒
     */
    private String formatTime(long time) {
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minute = (time % (60 * 60 * 1000)) / (60 * 1000);
        long second = (time % (60 * 1000)) / 1000;
        // Used for both the elapsed time and the duration: 3725000 ms gives hour 1, minute 2 and
        // second 5, so the text is "1时2分5秒".
        String ms = hour + "时" + minute + "分" + second + "秒";
        return ms;
    }

    /*
        初始化播放控制器
     */
    private void initController() {
        // The controller lives in a focusable PopupWindow rather than the activity layout, so its
        // widgets are looked up in controllerView.
        controllerView = getLayoutInflater().inflate(R.layout.popupwindow, null);
        //初始化 popupWindow 的宽高
        popupWindow = new PopupWindow(controllerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //初始化 播放控制器的控件
        imageView_play = controllerView.findViewById(R.id.imageView_play);
        // These widget fields are assigned only here, so the handler's ticks depend on
        // initController having run.
        seekBar = controllerView.findViewById(R.id.seekbar);
        textView_playTime = controllerView.findViewById(R.id.textView_playtime);
        textView_playTime1 = controllerView.findViewById(R.id.textView_playtime1);
        textView_duration = controllerView.findViewById(R.id.textView_totaltime);

        //SeekBar拖动监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags seek; the handler's setProgress calls also reach this callback
                // with the flag false and are ignored.
                if (b) {
                    // Maps a percent back to milliseconds: progress 50 of a 200000 ms video seeks
                    // to 100000 ms. Multiplying before dividing keeps the int math from rounding
                    // to 0.
                    int currentPosition = i * mediaPlayer.getDuration() / 100;
                    mediaPlayer.seekTo(currentPosition);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {         //开始拖动
                // Touching the thumb cancels the pending auto-hide, so the controller stays up
                // while dragging; the delay restarts when the drag ends.
                handler.removeCallbacks(hideControllerRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {          //停止拖动
                handler.postDelayed(hideControllerRunnable, HIDDEN_TIME);
            }
        });


        //播放/暂停 的点击监听
        imageView_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback and swaps the icon to match the new state.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    imageView_play.setImageResource(R.mipmap.bfsp);
                } else {
                    mediaPlayer.start();
                    imageView_play.setImageResource(R.mipmap.zanting);
                }
            }
        });

    }

    /*
        显示或隐藏播放控制器
     */
    private void showOrHiddenController() {
        // The same toggle serves touches and the hide runnable; when the delayed runnable fires
        // while the popup shows, it dismisses it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // A 50 dp offset in pixels: at density 3 this gives 150, which pulls the popup
            // anchored below the SurfaceView up over its bottom edge.
            int height = (int) (densityRatio * 50);
            popupWindow.showAsDropDown(surfaceView, 0, -height);     //surfaceView 空间向上方向偏移50
            // The auto-hide is scheduled each time the controller is shown.
            handler.postDelayed(hideControllerRunnable, HIDDEN_TIME);
        }
    }

    /**
     * Posted with HIDDEN_TIME delay; its toggle hides the controller if it is still showing.
     */
    private Runnable hideControllerRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHiddenController();
        }
    };

    //初始化 MediaPlayer
    private void initMediaPlayer() {
        //视频文件路径
        filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "myabc.mp4";
        // A player is built only if none exists. prepare() is synchronous, so playback starts here
        // once the source loads; an IOException or IllegalStateException is only logged, leaving
        // the player without a prepared source.
        if (mediaPlayer == null) { //实例化MediaPlayer
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            try {
                // The source is the "address" string extra of the launching intent.
                mediaPlayer.setDataSource(getIntent().getStringExtra("address"));       //设置多媒体路径
                mediaPlayer.prepare();  //准备播放
                mediaPlayer.start();
                mediaPlayer.setLooping(false);//设置不循环播放
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //音频准备完成后， 准备监听
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                textView_duration.setText(formatTime(mediaPlayer.getDuration()));
                // Ticks start at once and repeat every 1000 ms. They post to the handler instead
                // of touching views from the Timer thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(WHAT);
                    }
                }, 0, 1000);
            }


        });
        //设置错误监听
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Reset returns the player to idle. Returning false tells MediaPlayer the error
                // was not handled, so it goes on to call the completion listener.
                mediaPlayer.reset();
                return false;

            }
        });
        //设置播放完成监听
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The end of playback is announced as a broadcast with the custom action, which
                // MyVideoBroadcastReceiver turns into a replay dialog.
                Intent intent = new Intent();
                intent.setAction("com.amy.day43_03_SurfaceViewMediaPlayer");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Registered in onCreate for the completion action; on confirm it reloads the same source and
     * plays from the start.
     */
    class MyVideoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            //判断接收到的Action是否正确
            if (intent.getAction().equals("com.amy.day43_03_SurfaceViewMediaPlayer")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.mipmap.logo).setTitle("提示").setMessage("视屏播放完毕，是否播放")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A player accepts a new data source only from the idle state,
                                // hence the reset first. A load failure is only logged, and
                                // start() still runs afterwards.
                                mediaPlayer.reset();
                                try {
                                    mediaPlayer.setDataSource(getIntent().getStringExtra("address"));//设置多媒体路径
                                    mediaPlayer.prepare();//准备播放
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mediaPlayer.setLooping(false);//设置不循环播放
                                mediaPlayer.start();                    //开始播放
                            }
                        }).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items inflated leaves the options menu empty.
        return true;
    }

    /*
        初始化视图
     */
    private void initView() {
        // The density converts dp to pixels for the controller's offset.
        densityRatio = this.getResources().getDisplayMetrics().density; //获取手机屏幕密度与标准分辨率的比例

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView_main); //获取SurfaceView
        surfaceHolder = surfaceView.getHolder();                         //对SurfaceView的控制
        // Keeps the screen on while this surface is shown.
        surfaceHolder.setKeepScreenOn(true);                             //保持屏幕常亮

        surfaceHolder.addCallback(new SurfaceHolder.Callback() {//回调函数
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The surface is destroyed when it stops being visible. The player is released and
                // nulled here so that surfaceCreated builds a fresh one on return.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();                         //停止播放
                    mediaPlayer.release();                       //释放资源
                    mediaPlayer = null;
                }
                // Cancelling the timer stops ticks against a released player. A cancelled Timer
                // cannot be rescheduled, so onPrepared creates a new one.
                if (timer != null) {
                    timer.cancel();
                }

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //初始化播放管理器
                if (mediaPlayer == null) {
                    // A rebuilt player is prepared and started in initMediaPlayer, so playback
                    // restarts from the beginning, not from the old position.
                    initMediaPlayer();
                }
                if (mediaPlayer != null) {
                    // Links the player's video output to this surface.
                    mediaPlayer.setDisplay(surfaceHolder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });

        //surfaceView 触摸监听
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Only the press toggles the controller. Returning true consumes the gesture, so
                // later move and up events also come here and are ignored.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    showOrHiddenController();
                }

                return true;
            }
        });
    }

    //活动退出
    @Override
    protected void onDestroy() {
        // Unregistering matches the two registerReceiver calls in onCreate.
        super.onDestroy();
        Log.d("212", "444");
        unregisterReceiver(receiver);           //注销广播接收者
        unregisterReceiver(mBroadcastReceiver);
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A null token removes every pending message and runnable, so neither a tick nor the
        // delayed hide reaches the handler after destroy.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Registered in onCreate for screen-off, which finishes the activity and so triggers the
     * cleanup in onDestroy; the other cases only log.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A switch on a null String throws, so a missing action returns early.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    Log.d("TAB", "屏幕开启，变亮");
                    break;
                case Intent.ACTION_USER_PRESENT:
                    Log.d("TAB", "解锁成功");
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    PlayBackActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
}
