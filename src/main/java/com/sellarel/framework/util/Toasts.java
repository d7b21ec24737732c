/*
 * Shows toasts, with every method funnelling into showMessageWithDuration, which calls
 * Toast.makeText and show. The resource-id variants load text with getText, which keeps any
 * styling, and the methods without a duration use Toast.LENGTH_SHORT. showFormatted formats with
 * String.format under the default locale.
 */
package com.sellarel.framework.util;

import android.content.Context;
import android.widget.Toast;

public class Toasts {

	public static void showText(Context context, int id) {
		showMessageWithDuration(context, context.getResources().getText(id), Toast.LENGTH_SHORT);
	}

	public static void showTextWithDuration(Context context, int id, int duration) {
		showMessageWithDuration(context, context.getResources().getText(id), duration);
	}

	public static void showMessage(Context context, CharSequence message) {
		showMessageWithDuration(context, message, Toast.LENGTH_SHORT);
	}

	public static void showMessageWithDuration(Context context, CharSequence message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
	
	public static void showFormatted(Context context, String format, Object... args) {
		showMessage(context, String.format(format, args));
	}
}
