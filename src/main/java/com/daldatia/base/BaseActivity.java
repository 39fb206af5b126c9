/*
 * Lays a full-screen, initially transparent FrameLayout over the activity's content root on every
 * start. It tints that layer when the saved "EyeOpenOrClose" flag is on and applies the saved
 * window brightness. Extra overlays (an eye reminder, a network animation and a reconnect view)
 * are added to the same content root with the layout params built in initEye. So they only appear
 * after onStart has run, and onStop removes them again. A 5-second timer hides the network
 * overlay, and onDestroy cancels it.
 */
package com.daldatia.base;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldatia.R;
import com.daldatia.utils.VersionUtil;
import com.belbezo.utils.SPUtils;

/**公用方法
 * */
public class BaseActivity extends AppCompatActivity {
    /**
     * Recreated by initEye on each onStart and removed in onStop, so only one filter layer is
     * attached while the activity is visible.
     */
    public View mWindowView;
    private ViewGroup content;
    /**
     * Shared MATCH_PARENT params for every overlay; null until initEye runs.
     */
    private WindowManager.LayoutParams params;
    /**
     * True while the reminder is attached, which stops a second copy from being added; onDestroy
     * also sets it to block any later reminder.
     */
    private boolean isShow=false;
    private View mRemindView;
    private View mNetworkView;
    private View mReconnectView;
    /**
     * True means the reconnect view is not currently attached and may be added.
     */
    private boolean isReconnect=true;
    private AnimationDrawable animationDrawable;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initEye();
        boolean EyeOpenOrClose = (boolean) SPUtils.get(this, "EyeData", "EyeOpenOrClose", false);
        // SPUtils returns an Object, so these casts rely on the stored types matching the
        // defaults; with no saved value the current system brightness is reapplied.
        int SaveScreen = (int) SPUtils.get(this, "EyeData", "SaveScreen", getScreenBrightness(this));
        if(EyeOpenOrClose){
            mWindowView.setBackgroundColor(Color.parseColor("#1AFFECB2"));
        }
        setBrightness(this,SaveScreen);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The content root stays null if onStart never ran, so removal is skipped.
        if(content!=null){
            content.setClickable(true);
            content.removeView(mWindowView);
            if(mNetworkView!=null){
                content.removeView(mNetworkView);
            }
            if(mReconnectView!=null){
                content.removeView(mReconnectView);
                // Dropping the view and resetting the flag lets the next ShowOrHideReconnect(true)
                // inflate and add a fresh copy.
                mReconnectView=null;
                isReconnect=true;
            }
        }
    }

    /**禁止系统修改字体大小*/
    @Override
    public Resources getResources() {
        Resources resources=super.getResources();
        // Forces a font scale of 1 on every call where the system scale differs, so text ignores
        // the user's font size setting.
        if (resources!=null&&resources.getConfiguration().fontScale!=1){
            Configuration configuration=resources.getConfiguration();
            configuration.fontScale=1; //1 设置正常字体大小的倍数
            resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        }
        return resources;
    }

    protected void initEye(){
        content = (ViewGroup) findViewById(android.R.id.content);
        mWindowView = new FrameLayout(this);
        mWindowView.setBackgroundColor(0x00000000);
        params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        content.addView(mWindowView,params);
    }

    /**护眼提醒*/
    public void showEyeRemind(){
        if(!isShow){
            isShow=true;
            mRemindView = getLayoutInflater().inflate(R.layout.ys_eye_remind,null,false);
            Button pcButton1 =  (Button)mRemindView.findViewById(R.id.ys_pc_btn1);
            pcButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing isShow after removal lets the reminder be shown again later.
                    content.removeView(mRemindView);
                    isShow=false;
                }
            });
            if(content!=null){
                content.addView(mRemindView,params);
            }
        }
    }

    /**显示网络连接中*/
    public void showNetWork(){
        // A new view is inflated on each call. The animation and the 5-second removal timer start
        // only when the drawable is not already running.
        mNetworkView = getLayoutInflater().inflate(R.layout.ys_network_layout,null,false);
        ImageView mNetwork =  (ImageView)mNetworkView.findViewById(R.id.iv_network);
        if(content!=null){
            content.addView(mNetworkView,params);
            // The background of iv_network must be an AnimationDrawable, or this cast throws.
            animationDrawable=(AnimationDrawable)mNetwork.getBackground();
            if(!animationDrawable.isRunning()){
                animationDrawable.start();
                startTime();
            }
        }

    }

    /**显示断线重连中*/
    public void ShowOrHideReconnect(boolean show){
        // Passing true adds the view at most once until it is hidden; passing false removes it and
        // discards it.
        if(mReconnectView==null){
            mReconnectView = getLayoutInflater().inflate(R.layout.ys_reconnect_layout,null,false);
        }
        if(content!=null&&mReconnectView!=null){
            if(show){
                if(isReconnect){
                    content.addView(mReconnectView,params);
                    isReconnect=false;
                }
            }else {
                content.removeView(mReconnectView);
                mReconnectView=null;
                isReconnect=true;
            }
        }
    }


    /**
     * Clamps layer to 10..80 and scales each channel by layer/80. For example, layer 40 gives
     * p=0.5, alpha 90, red 105, green 95 and blue 30, so a higher layer is darker and more opaque.
     */
    public int getFilterColor(int layer) {
        int maxLayer = 80;
        int minLayer = 10;
        if (layer < minLayer) {
            layer = minLayer;
        } else if (layer > maxLayer) {
            layer = maxLayer;
        }

        float p = (float) layer / (float) maxLayer;
        int alpha = (int) (p * 180);
        int red = (int) (200 - p * 190);
        int green = (int) (180 - p * (170));
        int blue = (int) (60 - p * 60);
        return Color.argb(alpha, red, green, blue);
    }

    /**获取屏幕的亮度*/
    public int getScreenBrightness(Context context) {
        // Returned unchanged if the system brightness setting cannot be read.
        int nowBrightnessValue = 40;
        ContentResolver resolver = context.getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }


    /**设置亮度*/
    /*
  * 改变亮度 0~255
  * */
    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0..255 to the window's 0..1 range, so 128 becomes about 0.502; this affects only
        // this window, not the system setting.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    /**状态栏透明*/
    public void setTitleBar(){
        // KitKat alone gets only the translucent status flag. Lollipop and later draw behind the
        // status bar and paint it transparent instead.
        if(VersionUtil.hasKitKat()&&!VersionUtil.hasLollipop()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else if(VersionUtil.hasLollipop()){
            Window window = getWindow();
            // Translucent status bar
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    /**判断当前时间是否在时间区间内*/
    public static  boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        boolean result = false;
        final long currentTimeMillis = System.currentTimeMillis();
        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMin;
        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMin;
        // A start not before the end is treated as a range that crosses midnight. Start is moved
        // back a day and now is checked against yesterday's start through today's end, or against
        // today's start onward. For 22:00–06:00 at 23:00, the first test fails and the second
        // passes. Equal start and end therefore match the whole day.
        if (!startTime.before(endTime)) {
            startTime.set(startTime.toMillis(true) - 24 * 60 * 60 * 1000);
            result = !now.before(startTime) && !now.after(endTime); // 当前时间不早于开始时间 且 不晚于结束时间
            Time startTimeInOtherWay = new Time();
            startTimeInOtherWay.set(startTime.toMillis(true) + 24 * 60 * 60 * 1000);
            result = result || !(now.before(startTimeInOtherWay));

        } else {
            // Both bounds are inclusive; the seconds are those of the current time because each
            // Time was set from it.
            result = !now.before(startTime) && !now.after(endTime); // 起始时间 小于 当前时间 小于 结束时间
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the reminder as shown so showEyeRemind does nothing after destruction.
        isShow=true;
        release();
    }


    /**5秒之后要隐藏的一个东西*/
    public void startTime(){
        // Runs 5000 ms with unused 1000 ms ticks. When it finishes, it stops the animation and
        // removes the network overlay.
        timer=new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(animationDrawable!=null){
                    animationDrawable.stop();
                }
                if(content!=null){
                    content.removeView(mNetworkView);
                }
            }
        };
        timer.start();
    }

    /**结束timer*/
    public void release(){
        // The timer is null until startTime has been called at least once.
        if(timer!=null){
            timer.cancel();
        }
    }


}
