package com.sellarel.event;

/**
 * Posted on EventBus when a follow-up questionnaire was submitted, so the message screens reload.
 */
public class RefreshEvent {
}
