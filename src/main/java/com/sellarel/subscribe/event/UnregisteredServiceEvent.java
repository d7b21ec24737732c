package com.sellarel.subscribe.event;

/**
 * Posted on EventBus when a placeholder (unregistered) service of the home list is tapped.
 */
public class UnregisteredServiceEvent {
}
