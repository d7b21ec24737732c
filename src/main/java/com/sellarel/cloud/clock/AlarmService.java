package com.sellarel.cloud.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.clock.controller.ClockController;
import com.sellarel.cloud.clock.controller.RingtonePlayer;
import com.sellarel.cloud.clock.dao.ClockDao;
import com.sellarel.cloud.clock.util.ClockUtils;
import com.sellarel.framework.Logger;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Clock;

import java.util.Calendar;
import java.util.List;

/**
 * Rings the health alarms of the logged-in account. "action_refresh_alarm" schedules the next
 * switched-on clock with the AlarmManager (its id kept as the clock version); when it is due the
 * service gets "action_launch_alarm", rings and shows the reminder, switches a one-time clock off,
 * tells the list ("property_clock") and schedules the next one. "action_stop_alarm" stops the
 * ringing.
 */
public class AlarmService extends Service {

	public static final String ACTION_REFRESH = "action_refresh_alarm";
	public static final String ACTION_LAUNCH = "action_launch_alarm";
	public static final String ACTION_STOP = "action_stop_alarm";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (ACTION_STOP.equals(action)) {
			RingtonePlayer.getInstance(this).stop();
		} else if (ACTION_LAUNCH.equals(action)) {
			ring();
			schedule();
		} else {
			schedule();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** When the clock rings next, from now; null for a clock that is off. */
	static Long nextRingTime(Clock clock) {
		if (clock == null || !clock.isSwitchState()) {
			return null;
		}
		long today = ClockUtils.clockTimeToMillis(clock.getClockTime());
		if (clock.getRepetition() == 0) {
			if (today > System.currentTimeMillis()) {
				return today;
			}
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.setTimeInMillis(today);
			tomorrow.add(Calendar.DATE, 1);
			return tomorrow.getTimeInMillis();
		}
		return ClockUtils.nextAlarmTime(today, clock.getRepetition());
	}

	private PendingIntent launchIntent() {
		Intent intent = new Intent(this, AlarmService.class);
		intent.setAction(ACTION_LAUNCH);
		return PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Schedules the switched-on clock that rings first; with none, nothing stays scheduled. */
	private void schedule() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(launchIntent());
		if (!ClockUtils.isLoggedIn()) {
			return;
		}
		List<Clock> clocks = new ClockController().queryClocks(true);
		Clock first = null;
		Long firstTime = null;
		if (clocks != null) {
			for (Clock clock : clocks) {
				Long time = nextRingTime(clock);
				if (time != null && (firstTime == null || time < firstTime)) {
					first = clock;
					firstTime = time;
				}
			}
		}
		if (first == null) {
			ClockUtils.clearClockVersion();
			return;
		}
		ClockUtils.saveClockVersion(first.getId());
		alarmManager.set(AlarmManager.RTC_WAKEUP, firstTime, launchIntent());
		Logger.i("health_clock", "next alarm: clock " + first.getId() + " at " + first.getClockTime());
	}

	/** The scheduled clock is due: ring and remind; a one-time clock is switched off. */
	private void ring() {
		if (!ClockUtils.isLoggedIn()) {
			return;
		}
		final ClockController controller = new ClockController();
		Clock clock = controller.getClock(ClockUtils.getClockVersion());
		if (clock == null || !clock.isSwitchState()) {
			return;
		}
		if (clock.getRepetition() == 0) {
			clock.setSwitchState(false);
			clock.invalidate();
			((ClockDao) controller.getModel()).flush(clock);
		}
		final Context context = getApplicationContext();
		RingtonePlayer.getInstance(context).play(R.raw.ring_usedrug, true, true);
		controller.addOrUpdateClock(clock, new OnCompleteListener() {
			@Override
			public void onComplete(int taskId, Object extra) {
				RingtonePlayer.getInstance(context).stop();
			}
		});
		PropertyCenter.getInstance().firePropertyChange("property_clock", null, clock);
	}
}
