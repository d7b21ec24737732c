package com.sellarel.mcloud.util;

import android.content.Context;
import android.widget.Toast;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;

public class ErrorCodeUtil {
    public static void showErrorToast(Context context, int code) {
        if (context != null) {

            try {
                // Looks up the string resource named error_code_<code>. An id of 0 or less means
                // no such string, and nothing is shown.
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

    //显示后台错误信息提示
    public static boolean dispatchResultError(Context context, int code){
        // onNext is empty; the subscriber only supplies handleResultCode, whose result is
        // returned.
        ResultDispatchSubscriber resultDispatchSubscriber= new ResultDispatchSubscriber(context) {
            @Override
            public void onNext(Object result) {

            }
        };
        return resultDispatchSubscriber.handleResultCode(code);
    }

    public static String getErrorMessage(Context context, int code) {
        String errorCode = "error_code_" + code;
        int id = ResourceUtils.getStringId(
                context.getApplicationContext(), errorCode);

        // A missing resource yields an empty string. context must be non-null here, unlike in
        // showErrorToast.
        if (id <= 0) {
            return "";
        }
        return context.getResources().getString(id);
    }
}
