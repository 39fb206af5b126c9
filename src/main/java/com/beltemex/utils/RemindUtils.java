/*
 * Singleton that owns one reminder timer. startTime builds it once from the stored interval, and
 * release stops it so that a later startTime can build a new one.
 */
package com.beltemex.utils;

import android.content.Context;

import com.belbezo.manage.NoticeManager;
import com.belbezo.manage.RoomControler;
import com.belbezo.utils.MyTimeTask;
import com.belbezo.utils.SPUtils;

import java.util.TimerTask;

public class RemindUtils {
     private static RemindUtils instance;
     private MyTimeTask myTimeTask=null;

    public static synchronized RemindUtils getInstance() {
        if (instance == null) {
            instance = new RemindUtils();
        }
        return instance;
    }

    /**
     * 开始计时 需要的时候手动调用，不然资源浪费
     *
     * @param context
     */
    public void startTime(Context context) {
        if (myTimeTask == null) {
            int time = 1 * 60 * 60 * 1000;
            // A stored setting of 0 gives 30 minutes and 1 gives one hour; any other value keeps
            // the one-hour default, all in milliseconds.
            if ((int) SPUtils.get(context, "EyeData", "Remind", 0)==0){
                time = 30* 60 * 1000;
            }else if ((int) SPUtils.get(context, "EyeData", "Remind", 0)==1){
                time = 1* 60 * 60 * 1000;
            }
            myTimeTask = new MyTimeTask(time, new TimerTask() {
                @Override
                public void run() {
                    // When the task runs it posts code 99 only if RoomControler.isRemindEye() is
                    // true, so turning that off silences posts without stopping the timer.
                    if (RoomControler.isRemindEye()){
                        NoticeManager.getInstance().postNotificationName(99);
                    }
                }
            });
            myTimeTask.start();
        }
    }

    /**
     * 一定要调用：销毁timer 防止内存泄漏
     */
    public void release() {
        if (myTimeTask != null) {
            myTimeTask.stop();
            myTimeTask = null;
        }
    }

    /**
     * The next getInstance call then builds a new object whose timer field starts out null.
     */
    public void resetInstance(){
        instance=null;
    }

}
