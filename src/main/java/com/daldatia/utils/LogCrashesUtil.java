/*
 * Sets up crash reporting through two libraries. Bugly is initialised with the app id and the
 * debug flag, and later tagged with the room serial and the local user's peer id and nickname.
 * HockeyApp's CrashManager is registered with a listener that uploads crashes on its own and shows
 * a bug report dialog when it finds new ones. A single shared instance comes from getInstance, and
 * resetInstance drops it.
 */
package com.daldatia.utils;

import android.content.Context;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.BuildConfig;
import com.daldatia.R;
import com.daldatia.common.BuildVars;
import com.daldatia.dialog.YSBugReportDialog;
import com.daldatia.manage.RoomInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.ysresources.view.YSDialog;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

/**
 * <p>
 * 日志上传crash管理类
 */
public class LogCrashesUtil {

    private static LogCrashesUtil mInstance;
    /**
     * 获取LogCrashesUtil实例化对象
     * @return LogCrashesUtil实例化对象
     */
    public static LogCrashesUtil getInstance() {
        synchronized ("") {
            if (mInstance == null) {
                mInstance = new LogCrashesUtil();
            }
            return mInstance;
        }
    }
    /**
     * 重置对象
     */
    public void resetInstance() {
        // Clears only the shared reference, without taking the lock, so the next getInstance call
        // builds a new object; references already handed out keep working.
        mInstance = null;
    }

    /**
     * 初始化BuGly
     */
    public void initCrash(Context context) {
        CrashReport.initCrashReport(context, BuildVars.BUGLY_APP_ID, BuildConfig.DEBUG);
    }
    /**
     * 设置bugly上传的用户数据
     * @param context
     */
    public void buglyUserData(Context context){
        String serial = RoomInfo.getInstance().getSerial();
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        // Empty strings stand in when there is no local user, so all three keys are still written
        // on every call.
        String peerId = "";
        String nickName = "";
        if (roomUser != null){
            peerId = roomUser.peerId;
            nickName = roomUser.nickName;
        }
        CrashReport.putUserData(context, "serial", serial);
        CrashReport.putUserData(context, "peerid", peerId);
        CrashReport.putUserData(context, "nickname", nickName);
    }
    /**
     * 注册crash管理监听
     * @param activity
     */
    public void checkForCrashes(final Context activity) {

        CrashManagerListener listener = new CrashManagerListener() {

            // Returning true makes HockeyApp send found crashes without asking the user first.
            public boolean shouldAutoUploadCrashes() {
                return true;
            }

            public void onNewCrashesFound() {
                super.onNewCrashesFound();
                // The dialog is built on the Context passed to checkForCrashes, which is kept by
                // the anonymous listener, so it must be able to show a dialog when the callback
                // fires.
                YSDialog dialog = new YSBugReportDialog(activity);
                dialog.setMessage(activity.getResources().getString(R.string.ys_bug_report_msg));
                dialog.show();
            }
        };
        // Registration takes the crash server URL and the app hash from BuildVars together with
        // the listener above.
        CrashManager.register(activity, BuildVars.CRASH_URL, BuildVars.HOCKEY_APP_HASH, listener);
    }
}
