/*
 * Exercises CloudWebView's JavaScript bridge by playing the page's side through Robolectric's
 * shadow WebView. The tests call the installed WebViewClient and WebChromeClient directly and read
 * the last loaded URL to see what the app sent. onPageFinished loads a javascript: URL. A "queue"
 * URL makes the app load a call to _fetchQueue, and a "return/_fetchQueue/" URL carries the
 * URL-encoded JSON queue back. Messages go to a handler by handlerName or to a pending callback by
 * responseId, and answers return as a call to _handleMessageFromNative. Further tests cover
 * answers from worker threads, links the bridge leaves alone, full-screen video views, and remote
 * debugging on release builds.
 */
package com.sellarel.cloud.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sellarel.widget.jsbridge.JsCallback;
import com.sellarel.widget.jsbridge.JsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CloudWebViewBridgeTest {

    /** Plays the page's side: it queues a call and answers the app's fetch, as the bridge script does. */
    @Test
    public void pageCallReachesItsHandlerAndIsAnswered() throws Exception {
        // A set-up activity gives the web view a real context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudWebView webView = new CloudWebView(activity);
        final List<String> received = new ArrayList<>();
        webView.registerHandler("setTitle", new JsHandler() {
            @Override
            public void handler(String data, JsCallback callback) {
                received.add(data);
                callback.onResult("title set");
            }
        });
        // The client is the one CloudWebView installed on itself, taken from the shadow because
        // WebView offers no getter here.
        WebViewClient client = shadowOf((WebView) webView).getWebViewClient();
        client.onPageFinished(webView, "http://127.0.0.1/page.html");
        assertTrue(shadowOf((WebView) webView).getLastLoadedUrl().startsWith("javascript:"));

        // The page signals a queued message; the app asks for the queue.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mc20150906://queue/"));
        assertEquals("javascript:mCloudJSBridge._fetchQueue();", shadowOf((WebView) webView).getLastLoadedUrl());

        // The callbackId must come back in the answer together with the handler's result.
        String queue = "[{\"handlerName\":\"setTitle\",\"data\":\"Blood pressure\",\"callbackId\":\"JS_CB_7\"}]";
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "mc20150906://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        assertEquals("[Blood pressure]", received.toString());
        String answer = shadowOf((WebView) webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:mCloudJSBridge._handleMessageFromNative("));
        assertTrue(answer, answer.contains("JS_CB_7") && answer.contains("title set"));

        // A message naming no handler is still answered, with no data.
        String unknown = "[{\"handlerName\":\"nothing\",\"callbackId\":\"JS_CB_8\"}]";
        // The page must signal the queue again before each fetch reply, as in the first exchange.
        client.shouldOverrideUrlLoading(webView, "mc20150906://queue/");
        // Even with no handler of that name, the answer loaded afterwards still names the
        // callbackId.
        client.shouldOverrideUrlLoading(webView, "mc20150906://return/_fetchQueue/" + URLEncoder.encode(unknown, "UTF-8"));
        assertTrue(shadowOf((WebView) webView).getLastLoadedUrl().contains("JS_CB_8"));
    }

    /** The page answers the app's message twice: the first answer reaches it, the second is passed over. */
    @Test
    public void aSecondAnswerToAMessageIsPassedOver() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudWebView webView = new CloudWebView(activity);
        final List<String> answers = new ArrayList<>();
        // The message is sent before the page has finished; its JAVA_CB_ id is read from the URL
        // loaded after onPageFinished, so the send has gone out by then.
        webView.sendMessageWithCallback("{\"ask\":\"weight\"}", answers::add);
        WebViewClient client = shadowOf((WebView) webView).getWebViewClient();
        client.onPageFinished(webView, "http://127.0.0.1/page.html");
        Matcher sent = Pattern.compile("JAVA_CB_\\d+_\\d+")
                .matcher(shadowOf((WebView) webView).getLastLoadedUrl());
        assertTrue(sent.find());

        String queue = "[{\"responseId\":\"" + sent.group() + "\",\"responseData\":\"58.5\"}]";
        // The same responseId is answered twice, and both replies are consumed, yet the answers
        // list must end with one entry.
        for (int i = 0; i < 2; i++) {
            client.shouldOverrideUrlLoading(webView, "mc20150906://queue/");
            assertTrue(client.shouldOverrideUrlLoading(webView,
                    "mc20150906://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        }
        assertEquals("[58.5]", answers.toString());
    }

    /** A handler that answers later, from another thread, still has its answer reach the page. */
    @Test
    public void anAnswerFromAnotherThreadReachesThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudWebView webView = new CloudWebView(activity);
        // Attaches the web view to the activity's content before the handler is called.
        activity.setContentView(webView);
        final List<Thread> workers = new ArrayList<>();
        webView.registerHandler("weigh", new JsHandler() {
            @Override
            public void handler(String data, JsCallback callback) {
                // onResult is called on a new thread, not on the main thread that dispatched the
                // message.
                workers.add(new Thread(() -> callback.onResult("58.5")));
                workers.get(0).start();
            }
        });
        WebViewClient client = shadowOf((WebView) webView).getWebViewClient();
        client.onPageFinished(webView, "http://127.0.0.1/page.html");
        client.shouldOverrideUrlLoading(webView, "mc20150906://queue/");
        String queue = "[{\"handlerName\":\"weigh\",\"callbackId\":\"JS_CB_9\"}]";
        client.shouldOverrideUrlLoading(webView, "mc20150906://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        // join makes sure onResult has run, then idling the main looper runs anything it posted
        // before the last URL is read.
        workers.get(0).join();
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf((WebView) webView).getLastLoadedUrl();
        assertTrue(answer, answer.contains("JS_CB_9") && answer.contains("58.5"));
    }

    /** A link of the page with a bare percent sign is left to the web engine, as it is. */
    @Test
    public void aLinkWithAPercentSignIsLeftToThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudWebView webView = new CloudWebView(activity);
        WebViewClient client = shadowOf((WebView) webView).getWebViewClient();
        // False leaves the load to the web engine; "5%" is not a valid percent escape, so the link
        // must not be decoded or taken as a bridge URL.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/growth.html?rise=5%"));
    }

    /** A video shown full screen twice leaves no old video view in the container once it is closed. */
    @Test
    public void aClosedFullScreenVideoLeavesItsContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudWebView webView = new CloudWebView(activity);
        FrameLayout container = new FrameLayout(activity);
        webView.setCustomViewContainer(container);
        WebChromeClient chrome = shadowOf((WebView) webView).getWebChromeClient();
        for (int i = 0; i < 2; i++) {
            // Each show is passed a fresh view and a no-op callback, and each is hidden before the
            // next.
            chrome.onShowCustomView(new View(activity), () -> { });
            chrome.onHideCustomView();
        }
        // After two show-and-hide rounds the container must hold neither of the two video views.
        assertEquals(0, container.getChildCount());
    }

    /** Keeps what the app last asked of the web engine's remote debugging. */
    @Implements(WebView.class)
    public static class RemoteDebugging extends ShadowWebView {
        /**
         * Null means setWebContentsDebuggingEnabled was never called since the last reset.
         */
        static Boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            RemoteDebugging.enabled = enabled;
        }
    }

    /** A release build (not debuggable) keeps its pages, token and all, closed to a debugger. */
    @Test
    @Config(shadows = RemoteDebugging.class)
    public void aReleaseBuildLeavesItsPagesClosedToADebugger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the debuggable flag makes the activity look like a release build.
        activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // The field is static and survives between tests, so it is reset before the constructor
        // runs.
        RemoteDebugging.enabled = null;
        new CloudWebView(activity);
        // assertFalse unboxes the Boolean, so a constructor that never made the call would fail
        // with a NullPointerException instead of passing.
        assertFalse(RemoteDebugging.enabled);
    }
}
