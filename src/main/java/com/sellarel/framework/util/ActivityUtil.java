package com.sellarel.framework.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Questions about the app's processes, tasks and activities.
 */
public final class ActivityUtil {

	private ActivityUtil() {
	}

	/** The name of the process with this pid, or null. */
	public static String getProcessName(Context context, int pid) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}

	/** The app has a task (with activities) in the system. */
	public static boolean isAppRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> tasks = manager == null ? null : manager.getAppTasks();
		return tasks != null && !tasks.isEmpty();
	}

	/** The app's main process is in the foreground. */
	public static boolean isAppInForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (context.getPackageName().equals(info.processName)) {
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/** The class name of the activity on top of the app's task, or null. */
	public static String getTopActivityName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> tasks = manager == null ? null : manager.getAppTasks();
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).getTaskInfo().topActivity;
			return top == null ? null : top.getClassName();
		}
		return null;
	}

	/** The activity is neither finishing nor destroyed. */
	public static boolean isActivityAlive(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}
}
