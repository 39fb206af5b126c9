package com.daldatia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.daldatia.utils.ResourcesUtils;
import com.belbezo.manage.NoticeManager;
import com.belbezo.manage.WBSession;

/**
 * Base of the room fragments: inflates setLayoutResourceID() into rootView and hands it to init,
 * and passes the whiteboard session's room messages (WBSession.onRemoteMsg / onRemoteDelMsg) to
 * onRemoteMsg / onRemoteDelMsg while the fragment exists.
 */
public abstract class BaseFragment_YS extends Fragment implements NoticeManager.NotificationCenterDelegate {

    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not the view's, so messages still arrive
        // between onDestroyView and onDestroy.
        NoticeManager.getInstance().addObserver(this, new int[]{WBSession.onRemoteMsg, WBSession.onRemoteDelMsg});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is set before init runs, so init may already use it.
        rootView = inflater.inflate(setLayoutResourceID(), container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NoticeManager.getInstance().removeObserver(this);
    }

    /**
     * The arguments are handed on by position, in the order WBSession posts them.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // A notification without arguments is ignored.
        if (args == null) {
            return;
        }
        if (id == WBSession.onRemoteMsg) {
            // Casts by position: fewer than eight arguments or another type, such as an Integer
            // where a long is expected, throws.
            onRemoteMsg((String) args[0], (String) args[1], (long) args[2], args[3], (boolean) args[4],
                    (String) args[5], (String) args[6], (String) args[7]);
        } else if (id == WBSession.onRemoteDelMsg) {
            onRemoteDelMsg((String) args[0], (String) args[1], (String) args[2], (String) args[3],
                    (String) args[4], (String) args[5], (long) args[6], (String) args[7]);
        }
    }

    /** 获取string */
    public String getStrings(int resId) {
        // getActivity is null while the fragment is detached.
        return ResourcesUtils.getStrings(getActivity(), resId);
    }

    /** 收到房间消息 */
    public void onRemoteMsg(String id, String name, long ts, Object data, boolean inList, String fromId, String tellWhom, String type) {
    }

    /** 删除房间消息 */
    public void onRemoteDelMsg(String id, String msgName, String updateTime, String fromID, String context, String type, long ts, String extensionId) {
    }

    /** 子类必须去实现 界面布局 */
    public abstract int setLayoutResourceID();

    /** 子类实现，初始化控件 */
    public abstract void init(View view);
}
