package com.sellarel.cloud.bridge.data;

/**
 * Posted on the EventBus when a flow is complete: the screens of that flow that subscribe to it
 * close themselves.
 */
public class FinishEvent {
}
