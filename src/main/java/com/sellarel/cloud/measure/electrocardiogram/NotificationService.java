package com.sellarel.cloud.measure.electrocardiogram;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.sellarel.mcloud.R;

/**
 * Keeps an ECG monitor going while the app is in the background: an ongoing notification for as
 * long as the monitor page runs (it starts and stops this service), and the monitor's screen over
 * the lock screen when the screen goes off.
 */
public class NotificationService extends Service {

	private static final int NOTIFICATION_ID = 0x6ec6;
	private static final String CHANNEL = "ecg_monitor";

	private final BroadcastReceiver screenOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent protect = new Intent(context, EcgScreenProtectActivity.class);
			protect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(protect);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.ecg_monitoring),
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		Notification notification = builder.setContentTitle(getString(R.string.ecg_monitoring))
				.setSmallIcon(R.drawable.ic_launcher).setOngoing(true).build();
		startForeground(NOTIFICATION_ID, notification);
		registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOff);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
