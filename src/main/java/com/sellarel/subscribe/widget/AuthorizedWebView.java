/*
 * Hosts web pages that talk to native code through a JavaScript bridge, sending the extraHeaders
 * map, including an Authorization header from setAccount, with every load. Native messages pass
 * through sendMessage, dispatchMessage and queueMessage; until the first onPageFinished they wait
 * in pendingMessages, after which each is evaluated at once as a javascript: call. The page
 * answers by navigating to custom-scheme URLs caught by BridgeWebViewClient. A return URL resolves
 * a stored callback through handleReturn, and any other bridge URL triggers fetchQueue, which
 * routes the page's queued messages to registered handlers or to waiting callbacks.
 */
package com.sellarel.subscribe.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.subscribe.LandscapeWebViewActivity;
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
public class AuthorizedWebView extends WebView {

    private static final String           TAG = AuthorizedWebView.class.getSimpleName();

    /**
     * Sent as request headers on every loadUrl, including javascript: bridge calls; only
     * setAccount adds entries.
     */
    private final Map<String, String>     extraHeaders;                                 //附加的Header
    /**
     * Set to null once the first page finishes, after which queueMessage evaluates directly; reads
     * and writes share this object's lock in queueMessage and onPageFinished.
     */
    List<BridgeMessage>                   pendingMessages;                              //待处理消息队列
    /**
     * Handler name to handler, filled by registerHandler; fetchQueue falls back to defaultHandler
     * for a missing or unknown name.
     */
    Map<String, JsHandler>                jsHandlers;
    /**
     * Native callbacks waiting for a page reply, keyed by the JAVA_CB_ id from dispatchMessage or
     * by BridgeUtil.getUrlKey in loadUrlWithCallback; each entry is removed once it has been
     * answered.
     */
    Map<String, JsCallback>               callbacks;
    /**
     * Incremented before each use, so the first callback key carries 1; it is what keeps keys
     * distinct within this view.
     */
    long                                  callbackId;
    private JsHandler                     defaultHandler;

    // 访问外部链接的支持
    private Activity activity = null;
    /**
     * When true, ordinary links are handed to an external browser instead of loading here; see
     * setExternalBrowsing.
     */
    private boolean  openExternally;

