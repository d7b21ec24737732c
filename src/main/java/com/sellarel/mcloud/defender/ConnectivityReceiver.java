/*
 * Turns system connectivity-change broadcasts into the app's own connected or disconnected
 * broadcasts, attaching the active network's type name when one is available.
 */
package com.sellarel.mcloud.defender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.util.Toasts;

public class ConnectivityReceiver extends BroadcastReceiver {

	public ConnectivityReceiver() {

	}

	/**
	 * Both fields are overwritten on each connectivity broadcast and read only within that call.
	 */
	private NetworkInfo networkInfo;
	private ConnectivityManager connectivityManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (AppConfig.DEBUG) {
			Toasts.showMessage(context, action);
		}
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
			// No active network (null) and a present but unavailable network both lead to the
			// disconnected broadcast.
			if (null != networkInfo && networkInfo.isAvailable()) {
				String name = networkInfo.getTypeName();
				Intent in = new Intent(
						"com.sellarel.cloud.defender.action_net_connected");
				// Receivers read the type name, such as "WIFI" or "MOBILE", under the key "extra".
				in.putExtra("extra", name);
				context.sendBroadcast(in);
			} else {
				Intent in = new Intent(
						"com.sellarel.cloud.defender.action_net_disconnected");
				context.sendBroadcast(in);
			}
		}
	}
}
