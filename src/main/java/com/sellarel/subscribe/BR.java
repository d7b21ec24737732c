package com.sellarel.subscribe;

/**
 * What the data-binding compiler generates for the subscribe module: the ids of the bindable
 * properties its beans notify. Each value is the one the bindings observing that property compare
 * against, so a notified change refreshes the views that show it; _all (0) refreshes them all.
 */
public class BR {
    public static final int _all = 0;
    public static final int closed = 16;
    public static final int commented = 20;
    public static final int content = 21;
    public static final int name = 57;
    public static final int msgType = 63;
    public static final int read = 69;
    public static final int remark = 71;
    public static final int serviceId = 77;
    public static final int stateColor = 82;
    public static final int stateIcon = 83;
    public static final int stateText = 84;
    public static final int subscribed = 85;
    public static final int title = 89;
    public static final int typeName = 92;
    public static final int upTime = 95;
    // Notified by Message2 and SubscribeInfo, but shown by no binding.
    public static final int iconText = 102;
    public static final int leftTime = 103;
    public static final int leftTimeText = 104;
    public static final int messageId = 105;
    public static final int status = 106;
}
