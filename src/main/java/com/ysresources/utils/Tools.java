/*
 * Static helpers whose only shared state is one Random. They loosely convert the untyped values
 * that signalling data carries (boolean, int, string, JSON object and map), map window instance
 * ids to file ids, and serve the screens: touch spacing, time text, face images in chat text,
 * locale, colour brightness and rounded image loading. On bad input the converters return -1, an
 * empty JSONObject, an empty string or null instead of throwing.
 */
package com.ysresources.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具：信令数据的类型转换、多窗口id换算和少量界面辅助
 */
public class Tools {

    private static final Random RANDOM = new Random();

    /** A random int from min to max, both included. */
    public static int getRandom(int min, int max) {
        // nextInt's bound is exclusive, hence the + 1: getRandom(3, 5) is 3 + nextInt(3), which
        // gives 3, 4 or 5. A max below min makes the bound non-positive, and nextInt throws.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** true for Boolean true, "true"/"1" and non-zero numbers. */
    public static boolean isTrue(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            // intValue truncates, so 0.5 counts as false and 1.9 counts as true.
            return ((Number) obj).intValue() != 0;
        }
        if (obj instanceof String) {
            // Only these two spellings count; "yes" or "2" give false, and so do null and any
            // other type.
            return "true".equalsIgnoreCase((String) obj) || "1".equals(obj);
        }
        return false;
    }

    /** Never null: anything that is not a JSON object gives an empty one. */
    public static JSONObject objectToJsonObject(Object obj) {
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        if (obj instanceof Map) {
            // A Map is wrapped by org.json's map constructor. A String that fails to parse is
            // logged and falls through to the empty object.
            return new JSONObject((Map) obj);
        }
        if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
            try {
                return new JSONObject((String) obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public static String objectToString(Object obj) {
        if (obj == null) {
            return "";
        }
        // A Map gives its JSON text, for example {"a":1}; any other object gives its toString.
        if (obj instanceof Map) {
            return new JSONObject((Map) obj).toString();
        }
        return obj.toString();
    }

    /** -1 when the value is no number. */
    public static int objectToInt(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        if (obj instanceof String) {
            try {
                // The text is parsed as a double and then cast, so "3.7" gives 3 and "1e3" gives
                // 1000. Text that is not a number gives -1, the same result as a real -1.
                return (int) Double.parseDouble((String) obj);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /** null when the text is no JSON object. */
    public static HashMap<String, Object> stringToHashMap(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(str);
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // get keeps nested values as JSONObject or JSONArray, and a JSON null as
                // JSONObject.NULL; none of them become maps, lists or Java null.
                map.put(key, json.get(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /** "docModule_57" gives "57", "default" gives "0" (the whiteboard). */
    public static String getFileIdFromInstanceId(String instanceId) {
        // An empty id is treated as the whiteboard as well.
        if (TextUtils.isEmpty(instanceId) || "default".equals(instanceId)) {
            return "0";
        }
        if (instanceId.startsWith("docModule_")) {
            return instanceId.substring("docModule_".length());
        }
        // An id without the prefix comes back unchanged.
        return instanceId;
    }

    /** "DocumentFilePage_ExtendShowPage_docModule_57" gives "57". */
    public static String getDelShowPageID(String msgId) {
        String prefix = "DocumentFilePage_ExtendShowPage_";
        // An id without the prefix goes through the same mapping, so "docModule_57" on its own
        // also gives "57". msgId must not be null.
        if (msgId.startsWith(prefix)) {
            return getFileIdFromInstanceId(msgId.substring(prefix.length()));
        }
        return getFileIdFromInstanceId(msgId);
    }

    /** Distance between the first two pointers. */
    public static float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Pythagoras on the offset between the two pointers: pointers at (0,0) and (3,4) give 5.
        // Fewer than two pointers give 0.
        return (float) Math.sqrt(x * x + y * y);
    }

    /** ts in seconds, as the room sends it. */
    public static String getCurrentTimeHHmm(long ts) {
        // Seconds times 1000 gives the milliseconds that Date expects; the text is in the device's
        // time zone. Each call builds its own formatter, so no SimpleDateFormat is shared between
        // threads.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(ts * 1000));
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static void editTextSelectionEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /** Each "[em_N]" becomes the face image assets/face/em_N.png. */
    public static SpannableStringBuilder getFaceMixed(Context context, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Matcher matcher = Pattern.compile("\\[em_\\d+\\]").matcher(builder);
        while (matcher.find()) {
            // Stripping the brackets turns "[em_3]" into "em_3", which opens face/em_3.png.
            String name = matcher.group().substring(1, matcher.group().length() - 1);
            try (InputStream in = context.getAssets().open("face/" + name + ".png")) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A face with no asset or no decodable image is left as plain text, and the loop
                // goes on to the next match. setSpan leaves the text unchanged, so the matcher's
                // positions stay valid.
                if (bitmap != null) {
                    builder.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // True when at least one activity resolves the intent, so a caller can check before
        // starting it.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** "tw" for traditional Chinese, "ch" for simplified Chinese, else the language code. */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            // Taiwan, Hong Kong and Macau map to traditional; any other zh country, or none at
            // all, maps to simplified.
            return ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) ? "tw" : "ch";
        }
        return locale.getLanguage();
    }

    public static boolean isLightColor(int color) {
        // Weighted brightness from 0 to 1. Pure red gives 0.299 and counts as dark, mid grey
        // (128,128,128) gives about 0.502 and counts as light, and white gives 1.0.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    public static boolean isPwd(String pwd) {
        // Any non-empty text passes.
        return !TextUtils.isEmpty(pwd);
    }

    public static void loadRoundImg(ImageView imageView, String url, int placeholder, int radius) {
        // The placeholder also serves as the error image. RoundedCorners takes its radius in
        // pixels.
        Glide.with(imageView.getContext()).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)).placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
