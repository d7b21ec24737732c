/*
 * Checks the web-page module screen. A plain host activity launches it through ServiceLauncher,
 * and WebViewActivity is then built from the intent the host recorded. ShadowWebView exposes the
 * last URL and headers loaded. Its WebViewClient is called directly to play the page's side of the
 * JavaScript bridge. Both tests first follow studio 101 so that its modules can be fetched, then
 * pick a module whose open type is webview.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.widget.AuthorizedWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** A studio's web page loads with the user's authorization, and the page can set the title. */
    @Test
    public void loadsThePageAuthorizedAndTakesTheTitleThePageSends() throws Exception {
        Studio studio = new Studio();
        String token = studio.account.getAccessToken();
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // When several modules open as webview, the loop keeps the last one it meets.
        ServiceModule page = null;
        for (ServiceModule module : studio.await(new SubscribeApi().fetchModules(token, 101)))
            if ("webview".equals(module.getOpenType()))
                page = module;
        ServiceLauncher.launchService(studio.account, host, page);
        // The intent the host would have started is given to Robolectric, so the activity is built
        // exactly as launched.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        AuthorizedWebView web = (AuthorizedWebView) activity.findViewById(R.id.cloud_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(page.getUrl(), shadow.getLastLoadedUrl());
        // The page load must carry an Authorization header made of a fixed scheme word, a space
        // and the account's access token.
        assertEquals("mCloud " + token, shadow.getLastAdditionalHttpHeaders().get("Authorization"));
        final TextView title = (TextView) activity.findViewById(R.id.tv_title);
        // The first title arrives asynchronously, so the test polls; Studio.until fails after ten
        // seconds if it never shows.
        Studio.until(() -> "Kidney diet guide".equals(title.getText().toString()));

        // the page's side of the bridge: it signals a message, and answers the fetch with its queue
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mc20150906://__QUEUE_MESSAGE__/");
        // When the page signals a queued message, the native side asks for the queue by loading a
        // javascript: URL that calls _fetchQueue.
        assertEquals("javascript:mCloudJSBridge._fetchQueue();", shadow.getLastLoadedUrl());
        // The queue is a JSON array of messages, each naming a handler and its data; here setTitle
        // should replace the screen's title.
        String queue = "[{\"handlerName\":\"setTitle\",\"data\":\"Eating well on dialysis\"}]";
        shadow.getWebViewClient().shouldOverrideUrlLoading(web,
                "mc20150906://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        // The answer comes back as a URL whose last segment is the URL-encoded queue, and the
        // title change shows once the main looper has run.
        Studio.until(() -> "Eating well on dialysis".equals(title.getText().toString()));
    }

    /** When the page has loaded, the app sends it its version as the body of a message, not as a handler name. */
    @Test
    public void theFinishedPageGetsTheAppVersionAsData() throws Exception {
        Studio studio = new Studio();
        String token = studio.account.getAccessToken();
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceModule page = null;
        for (ServiceModule module : studio.await(new SubscribeApi().fetchModules(token, 101)))
            if ("webview".equals(module.getOpenType()))
                page = module;
        ServiceLauncher.launchService(studio.account, host, page);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        AuthorizedWebView web = (AuthorizedWebView) activity.findViewById(R.id.cloud_webview);
        ShadowWebView shadow = shadowOf(web);

        // Calling onPageFinished directly stands for the page finishing its load; the native side
        // answers by loading a javascript: URL that hands one message to the page's bridge.
        shadow.getWebViewClient().onPageFinished(web, page.getUrl());
        String sent = shadow.getLastLoadedUrl();
        // The prefix ends with the opening single quote, so the message text starts right after
        // it.
        String prefix = "javascript:mCloudJSBridge._handleMessageFromNative('";
        assertEquals(prefix, sent.substring(0, prefix.length()));
        // the script's single-quoted string, unescaped, is the message
        JSONObject message = new JSONObject(sent.substring(prefix.length(), sent.length() - 3).replaceAll("\\\\(.)", "$1"));
        // The cut drops the last three characters, the closing quote, bracket and semicolon of the
        // call, and the regex replaces each backslash pair with its second character. The whole
        // script is the assertion message, so a failure shows what was sent.
        assertFalse(sent, message.has("handlerName"));
        // The data field is itself a JSON string, so it is parsed a second time to reach version,
        // which must match including its leading spaces.
        assertEquals("    mHealth/4.0.2.9", new JSONObject(message.getString("data")).getString("version"));
    }
}