    /**
     * The three constructors repeat the same field setup and must keep it in step: the maps and
     * list have to exist before setupWebView, because it runs initBridge, which registers handlers
     * and queues a message.
     */
    public AuthorizedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extraHeaders = new HashMap<>();
        pendingMessages = new ArrayList<>();
        jsHandlers = new HashMap<>();
        callbacks = new HashMap<>();
        callbackId = 0;
        defaultHandler = new DefaultJsHandler();
        openExternally = false;
        setupWebView();
    }

    public AuthorizedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extraHeaders = new HashMap<>();
        pendingMessages = new ArrayList<>();
        jsHandlers = new HashMap<>();
        callbacks = new HashMap<>();
        callbackId = 0;
        defaultHandler = new DefaultJsHandler();
        openExternally = false;
        setupWebView();
    }

    public AuthorizedWebView(Context context) {
        super(context);
        extraHeaders = new HashMap<>();
        pendingMessages = new ArrayList<>();
        jsHandlers = new HashMap<>();
        callbacks = new HashMap<>();
        callbackId = 0;
        defaultHandler = new DefaultJsHandler();
        openExternally = false;
        setupWebView();
    }

    /**
     * This and the following key overrides only log the key code and then defer to WebView, so key
     * handling itself is unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown>keyCode:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp>keyCode:" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyLongPress>keyCode:" + keyCode);
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        Log.d(TAG, "onKeyMultiple>keyCode:" + keyCode);
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyPreIme>keyCode:" + keyCode);
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyShortcut>keyCode:" + keyCode);
        return super.onKeyShortcut(keyCode, event);
    }

    /**
     * Registers the close and showEcgSegment handlers and queues a version message. Because it
     * runs from the constructor before any page loads, that message waits in pendingMessages until
     * the first onPageFinished.
     */
    private void initBridge() {

        registerHandler("close", new JsHandler() {

            @Override
            public void handler(String data, JsCallback callback) {
                // The host is finished only when the view's context is an Activity; otherwise
                // nothing happens and the callback is not answered.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        registerHandler("showEcgSegment", new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {
                // The data string sent by the page becomes the status item key for the landscape
                // page, and the title string is what the user sees.
                LandscapeWebViewActivity.start(getContext(), null, new StatusMenu.StatusItem().setKey(data).setTitle(
                    "心电片段详情"));
            }
        });

        // If put fails, the exception is only logged and the message goes out as an empty JSON
        // object.
        JSONObject version = new JSONObject();
        try {
            version.put("version", "    mHealth/4.0.2.9");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(version.toString());
    }

    @SuppressLint("NewApi")
    private void setupWebView() {

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        getSettings().setJavaScriptEnabled(true);
        //Javascript页面适配
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 文字缩放固定为100%
        getSettings().setTextZoom(100);

        // 允许访问文件.
        getSettings().setAllowFileAccess(true);

        // Web content debugging follows the app's debuggable flag, so it is on only for debuggable
        // builds; the call exists from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        getSettings().setAppCacheEnabled(true);
        getSettings().setAllowFileAccessFromFileURLs(false);

        // BridgeWebViewClient intercepts the bridge URLs and flushes pendingMessages; without it,
        // queued messages would not be sent and page replies would not be read.
        setWebViewClient(new BridgeWebViewClient());
        setWebChromeClient(new BridgeChromeClient());

        initBridge();
    }

    /**
     * Both the callback id and the response data are parsed from the decoded URL by BridgeUtil. A
     * matching callback runs once and is removed, while an unknown id is ignored.
     */
    private void handleReturn(String url) {
        String functionName = BridgeUtil.extractCallbackId(url);
        JsCallback c = callbacks.get(functionName);
        String data = BridgeUtil.extractResponseData(url);
        if (c != null) {
            c.onResult(data);
            callbacks.remove(functionName);
            return;
        }
    }

    /**
     * For token abc, the header becomes "mCloud abc" on every later load, and an app tag is
     * appended to the system user agent. A null account changes nothing and leaves any earlier
     * header in place.
     */
    public void setAccount(Account account) {
        if (account != null) {
            String Authorization = "mCloud " + account.getAccessToken();
            extraHeaders.put("Authorization", Authorization);
            Log.d(getClass().getSimpleName(), "Authorization header set");

            // System.getProperty("http.agent") is the platform's default HTTP user agent, to which
            // the app tag is appended.
            String UserAgent = System.getProperty("http.agent") + "     mHealth/4.0.2.9 Filter:Y";

            Log.d(getClass().getSimpleName(), "UserAgent:" + UserAgent);
            getSettings().setUserAgentString(UserAgent);
        }
    }

    /**
     * Sends data to the page's bridge with no handler name and no reply expected.
     */
    public void sendMessage(String data) {
        sendMessage(data, null);
    }

    /**
     * A non-null callback receives the page's reply later, through fetchQueue, when a message with
     * a matching response id comes back.
     */
    public void sendMessage(String data, JsCallback jsCallback) {
        dispatchMessage(data, null, jsCallback);
    }

    /**
     * Empty handler names and bodies are left unset on the message rather than stored as empty
     * strings.
     */
    private void dispatchMessage(String messageBody, String jsHandlerName, JsCallback jsCallback) {
        BridgeMessage message = new BridgeMessage();
        if (!TextUtils.isEmpty(jsHandlerName)) {
            message.setHandlerName(jsHandlerName);
        }
        if (jsCallback != null) {
            // Key example: the third callback, made when the thread has used 42 ms of CPU, gets
            // JAVA_CB_3_42. currentThreadTimeMillis is thread CPU time rather than wall time, so
            // the counter is what makes keys distinct.
            callbackId++;
            String callbackStr = String.format("JAVA_CB_%s",
                callbackId + "_" + SystemClock.currentThreadTimeMillis());
            callbacks.put(callbackStr, jsCallback);
            message.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(messageBody)) {
            message.setData(messageBody);
        }
        queueMessage(message);
    }

    /**
     * Synchronized with the flush in onPageFinished, so a message either joins the list before it
     * is flushed or is evaluated directly, and none is added to a list that has already been
     * emptied.
     */
    private synchronized void queueMessage(BridgeMessage message) {
        if (pendingMessages != null) {
            pendingMessages.add(message);
        } else {
            evaluateMessage(message);
        }
    }

    /**
     * Turns the message JSON into a javascript: URL that passes it to the page's bridge inside a
     * single-quoted JS string.
     */
    private void evaluateMessage(BridgeMessage message) {
        String messageJson = message.toJson();
        //escape special characters for json string  
        messageJson = messageJson.replace("\\", "\\\\");
        // Each double quote not preceded by a backslash gets one, and single quotes are escaped so
        // they cannot close the quoted argument; for example, it's becomes it\'s.
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        messageJson = messageJson.replace("'", "\\'");
        final String javascriptCommand = String.format("javascript:mCloudJSBridge._handleMessageFromNative('%s');",
            messageJson);
        // loadUrl has to run on the main thread that owns the WebView.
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
     * Loads the page's _fetchQueue call with a callback stored under its URL key, and handleReturn
     * runs that callback when a return URL with that key arrives. Called off the main thread, it
     * does nothing.
     */
    public void fetchQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrlWithCallback("javascript:mCloudJSBridge._fetchQueue();", new JsCallback() {

                @Override
                public void onResult(String jsonData) {
                    List<BridgeMessage> messages;
                    try {
                        // A parse failure is logged, and the whole batch is dropped.
                        messages = BridgeMessage.parseMessages(jsonData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (messages == null || messages.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < messages.size(); i++) {
                        BridgeMessage message = messages.get(i);
                        String responseId = message.getResponseId();
                        // A message with a response id answers an earlier native send; its stored
                        // callback runs with the response data and is then removed.
                        if (!TextUtils.isEmpty(responseId)) {
                            JsCallback responseCallback = callbacks.get(responseId);
                            String responseData = message.getResponseData();
                            responseCallback.onResult(responseData);
                            callbacks.remove(responseId);
                        } else {
                            // Otherwise the message is a request from the page. With a callback
                            // id, the handler's reply is queued back as a response carrying that
                            // id; without one, the reply is discarded.
                            final String callbackId = message.getCallbackId();
                            JsCallback callback = !TextUtils.isEmpty(callbackId) ? new JsCallback() {

                                @Override
                                public void onResult(String data) {
                                    BridgeMessage msg = new BridgeMessage();
                                    msg.setResponseId(callbackId);
                                    msg.setResponseData(data);
                                    queueMessage(msg);
                                }
                            } : new JsCallback() {

                                @Override
                                public void onResult(String data) {
                                }
                            };
                            JsHandler handler = null;
                            if (!TextUtils.isEmpty(message.getHandlerName())) {
                                handler = jsHandlers.get(message.getHandlerName());
                            }
                            // A missing or unregistered handler name sends the request to
                            // defaultHandler.
                            if (handler == null) {
                                handler = defaultHandler;
                            }
                            handler.handler(message.getData(), callback);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the URL, then keeps the callback under BridgeUtil.getUrlKey(url) so that handleReturn
     * can find it by the id in the return URL.
     */
    public void loadUrlWithCallback(String url, JsCallback callback) {
        loadUrl(url);
        callbacks.put(BridgeUtil.getUrlKey(url), callback);
    }

    /**
     * 设置是否用外部浏览器打开链接
     */
    public void setExternalBrowsing(Activity activity, boolean value) {
        // The activity stored here is the one openInBrowser starts the browser intent from.
        this.activity = activity;
        this.openExternally = value;
    }

    /**
     * Only http and https links are opened, through an ACTION_VIEW intent. Other schemes are
     * dropped, because shouldOverrideUrlLoading still returns true for them.
     */
    private void openInBrowser(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            activity.startActivity(intent);
        }
    }

    /**
     * Every load, including javascript: bridge calls, chooses the cache mode by connectivity:
     * normal loading when online, cache first when offline. It also sends extraHeaders.
     */
    @Override
    public void loadUrl(String url) {
        if (NetworkUtils.isConnected(getContext())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        super.loadUrl(url, extraHeaders);
    }

    /**
     * A null handler is ignored, and registering a name a second time replaces the earlier
     * handler.
     */
    public void registerHandler(String handlerName, JsHandler handler) {
        if (handler != null) {
            jsHandlers.put(handlerName, handler);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the cache, disk files included, whenever the view leaves the window. An exception
        // is only logged so that the superclass call still runs.
        try {
            clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Intercepts bridge URLs, flushes queued messages when a page finishes, and swaps in a local
     * error page on load errors; its other overrides only log and keep the default behaviour.
     */
    class BridgeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading$" + url);

            // The URL is decoded before matching so that BridgeUtil reads plain return data; if
            // decoding fails, the raw URL is kept.
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The return prefix must be tested before the bare scheme, since every return URL also
            // starts with the scheme.
            if (url.startsWith("mc20150906://return/")) {
                handleReturn(url);
            } else if (url.startsWith("mc20150906://")) {
                fetchQueue();
            } else if (openExternally) {
                openInBrowser(url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Returning true for the bridge and external cases stops the WebView from loading
            // those URLs itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e(TAG, "onPageStarted$" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(TAG, "onPageFinished$" + url);

            if ("WebViewJavascriptBridge.js" != null) {
                // The bridge script is injected into every page that finishes loading.
                BridgeUtil.injectJavascript(view, "WebViewJavascriptBridge.js");
            }
            // Messages queued before the first page finished are evaluated in order, and the list
            // is then set to null so queueMessage sends directly from then on; later page loads do
            // not bring the queue back.
            synchronized (AuthorizedWebView.this) {
                if (pendingMessages != null) {
                    for (BridgeMessage message : pendingMessages) {
                        evaluateMessage(message);
                    }
                    pendingMessages = null;
                }
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
            Log.e(TAG, "onFormResubmission");
        }

        /*
        * 如果要加载一个资源，就会调用onLoadResource方法。
        * */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.e(TAG, "onLoadResource$" + url);
        }

        /*
         * 在webview中，在跳转之前，或者在webview加载之前，需要一些验证，就会调用onReceivedHttpAuthRequest方法。
         * 默认实现是取消当前的请求。
         * */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            Log.e(TAG, "onReceivedHttpAuthRequest");
        }

        @Override
        @SuppressLint("NewApi")
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            Log.e(TAG, "onReceivedLoginRequest");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on an SSL error; this override only adds a log
            // line.
            super.onReceivedSslError(view, handler, error);
            Log.e(TAG, "onReceivedSslError");
        }

        /*
         * 在WebView显示的网页的scale发生变化时候，此方法被调用。
         * */
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            Log.e(TAG, "onScaleChanged");
        }

        /*
         * 当一个key event未被WebView处理的时候，此方法被调用。
         * */
        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);
            Log.e(TAG, "onUnhandledKeyEvent");
        }

        /*
         * 如果应用程序浏览的地址过多，导致http请求的重定向，一旦超过了阀值，就会处罚此事件。
         * */
        @Override
        @Deprecated
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
            Log.e(TAG, "onTooManyRedirects");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error replaces the page with the bundled error page, loaded through this
            // view's own loadUrl.
            Log.e(TAG, "onReceivedError$" + failingUrl);

            //- 跳转到错误页面
            view.loadUrl("file:///android_asset/errorHtml.html");
        }
    }

    /**
     * JavaScript alerts become toasts and are confirmed at once, so the page does not wait on a
     * dialog.
     */
    class BridgeChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Toasts.showMessage(getContext(), message);
            result.confirm();
            return true;
        }

    }
}
