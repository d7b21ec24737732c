package com.sellarel.mcloud.event;

/**
 * 刷新通知回调
 *
 */
public class EventRefresh {
}
