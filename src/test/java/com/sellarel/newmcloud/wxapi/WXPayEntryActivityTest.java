/*
 * Drives a WeChat pay request through the SDK to the app's pay entry screen and checks what that
 * screen reports. The test registers itself on the default EventBus and sends a filled PayReq. It
 * then takes the next started activity as the client's answer and builds WXPayEntryActivity from
 * it. It expects an EventResult with code -1 and a finishing screen. The result field is the only
 * state shared between subscriber and test, and tearDown removes the registration.
 */
package com.sellarel.newmcloud.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sellarel.mcloud.event.EventResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Null until onResult runs, so the not-null check shows the entry screen posted an event while
     * it was being set up.
     */
    private EventResult result;

    @Subscribe
    public void onResult(EventResult event) {
        result = event;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aWeChatPaymentComesBackUnpaidAndIsReportedAsFailed() {
        // Registration comes before anything is sent, so that an event posted while the entry
        // screen starts is caught.
        EventBus.getDefault().register(this);
        Application app = RuntimeEnvironment.getApplication();
        IWXAPI api = WXAPIFactory.createWXAPI(app, "app-id", false);
        api.registerApp("app-id");
        PayReq request = new PayReq();
        request.appId = "app-id";
        request.partnerId = "partner";
        request.prepayId = "wx123";
        request.nonceStr = "nonce";
        request.timeStamp = "1700000000";
        request.packageValue = "Sign=WXPay";
        request.sign = "sign";
        assertTrue(api.sendReq(request));

        // The WeChat client answers by opening the app's pay entry screen.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertNotNull(answer);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());

        // setup() runs the lifecycle through resume, so the event must be posted and the finish
        // requested by the time it returns.
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertNotNull(result);
        assertEquals(-1, result.getCode());
        assertTrue(controller.get().isFinishing());
    }
}
