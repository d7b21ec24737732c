/*
 * Turns a numeric error code into the string resource named error_code_<code> and shows or returns
 * its text; an id of 0 or less means no such resource.
 */
package com.sellarel.mcloud.util;

import android.content.Context;
import android.widget.Toast;

import com.sellarel.framework.util.ResourceUtils;

public class ErrorCodeUtil {
    public static void showErrorToast(Context context, int code) {
        if (context != null) {

            // Any failure in the lookup or the toast is printed and swallowed, so callers never
            // get an exception from here.
            try {
                String errorCode = "error_code_" + code;
                int id = ResourceUtils.getStringId(
                        context.getApplicationContext(), errorCode);

                if (id > 0) {
                    Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the message of a backend error code (the string error_code_&lt;code&gt;) and returns
     * true, or returns false when there is no message for the code.
     */
    public static boolean dispatchResultError(Context context, int code) {
        if (context == null) {
            return false;
        }
        int id = ResourceUtils.getStringId(context.getApplicationContext(), "error_code_" + code);
        if (id <= 0) {
            return false;
        }
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Returns the resource text, or "" when the code has no message; context must not be null
     * because it is used first.
     */
    public static String getErrorMessage(Context context, int code) {
        String errorCode = "error_code_" + code;
        int id = ResourceUtils.getStringId(
                context.getApplicationContext(), errorCode);

        if (id <= 0) {
            return "";
        }
        return context.getResources().getString(id);
    }
}
