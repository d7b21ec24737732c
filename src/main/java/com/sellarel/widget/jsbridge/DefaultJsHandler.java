package com.sellarel.widget.jsbridge;

/**
 * Takes page messages that name no registered handler: it answers them with no data, so a page
 * waiting on an answer goes on.
 */
public class DefaultJsHandler implements JsHandler {

    @Override
    public void handler(String data, JsCallback callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
