/*
 * Shows a Snackbar for a view; showSnackbar passes Snackbar.LENGTH_SHORT to
 * showSnackbarWithDuration, which makes and shows it at once.
 */
package com.sellarel.framework.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtils {

    public static void showSnackbarWithDuration(View view, CharSequence text, int duration) {
        Snackbar.make(view, text, duration).show();
    }

    public static void showSnackbar(View view, CharSequence text) {
        showSnackbarWithDuration(view, text, Snackbar.LENGTH_SHORT);
    }

}
