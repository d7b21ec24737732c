/*
 * Reports whether at least one broadcast receiver on the device matches the intent, so callers can
 * skip broadcasts that no receiver would get.
 */
package com.sellarel.cloud.base.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ReceiverChecker {
    public static boolean hasReceiver(Context context, Intent intent) {
        List<ResolveInfo> localList = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if ((localList != null) && (localList.size() > 0))
            return true;
        return false;
    }
}
