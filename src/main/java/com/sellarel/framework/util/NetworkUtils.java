/*
 * Queries connectivity through ConnectivityManager's active NetworkInfo and through local
 * interface addresses. getActiveNetworkInfo feeds both getNetworkType, which maps state and type
 * to a numeric code, and isConnected. isNetworkAvailable compares getNetworkType's code with 0, so
 * it also counts a network that is still connecting. isTaskNotRunning and getLocalIpAddress stand
 * on their own.
 */
package com.sellarel.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.sellarel.framework.task.BaseAsyncTask;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class NetworkUtils {



	
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = null;
		if (cm != null) {
			ni = cm.getActiveNetworkInfo();
		}
		return ni;
	}

	/**
	 * Codes: 0 when there is no active network or it is neither connected nor connecting, 1 for
	 * connected Wi-Fi, 2 to 4 for connected mobile by subtype name, and 99 for another connected
	 * type or any connecting network.
	 */
	public static int getNetworkType(Context context) {
		int netType = 0;
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		if (networkInfo == null) {
			return netType;
		}

		int nType = networkInfo.getType();
		if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				// A mobile network may report no subtype name at all (null), read as an empty one.
				String subtype = networkInfo.getSubtypeName();
				// Upper-casing lets the comparisons below ignore how the subtype name is cased.
				String extraInfo = subtype == null ? "" : subtype.toUpperCase(Locale.getDefault());

				if (extraInfo.indexOf("") > 1) {
					netType = 2;
				} else if (extraInfo.indexOf("EDGE") > 1) {
					netType = 3;
				} else {
					netType = 4;
				}
			} else {
				netType = 99;
			}
		} else if (networkInfo.getState() == NetworkInfo.State.CONNECTING) {
			netType = 99;
			System.out.println("connecting " + networkInfo.getType());
		}

		return netType;
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Unlike isNetworkAvailable, this counts a network that is still connecting as not
		// connected.
		return ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED));
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkType(context) != 0;
	}
	
	public static boolean isTaskNotRunning(BaseAsyncTask task) {
        // Null, PENDING and FINISHED tasks all count as not running.
        return task == null || task.getStatus() != AsyncTask.Status.RUNNING;
    }
	
	public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order; IPv6 addresses are
            // skipped, and null comes back when none is found or any exception is thrown.
            for (   Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()&&(inetAddress instanceof Inet4Address))
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            // no address available
        }
        return null;
    }
}
