package com.sellarel.widget.jsbridge;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The URL forms of the bridge. The page answers a native call by loading
 * {@code mc20150906://return/<key>/<data>}, where key names the call: for
 * {@code javascript:mCloudJSBridge._fetchQueue();} it is {@code _fetchQueue}.
 */
public final class BridgeUtil {

    public static final String SCHEME = "mc20150906://";
    public static final String RETURN_PREFIX = SCHEME + "return/";
    private static final String JS_PREFIX = "javascript:mCloudJSBridge.";

    private BridgeUtil() {
    }

    /** The key a native call to the page is answered under. */
    public static String getUrlKey(String jsUrl) {
        String key = jsUrl.startsWith(JS_PREFIX) ? jsUrl.substring(JS_PREFIX.length()) : jsUrl;
        int end = key.indexOf('(');
        return end >= 0 ? key.substring(0, end) : key;
    }

    /** The key of an answer URL: what comes between "return/" and the next slash. */
    public static String extractCallbackId(String url) {
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        return slash >= 0 ? rest.substring(0, slash) : rest;
    }

    /** The data of an answer URL, after the key; null when there is none. */
    public static String extractResponseData(String url) {
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        return slash >= 0 && slash < rest.length() - 1 ? rest.substring(slash + 1) : null;
    }

    /** Runs the script of an asset file in the page, which sets the page's side of the bridge up. */
    public static void injectJavascript(WebView view, String assetPath) {
        try (InputStream in = view.getContext().getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            view.loadUrl("javascript:" + out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
