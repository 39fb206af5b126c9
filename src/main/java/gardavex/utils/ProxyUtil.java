/*
 * Decides whether an HTTP proxy is set. On API 14 and later it reads the http.proxyHost and
 * http.proxyPort system properties; on older releases it uses the android.net.Proxy context
 * lookups. Either way it prints the values it finds.
 */
package gardavex.utils;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class ProxyUtil {
	public static boolean isWifiProxy(Context context) {
		final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

		String proxyAddress;
		int proxyPort;
		if (IS_ICS_OR_LATER) {
			proxyAddress = System.getProperty("http.proxyHost");
			String portStr = System.getProperty("http.proxyPort");
			// A missing port becomes -1, which makes the result false; a non-numeric port throws
			// NumberFormatException.
			proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
			System.out.println(proxyAddress + "~");
			System.out.println("port = " + proxyPort);

		} else {
			proxyAddress = Proxy.getHost(context);
			proxyPort = Proxy.getPort(context);

			Log.e("address = ", proxyAddress + "~");
			Log.e("port = ", proxyPort + "~");
		}

		return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
	}
}
