package com.sellarel.widget.jsbridge;

/**
 * Handles a message the page sends to a named native handler; the answer goes back through the
 * callback.
 */
public interface JsHandler {
    void handler(String data, JsCallback callback);
}
