package com.sellarel.widget.jsbridge;

/**
 * Receives the answer to a bridge message: from the page, or from a native handler to the page.
 */
public interface JsCallback {
    void onResult(String data);
}
