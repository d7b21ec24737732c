/*
 * Names the row event a logging trigger reacts to; only DELETE and INSERT produce SQL.
 */
package com.sellarel.framework.data;

/**
 * Trigger操作事件
 */
public enum TriggerOperation {

    DELETE, INSERT, UPDATE;

}
