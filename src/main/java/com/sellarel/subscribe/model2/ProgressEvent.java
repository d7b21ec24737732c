/*
 * Holds one int count, set at construction; the class exposes no getter for it.
 */
package com.sellarel.subscribe.model2;

public class ProgressEvent {
    private int count;

    public ProgressEvent(int count) {
        this.count = count;
    }
}
