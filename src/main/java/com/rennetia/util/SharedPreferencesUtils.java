package com.rennetia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps one object per class, as JSON under the class name in the preferences file "object_cache".
 */
public class SharedPreferencesUtils {
    private static final String FILE = "object_cache";
    private static final Gson GSON = new Gson();

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void save(Context context, Object object) {
        // Keyed by the runtime class, so a subclass object is kept apart from its parent and get
        // must ask for that exact class. commit writes before returning.
        preferences(context).edit().putString(object.getClass().getName(), GSON.toJson(object)).commit();
    }

    /** @return null when nothing of that class is kept */
    public static <T> T get(Context context, Class<T> clazz) {
        String json = preferences(context).getString(clazz.getName(), null);
        // A kept object of another shape than the class is decided by Gson alone.
        return json == null ? null : GSON.fromJson(json, clazz);
    }

    public static void remove(Context context, Class<?> clazz) {
        preferences(context).edit().remove(clazz.getName()).commit();
    }
}
