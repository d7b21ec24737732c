/*
 * Empty class with no fields, so an instance carries no data beyond its type.
 */
package com.sellarel.mcloud.event;

public class EventReset {
}
