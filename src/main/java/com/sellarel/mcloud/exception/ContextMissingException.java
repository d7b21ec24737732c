/*
 * Checked exception for a missing context reference; the no-argument constructor supplies a
 * default message.
 */
package com.sellarel.mcloud.exception;

public class ContextMissingException extends Exception {

    public ContextMissingException() {
        this("Context reference is missing ,please check compontent's lifecycle.");
    }

    public ContextMissingException(String message) {
        super(message);
    }

}
