/*
 * Wraps one int code as an event; the public field stays writable.
 */
package com.sellarel.mcloud.event;

public class EventCode {
    public int code;

    public EventCode(int code) {
        this.code = code;
    }
}
