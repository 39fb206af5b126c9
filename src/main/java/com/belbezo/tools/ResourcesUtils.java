/*
 * Resolves string resources by a process-wide variant mode. In meeting mode, a string's entry name
 * gets a "meeting_" prefix and is looked up by reflection in the R string class, falling back to
 * the plain entry. The mode is static, so setResourcesType affects every later call.
 */
package com.belbezo.tools;

import android.content.Context;

import com.belbezo.R;

import java.lang.reflect.Field;

/**
 * 切换资源文件工具类
 */
public class ResourcesUtils {

    public static final int YS_RESOURCES_TYPE_DEFAULT = 0;
    public static final int YS_RESOURCES_TYPE_MEETING = 1;

    private static int mResourcesType = 0;

    public static void setResourcesType(int resourcesType) {
        mResourcesType = resourcesType;
    }

    public static String getStrings(Context context, int id) {
        return getStrings(context, id, R.string.class);
    }

    public static String getStrings(Context context, int id, Class<?> rClass) {
        // Mode 0 uses the id directly, with no reflection.
        if (mResourcesType == 0) {
            return context.getResources().getString(id);
        } else {
            String defaultName = context.getResources().getResourceEntryName(id);
            String changeName;
            switch (mResourcesType) {
                case YS_RESOURCES_TYPE_MEETING:
                    changeName = "meeting_" + defaultName;
                    break;
                default:
                    changeName = defaultName;
                    break;
            }
            // For example, entry "title" in meeting mode looks up the field "meeting_title". If
            // that field is absent, -1 comes back and "title" is used instead.
            int strings = getStringId(changeName, rClass);
            if (strings == -1) {
                strings = getStringId(defaultName, rClass);
            }
            return context.getString(strings);
        }
    }

    private static int getStringId(String name, Class<?> rClass) {
        try {
            Field field = rClass.getDeclaredField(name);
            // R fields are static, so the object passed to getInt is ignored. Any lookup failure
            // is printed and reported as -1.
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
