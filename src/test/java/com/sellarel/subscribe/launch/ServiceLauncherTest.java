/*
 * Checks which screen ServiceLauncher starts for a studio module. A plain Activity hosts each
 * launch, and shadowOf(host).getNextStartedActivity() returns the intent it would have started, so
 * no screen really opens. The first test follows and accepts studio 101 and walks all of its
 * modules. The other two use the launch that also takes the studio detail, to check the protocol
 * gate and the purchase path.
 */
package com.sellarel.subscribe.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.subscribe.CouponsActivity;
import com.sellarel.subscribe.LaunchInquireActivity;
import com.sellarel.subscribe.ServiceBuyActivity;
import com.sellarel.subscribe.ServiceFaceActivity;
import com.sellarel.subscribe.ServiceProtocolActitity;
import com.sellarel.subscribe.Studio;
import com.sellarel.subscribe.WebViewActivity;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.widget.WebMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceLauncherTest {

    /** Each module of a studio opens its own screen: consult, face, buy, coupons, web page, link. */
    @Test
    public void opensTheScreenOfEachModuleType() {
        Studio studio = new Studio();
        String token = studio.account.getAccessToken();
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        // acceptService with "Y" records the studio's agreement, the same state the purchase test
        // sets up before it expects the purchase screen.
        studio.await(SubscribeApi.acceptService(token, 101, "Y"));
        List<ServiceModule> modules = studio.await(new SubscribeApi().fetchModules(token, 101));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Each launch records one intent and getNextStartedActivity takes it off, so every check
        // reads the intent of its own module.
        for (ServiceModule module : modules) {
            // The index is set to the studio id before launching, and the consult order and coupon
            // intent below are expected to carry 101.
            module.setIndex(101);
            ServiceLauncher.launchService(studio.account, host, module);
            Intent started = shadowOf(host).getNextStartedActivity();
            String type = module.getType();
            // normal_consult must start an inquiry with a time-limited order and face_consult the
            // face screen; coupon opens the coupon list, data opens WebViewActivity when its open
            // type is webview and otherwise an ACTION_VIEW of its URL, and any other type the
            // purchase screen.
            if ("normal_consult".equals(type)) {
                assertEquals(LaunchInquireActivity.class.getName(), started.getComponent().getClassName());
                Order order = (Order) started.getSerializableExtra("key:launch_order");
                assertEquals(Order.OrderType.TimeLimit.getOrigin(), order.getType());
                assertEquals(101, order.getServiceId());
            } else if ("face_consult".equals(type)) {
                assertEquals(ServiceFaceActivity.class.getName(), started.getComponent().getClassName());
            } else if ("coupon".equals(type)) {
                assertEquals(CouponsActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(101, started.getIntExtra("service_id", -1));
            } else if ("data".equals(type) && "webview".equals(module.getOpenType())) {
                assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(module.getUrl(), ((WebMenuItem) started.getSerializableExtra("key:menu")).getUrl());
            } else if ("data".equals(type)) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(module.getUrl(), started.getDataString());
            } else {
                // The module type is the assertion message, so a failure names the module that
                // went elsewhere.
                assertEquals(type, ServiceBuyActivity.class.getName(), started.getComponent().getClassName());
            }
        }
        // The count is checked last, so the loop above must have covered all ten modules.
        assertEquals(10, modules.size());
    }

    /** From the home grid, a module of a studio whose protocol was not agreed opens the protocol. */
    @Test
    public void aModuleNotYetPermittedOpensTheStudiosProtocol() {
        Studio studio = new Studio();
        String token = studio.account.getAccessToken();
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        // The studio is followed but not accepted, and its detail holds the protocol URL.
        SubscribeService service = studio.await(SubscribeApi.fetchSubscriptionDetail(token, 101));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        ServiceModule consult = service.getModules().get(0);
        // Given the studio detail, the launcher is expected to send any module of a studio without
        // agreement to the protocol, whichever module it is.
        ServiceLauncher.launchService(studio.account, host, consult, service);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ServiceProtocolActitity.class.getName(), started.getComponent().getClassName());
        // The protocol screen should receive the studio's URL under the url extra.
        assertEquals(service.getUrl(), started.getStringExtra("url"));
    }

    /** From the home grid, a permitted kidney follow-up monthly module without a URL opens the purchase screen. */
    @Test
    public void aPermittedKidneyFollowUpMonthlyOpensThePurchase() {
        Studio studio = new Studio();
        String token = studio.account.getAccessToken();
        // Studio 901 is written straight into the store with a single kidney_follow_monthly module
        // and no url field, the case the test is named for.
        studio.server.store().insert("services", new JsonParser().parse("{\"serviceid\": 901, \"title\": \"Follow-up Studio\","
                + " \"modules\": [{\"type\": \"kidney_follow_monthly\", \"name\": \"Kidney follow-up\"}]}").getAsJsonObject());
        studio.await(SubscribeApi.addOrDeleteService(token, 901, false, null));
        // Following and accepting make the studio permitted, so the protocol gate does not apply.
        studio.await(SubscribeApi.acceptService(token, 901, "Y"));
        SubscribeService service = studio.await(SubscribeApi.fetchSubscriptionDetail(token, 901));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        ServiceLauncher.launchService(studio.account, host, service.getModules().get(0), service);

        Intent started = shadowOf(host).getNextStartedActivity();
        // The null check comes first, so a launch that starts nothing fails with a clear message
        // instead of a NullPointerException on getComponent.
        assertNotNull("the module opened nothing", started);
        assertEquals(ServiceBuyActivity.class.getName(), started.getComponent().getClassName());
    }
}
