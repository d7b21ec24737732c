/*
 * A WebView that loads every URL with a shared header map, which holds an Authorization value once
 * an account is known, and runs a message bridge between Java and the page's script. Java-side
 * sends become BridgeMessage objects that wait in pendingMessages until the first onPageFinished.
 * After that they go out at once as javascript: calls to mCloudJSBridge._handleMessageFromNative.
 * The page reaches Java by navigating to the custom bridge scheme, which shouldOverrideUrlLoading
 * intercepts. A return URL completes a callback directly; any other bridge URL runs fetchQueue,
 * which pulls the page's queued messages and hands each to a waiting callback or a registered
 * handler. The chrome client shows alerts as toasts and moves full-screen views into
 * customViewContainer.
 */
package com.sellarel.cloud.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellarel.AppSession;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.widget.jsbridge.BridgeMessage;
import com.sellarel.widget.jsbridge.BridgeUtil;
import com.sellarel.widget.jsbridge.DefaultJsHandler;
import com.sellarel.widget.jsbridge.JsCallback;
import com.sellarel.widget.jsbridge.JsHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class CloudWebView extends WebView {

    private static final String LOG_TAG = CloudWebView.class.getSimpleName();

    /**
     * Passed to super.loadUrl on every load through the override below, bridge javascript: calls
     * included. It is filled from the session account in initWebView or later by setAccount.
     */
    private final Map<String, String> headers = new HashMap<>();

    /**
     * Set through setCustomViewContainer; while null, the page's full-screen requests are ignored.
     */
    ViewGroup customViewContainer;

    WebViewListener pageListener;

    /**
     * Non-null until the first page finishes; onPageFinished sends its contents and sets it to
     * null, after which enqueueMessage sends directly. Nothing sets it back, so later page loads
     * in this view do not buffer.
     */
    List<BridgeMessage> pendingMessages = new ArrayList<>();
    /**
     * One handler per name; registering the same name again replaces the earlier handler.
     */
    Map<String, JsHandler> registeredHandlers = new HashMap<>();
    /**
     * Keyed by the JAVA_CB_ ids from dispatchMessage and by BridgeUtil.getUrlKey keys from
     * loadUrlWithCallback; an entry is removed when it fires.
     */
    Map<String, JsCallback> responseCallbacks = new HashMap<>();
    /**
     * Pre-incremented before each use, so the first id uses 1.
     */
    long callbackId = 0;

    /**
     * Used when a page message names no handler or an unregistered one.
     */
    private JsHandler defaultHandler = new DefaultJsHandler();

    /**
     * Once set, this listener also replaces the bundled error page that onReceivedError otherwise
     * loads.
     */
    public interface WebViewListener {
        void onReceivedError2(WebView view, int errorCode, String description,
                              String failingUrl);

        void onPageFinished2(WebView webView, String url);

        void onPageStarted2(WebView view, String url, Bitmap favicon);
    }

    /**
     * Each constructor runs initWebView, so views inflated from layouts and views built in code
     * get the same setup.
     */
    public CloudWebView(Context context) {
        super(context);
        initWebView();
    }

    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public CloudWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    /**
     * These key overrides only log the key code and leave handling to WebView.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(LOG_TAG, "onKeyDown>keyCode:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(LOG_TAG, "onKeyUp>keyCode:" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Log.d(LOG_TAG, "onKeyLongPress>keyCode:" + keyCode);
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        Log.d(LOG_TAG, "onKeyMultiple>keyCode:" + keyCode);
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Log.d(LOG_TAG, "onKeyPreIme>keyCode:" + keyCode);
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        Log.d(LOG_TAG, "onKeyShortcut>keyCode:" + keyCode);
        return super.onKeyShortcut(keyCode, event);
    }

    /**
     * 注册默认的 close 处理器，并向页面发送版本信息。
     */
    private void registerDefaultHandlers() {

        // Finishes the host only when the context is an Activity. It never calls the callback, so
        // a page waiting for an answer gets none.
        registerHandler("close", new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        JSONObject data = new JSONObject();
        try {
            data.put("version", "    mHealth/4.0.2.9");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // initWebView runs during construction, before any page has loaded, so this message sits
        // in pendingMessages until the first onPageFinished.
        sendMessage(data.toString());
    }

    @SuppressLint("NewApi")
    private void initWebView() {

        // Inside a layout editor the view skips all setup, including the header, the clients and
        // the bridge handlers.
        if (isInEditMode()) {
            return;
        }

        // Without a logged-in account at construction, the header map stays empty and the default
        // user agent is kept. setAccount can add the header later, but not the agent suffix.
        Account mAccount = AppSession.getInstance().getAccount();
        if (mAccount != null) {
            String headerValue = "mCloud " + mAccount.getAccessToken();
            headers.put("Authorization", headerValue);
            Log.d(this.getClass().getSimpleName(), "Authorization header set");

            String agent = System.getProperty("http.agent") + "     mHealth/4.0.2.9 Filter:Y";
            Log.d(this.getClass().getSimpleName(), "UserAgent:" + agent);
            getSettings().setUserAgentString(agent);
        }

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        getSettings().setJavaScriptEnabled(true);

        // 设置自适应屏幕
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        // 设置javascript可以打开windows
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置javascript访问Fileschemeurl中的内容
        getSettings().setAllowFileAccess(true);

        // setWebContentsDebuggingEnabled is static, so the flag applies to every WebView in the
        // process, not only this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Page contents can be remotely debugged only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                    (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        getSettings().setAppCacheEnabled(true);
        getSettings().setAllowFileAccessFromFileURLs(true);

        // registerDefaultHandlers runs after the clients are set, and the message it buffers is
        // flushed by this client's onPageFinished.
        setWebViewClient(new CloudWebViewClient());
        setWebChromeClient(new CloudWebChromeClient());

        registerDefaultHandlers();
    }

    /**
     * 处理Native注册的handler。
     *
     * @param url 通过url拦截返回的参数
     */
    private void handleJsResponse(String url) {
        // Both the id and the data are parsed from the return URL; an unknown or already used id
        // does nothing. Removal after onResult makes each callback fire at most once.
        String callbackId = BridgeUtil.extractCallbackId(url);

        JsCallback function = responseCallbacks.get(callbackId);
        String data = BridgeUtil.extractResponseData(url);
        if (function != null) {
            function.onResult(data);
            responseCallbacks.remove(callbackId);
        }
    }

    /**
     * Sends data with no handler name and no callback, so a reply from the page finds no callback
     * to run.
     */
    public void sendMessage(String json) {
        sendMessageWithCallback(json, null);
    }

    /**
     * @param json the document to send
     * @param jsCallback   a callback which will be called on message has been
     *                     processed in webview
     */
    public void sendMessageWithCallback(String json, JsCallback jsCallback) {
        dispatchMessage(null, json, jsCallback);
    }

    /**
     * 向JS发送消息。
     *
     * @param handlerName js注册的Handler
     * @param json        发送给JS的数据
     * @param callBack    JS处理后的返回值
     */
    private void dispatchMessage(String handlerName, String json,
                                 JsCallback callBack) {
        // Empty or null json leaves the data field unset.
        BridgeMessage msg = new BridgeMessage();
        if (!TextUtils.isEmpty(json)) {
            msg.setData(json);
        }

        if (callBack != null) {
            // Ids join the counter with thread CPU time from SystemClock.currentThreadTimeMillis:
            // the third callback sent after 1234 ms of thread time gets JAVA_CB_3_1234.
            String callbackId = String.format("JAVA_CB_%s",
                    ++this.callbackId + "_"
                            + SystemClock.currentThreadTimeMillis());
            this.responseCallbacks.put(callbackId, callBack);
            msg.setCallbackId(callbackId);
        }

        if (!TextUtils.isEmpty(handlerName)) {
            msg.setHandlerName(handlerName);
        }
        this.enqueueMessage(msg);
    }

    /**
     * Synchronized on the view, the same lock onPageFinished holds while flushing. A message
     * therefore either joins the buffer before the flush or is sent directly after it. Responses
     * built in fetchQueue also come through here.
     */
    private synchronized void enqueueMessage(BridgeMessage message) {
        if (pendingMessages != null) {
            pendingMessages.add(message);
        } else {
            this.dispatchToJs(message);
        }
    }

    /**
     * Escapes the JSON for a single-quoted JavaScript string: backslashes are doubled first, then
     * quotes not already after a backslash are escaped, then single quotes. Example: {"a":"x'y"}
     * becomes {\"a\":\"x\'y\"}.
     */
    private void dispatchToJs(BridgeMessage message) {
        // escape special characters for json string
        String messageJson = message
                .toJson()
                .replace("\\", "\\\\")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                .replace("'", "\\'");
        final String javascriptCommand = String.format("javascript:mCloudJSBridge._handleMessageFromNative('%s');",
                messageJson);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrl(javascriptCommand);
        } else {
            // A message sent from another thread (a handler answering later) is loaded on the main thread.
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(javascriptCommand);
                }
            });
        }
    }

    /**
     * Does nothing unless called on the main thread. It runs the page's _fetchQueue call and
     * stores the parser under BridgeUtil.getUrlKey of that URL. The parser runs when
     * handleJsResponse gets a return URL whose extracted id equals that key.
     */
    public void fetchQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrlWithCallback("javascript:mCloudJSBridge._fetchQueue();",
                    new JsCallback() {

                        @Override
                        public void onResult(String messageJson) {
                            // deserialize
                            List<BridgeMessage> list;
                            // Unparseable JSON drops the whole batch after printing the trace; a
                            // null or empty list also ends processing here.
                            try {
                                list = BridgeMessage
                                        .parseMessages(messageJson);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if (list == null || list.size() == 0) {
                                return;
                            }
                            for (int i = 0; i < list.size(); i++) {
                                BridgeMessage m = list.get(i);
                                String responseId = m.getResponseId();
                                // 是否是response 消息
                                if (!TextUtils.isEmpty(responseId)) {
                                    JsCallback function = responseCallbacks
                                            .get(responseId);
                                    String responseData = m
                                            .getResponseData();
                                    if (function != null) {
                                        function.onResult(responseData);
                                        responseCallbacks.remove(responseId);
                                    }
                                } else {
                                    JsCallback responseFunction = null;
                                    // if
                                    // had
                                    // callbackId
                                    final String callbackId = m
                                            .getCallbackId();
                                    // When the page asked for an answer, the handler's result is
                                    // enqueued as a message whose responseId is the page's
                                    // callbackId. Otherwise a no-op callback is passed, so
                                    // handlers can always call onResult.
                                    if (!TextUtils.isEmpty(callbackId)) {
                                        responseFunction = new JsCallback() {
                                            @Override
                                            public void onResult(String data) {
                                                BridgeMessage responseMsg = new BridgeMessage();
                                                responseMsg
                                                        .setResponseId(callbackId);
                                                responseMsg
                                                        .setResponseData(data);
                                                enqueueMessage(responseMsg);
                                            }
                                        };
                                    } else {
                                        responseFunction = new JsCallback() {
                                            @Override
                                            public void onResult(String data) {
                                                // do nothing
                                            }
                                        };
                                    }

                                    JsHandler handler = null;
                                    if (!TextUtils.isEmpty(m.getHandlerName())) {
                                        handler = registeredHandlers.get(m.getHandlerName());
                                    }

                                    // An empty or unregistered handler name falls back to
                                    // defaultHandler.
                                    if (handler == null) {
                                        handler = defaultHandler;
                                    }
                                    handler.handler(m.getData(), responseFunction);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The callback is stored under BridgeUtil.getUrlKey(url) after loadUrl returns; another call
     * with the same key replaces it.
     */
    public void loadUrlWithCallback(String url, JsCallback callback) {
        loadUrl(url);
        responseCallbacks.put(BridgeUtil.getUrlKey(url), callback);
    }

    @Override
    public void loadUrl(String url) {
        // Cache mode is chosen per load: normal when connected, cached copies first when offline.
        // This applies to bridge javascript: loads too, since dispatchToJs and fetchQueue call
        // this override.
        if (NetworkUtils.isConnected(getContext())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 从缓存中获得资源
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        super.loadUrl(url, headers);
    }

    /**
     * Register handler,so that javascript can call it 注册一个handler给JS消息
     *
     * @param methodName  Java端的方法名
     * @param handler
     */
    public void registerHandler(String methodName, JsHandler handler) {
        // A null handler is ignored, so any handler already under that name stays.
        if (handler != null) {
            registeredHandlers.put(methodName, handler);
        }
    }

    /**
     * Same as sendMessageWithCallback but with a handler name set on the message; a null callback
     * attaches no callback id.
     */
    public void sendNamedMessage(String handlerName, String data,
                                 JsCallback callBack) {
        dispatchMessage(handlerName, data, callBack);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Clears the WebView cache, disk files included, each time the view leaves its window.
            // An exception is only printed, so super still runs.
            this.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    /** Sends the account's access token with each page load; null changes nothing. */
    public void setAccount(Account account) {
        // Only later loads carry the new token; the user agent chosen in initWebView is left as it
        // is.
        if (account != null) {
            headers.put("Authorization", "mCloud " + account.getAccessToken());
        }
    }

    public void setPageListener(WebViewListener pageListener) {
        // Null removes the listener, which brings back the bundled error page on load errors.
        this.pageListener = pageListener;
    }

    class CloudWebViewClient extends WebViewClient {
        // 在你希望处理的URL上,返回true,WebView将不加载该URL.
        // 如果shouldOverrideUrlLoading未实现,则默认行为为返回false
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(LOG_TAG, "shouldOverrideUrlLoading$" + url);

            try {
                // Only bridge-scheme URLs are URL-decoded; other URLs reach the checks below
                // unchanged.
                if (url.startsWith("mc20150906://")) { // only the bridge's own addresses are encoded
                    url = URLDecoder.decode(url, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Both bridge branches return true, so the WebView never navigates to these URLs.
            // Return URLs complete a callback, and all other bridge URLs trigger fetchQueue;
            // anything else gets the default handling.
            if (url.startsWith("mc20150906://return/")) { // 如果是返回数据
                handleJsResponse(url);
                return true;
            } else if (url.startsWith("mc20150906://")) {
                fetchQueue();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (pageListener != null) {
                pageListener.onPageStarted2(view, url, favicon);
            }

            Log.e(LOG_TAG, "onPageStarted$" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.e(LOG_TAG, "onPageFinished$" + url);

            if ("WebViewJavascriptBridge.js" != null) {
                // The bridge script is injected on every finished page, before the buffered
                // messages are dispatched.
                BridgeUtil.injectJavascript(view, "WebViewJavascriptBridge.js");
            }

            // Holds the same lock as enqueueMessage while sending the buffer and nulling it, so no
            // message sent concurrently is lost in between.
            synchronized (CloudWebView.this) {
                if (pendingMessages != null) {
                    for (BridgeMessage m : pendingMessages) {
                        dispatchToJs(m);
                    }

                    pendingMessages = null;
                }
            }
            if (pageListener != null) {
                pageListener.onPageFinished2(view, url);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
            Log.e(LOG_TAG, "onFormResubmission");
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.e(LOG_TAG, "onLoadResource$" + url);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            Log.e(LOG_TAG, "onReceivedHttpAuthRequest");
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            Log.e(LOG_TAG, "onReceivedLoginRequest");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Only logs after the default handling, which cancels the load.
            super.onReceivedSslError(view, handler, error);
            Log.e(LOG_TAG, "onReceivedSslError");
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            Log.e(LOG_TAG, "onScaleChanged");
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);
            Log.e(LOG_TAG, "onUnhandledKeyEvent");
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
            Log.e(LOG_TAG, "onTooManyRedirects");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(LOG_TAG, "onReceivedError$" + failingUrl);

            // With no listener, the bundled error page is loaded through the loadUrl override, so
            // it also gets the headers and the cache mode.
            if (pageListener != null) {
                pageListener.onReceivedError2(view, errorCode, description, failingUrl);
            } else {
                view.loadUrl("file:///android_asset/errorHtml.html");
            }
        }
    }

    class CloudWebChromeClient extends WebChromeClient {

        /**
         * Kept from onShowCustomView and called in onHideCustomView to tell the WebView the
         * full-screen view is gone.
         */
        WebChromeClient.CustomViewCallback customViewCallback;

        // 处理alert弹出框，html 弹框的一种方式
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Confirming at once lets the page's script continue, and returning true stops the
            // default alert dialog.
            Toasts.showMessage(getContext(), message);
            result.confirm();
            return true;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // With no container, the request is ignored and the callback is not kept. Otherwise
            // this view hides and the page's view goes into the container. In an AppCompatActivity
            // the action bar also hides and the screen is forced to landscape.
            if (customViewContainer != null) {
                customViewCallback = callback;

                setVisibility(View.GONE);
                customViewContainer.addView(view);
                customViewContainer.setVisibility(View.VISIBLE);

                if (getContext() instanceof AppCompatActivity) {
                    ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();

                    if (actionBar != null) {
                        actionBar.hide();
                    }
                    ((AppCompatActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView: notifies the stored callback, forces portrait and shows the
            // action bar, then empties and hides the container and shows this view again.
            if (customViewContainer != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }

                if (getContext() instanceof AppCompatActivity) {
                    ((AppCompatActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.show();
                    }
                }

                customViewContainer.removeAllViews();
                customViewContainer.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    public void setCustomViewContainer(ViewGroup mCustomViewContainer) {
        // Must be set before the page goes full screen for onShowCustomView to use it.
        this.customViewContainer = mCustomViewContainer;
    }
}
