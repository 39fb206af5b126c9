/*
 * Keeps a list of observers for each integer id and calls them when that id is posted.
 * Registration and lookup are guarded by the instance lock, while delivery runs on the posting
 * thread over a copy of the list, outside the lock.
 */
package com.belbezo.manage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程内通知中心：按id把通知同步分发给登记的观察者，观察者自己切换线程
 */
public class NoticeManager {

    /** The room SDK's delegate shape, under the name the callers use. */
    public interface NotificationCenterDelegate extends gardavex.notice.NotificationCenterDelegate {
    }

    private static NoticeManager mInstance;
    /**
     * Lists stay in the map after being emptied; order is registration order.
     */
    private final Map<Integer, List<gardavex.notice.NotificationCenterDelegate>> mObservers = new HashMap<>();

    public static synchronized NoticeManager getInstance() {
        if (mInstance == null) {
            mInstance = new NoticeManager();
        }
        return mInstance;
    }

    public void resetInstance() {
        // Locks the same class monitor as the static synchronized getInstance, so the next
        // getInstance builds a new, empty manager; holders of the old instance keep its observers.
        synchronized (NoticeManager.class) {
            mInstance = null;
        }
    }

    public synchronized void addObserver(gardavex.notice.NotificationCenterDelegate observer, int id) {
        List<gardavex.notice.NotificationCenterDelegate> list = mObservers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            mObservers.put(id, list);
        }
        // contains uses equals, so the same observer registered twice for one id keeps one entry.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void addObserver(gardavex.notice.NotificationCenterDelegate observer, int[] ids) {
        for (int id : ids) {
            addObserver(observer, id);
        }
    }

    public synchronized void removeObserver(Object observer) {
        for (List<gardavex.notice.NotificationCenterDelegate> list : mObservers.values()) {
            list.remove(observer);
        }
    }

    public void postNotificationName(int id, Object... args) {
        List<gardavex.notice.NotificationCenterDelegate> list;
        synchronized (this) {
            List<gardavex.notice.NotificationCenterDelegate> registered = mObservers.get(id);
            if (registered == null) {
                return;
            }
            // Copying lets observers add or remove observers while being notified; one removed
            // mid-dispatch still gets this notification.
            list = new ArrayList<>(registered);
        }
        for (gardavex.notice.NotificationCenterDelegate observer : list) {
            observer.didReceivedNotification(id, args);
        }
    }
}
