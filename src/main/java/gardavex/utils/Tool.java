/*
 * Provides static helpers: one joins a map into a query-style string, the other classifies a
 * device as a tablet from its physical screen diagonal.
 */
package gardavex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Map;

public class Tool {

    /**
     * Pairs follow keySet order and are not URL-encoded; a map iterating a=1 then b=null gives
     * "a=1&b=null", and an empty map gives "".
     */
    public static String mapToString(Map<String, Object> params) {
        boolean first = true;
        String result = "";
        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                result += "&";
            }

            result += key + "=" + params.get(key);

        }
        return result;
    }

	public static boolean isPad(Context context) {
		boolean flag = false;
		if (context != null) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			display.getMetrics(dm);
			// Each side in inches is pixels divided by dpi; sides of 6 and 8 inches give
			// sqrt(36+64) = 10, so the result is true. A null context returns false.
			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
			// 屏幕尺寸
			double screenInches = Math.sqrt(x + y);
			// 大于7尺寸则为Pad
			if (screenInches >= 7.0) {
				flag = true;
			}
		}
		return flag;
	}
}
