package com.beltemex.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The module's open screens, so that a kick-out, logout or password change can close them all.
 * Screens are held weakly because nothing removes them when they close on their own.
 */
public class AppManager
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AppManager instance = new AppManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static AppManager getInstance()
    {
        return instance;
    }

    public synchronized void addActivity(Activity activity)
    {
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void removeActivity(Activity activity)
    {
        // Matches by identity and removes every entry for this screen, so a screen added twice
        // needs only one removal.
        activities.removeIf(reference -> reference.get() == activity);
    }

    public synchronized void finishAllActivity()
    {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            // Skips screens already collected or already closing, so finish is not called on them
            // again.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop rather than during it, since removing while iterating would throw
        // ConcurrentModificationException.
        activities.clear();
    }
}
