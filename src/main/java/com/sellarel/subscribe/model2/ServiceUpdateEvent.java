package com.sellarel.subscribe.model2;

/**
 * Empty event type that DirectPaymentFragment posts after an OrderEvent; subscribers match on the
 * type alone.
 */
public class ServiceUpdateEvent {
}
