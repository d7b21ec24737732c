package com.sellarel.cloud.base.other;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications pushed to the user and not read yet. Screens that show notifications are told
 * through PropertyCenter ("property_refresh_notify") when they should reload.
 */
public final class UnreadMessageCenter {

	public static final String PROPERTY_REFRESH_NOTIFY = "property_refresh_notify";

	private static final List<Object> notifications = new ArrayList<Object>();

	private UnreadMessageCenter() {
	}

	public static synchronized void addNotification(Object notification) {
		if (notification != null) {
			notifications.add(notification);
		}
	}

	private static synchronized int getUnreadCount() {
		return notifications.size();
	}

	/** Asks the notification screens to reload when notifications are waiting. */
	public static void requestUnReadNotification() {
		if (getUnreadCount() > 0) {
			PropertyCenter.getInstance().firePropertyChange(PROPERTY_REFRESH_NOTIFY, null, null);
		}
	}

	/**
	 * All notifications were read. The screens are told only when some were waiting: the
	 * notification screen marks them read after each reload, and would otherwise reload forever.
	 */
	public static void removeAllNotification() {
		boolean hadAny;
		synchronized (UnreadMessageCenter.class) {
			hadAny = !notifications.isEmpty();
			notifications.clear();
		}
		if (hadAny) {
			PropertyCenter.getInstance().firePropertyChange(PROPERTY_REFRESH_NOTIFY, null, null);
		}
	}

	/** Forgets the notifications, on logout. */
	public static synchronized void recyle() {
		notifications.clear();
	}
}
