// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves. No payment can be made
// through it: pay() checks the signed order string it is given and answers unpaid, status 4000
// (payment failed), or 4001 when the order string is empty, in the SDK's answer format
// "resultStatus={..};memo={..};result={..}".
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (TextUtils.isEmpty(orderInfo)) {
            return answer("4001", "order data is empty", "");
        }
        return answer("4000", "order not paid", "");
    }

    private static String answer(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
