/*
 * Converts between dp, px and sp using the context's display metrics; the float conversions return
 * -1 for a null context.
 */
package com.sellarel.framework.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

	public static float dpToPx(Context context, float dp) {
		if (context == null) {
			return -1;
		}

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		return dp * displayMetrics.density;
	}

	public static float pxToDp(Context context, float px) {
		if (context == null) {
			return -1;
		}

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		return px / displayMetrics.density;
	}

	public static int dpToPxInt(Context context, float dp) {
		// Adds 0.5 and then truncates to round: at density 2.75, 10 dp gives 27.5 and then 28,
		// while a null context gives -0.5, which truncates to 0.
		return (int) (dpToPx(context, dp) + 0.5f);
	}

	public static int pxToSpInt(Context context, float px) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / fontScale + 0.5f);

	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

}
