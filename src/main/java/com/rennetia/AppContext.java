package com.rennetia;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the context that holders and helpers load images and preferences with.
 */
public class AppContext extends Application {

    /**
     * Set in onCreate, so context() returns null for any caller that runs before the application
     * is created.
     */
    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context context() {
        return instance;
    }
}
