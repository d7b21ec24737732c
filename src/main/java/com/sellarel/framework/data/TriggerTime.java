/*
 * Whether a trigger fires before or after its event; the constant's name is written into the SQL.
 */
package com.sellarel.framework.data;

/**
 * Trigger触发时机
 */
public enum TriggerTime {
	AFTER, BEFORE;
}
