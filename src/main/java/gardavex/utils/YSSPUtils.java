/*
 * Reads and writes values in private-mode SharedPreferences files, with the file chosen by name on
 * each call. put and get pick the typed accessor from the runtime class of the value or default,
 * so a key must be read with a default of the type it was written as. Every write ends in
 * SharedPreferencesCompat.apply, which calls Editor.apply() when reflection found it at class
 * initialization and otherwise commits.
 */
package gardavex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.Map;

public class YSSPUtils {

	public static void put(Context context, String fileName, String parm,
			Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE).edit();
		// Types other than String, Integer, Boolean, Float and Long are stored as toString()
		// strings, so a Double 1.5 can only be read back as "1.5" with a String default; a null
		// object throws NullPointerException.
		if (object instanceof String)
			editor.putString(parm, (String) object);
		else if (object instanceof Integer)
			editor.putInt(parm, (Integer) object);
		else if (object instanceof Boolean)
			editor.putBoolean(parm, (Boolean) object);
		else if (object instanceof Float)
			editor.putFloat(parm, (Float) object);
		else if (object instanceof Long)
			editor.putLong(parm, (Long) object);
		else
			editor.putString(parm, object.toString());
		SharedPreferencesCompat.apply(editor);
	}

	public static Object get(Context context, String fileName, String parm,
			Object object) {
		SharedPreferences si = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// A default of any other type, including null, returns null without reading; if the stored
		// value has a different type, the typed getter throws ClassCastException.
		if (object instanceof String)
			return si.getString(parm, (String) object);
		else if (object instanceof Integer)
			return si.getInt(parm, (Integer) object);
		else if (object instanceof Boolean)
			return si.getBoolean(parm, (Boolean) object);
		else if (object instanceof Float)
			return si.getFloat(parm, (Float) object);
		else if (object instanceof Long)
			return si.getLong(parm, (Long) object);
		return null;
	}

	public static void remove(Context context, String fileName, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		SharedPreferencesCompat.apply(editor);
	}

	public static void clear(Context context, String fileName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE).edit();
		editor.clear();
		SharedPreferencesCompat.apply(editor);
	}

	public static boolean contains(Context context, String fileName, String key) {
		SharedPreferences si = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return si.contains(key);
	}

	public static Map<String, ?> getAll(Context context, String fileName) {
		SharedPreferences si = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return si.getAll();
	}

	private static class SharedPreferencesCompat {
		private static final Method sApplyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException exception) {
			}

			return null;
		}

		/**
		 * 如果找到则使用apply()执行，否则使用commit()执行
		 */
		private static void apply(SharedPreferences.Editor editor) {
			// A successful reflective apply returns early, so commit() does not also run; any
			// reflection failure is printed and falls through to the synchronous commit().
			try {
				if (sApplyMethod != null) {
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.commit();
		}
	}
}
