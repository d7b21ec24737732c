/*
 * Covers the studio service agreement and the studio service list. Launching a module of a
 * followed but not-yet-agreed studio opens ServiceProtocolActitity, and agreeing there records the
 * acceptance and starts the requested module. A package opened before agreeing shows why it can't
 * be bought, while the home page route buys it right after agreeing, and repeated Alipay attempts
 * keep a single order. ServiceProjectFragment is hosted directly in a FragmentActivity to check a
 * suspended studio's close-down notice and how a whole-number price is displayed.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.home.MainTabsActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.subscribe.databinding.FragmentServiceProjectBinding;
import com.sellarel.subscribe.fragment.ServiceProjectFragment;
import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ServiceProtocolAndCloseDownTest {

    /** Agreeing to a studio's protocol records it and opens the module that asked for it. */
    @Test
    public void agreeingToTheProtocolOpensTheModule() {
        Studio studio = new Studio();
        String token = studio.account.getAccessToken();
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        SubscribeService service = studio.await(SubscribeApi.fetchSubscriptionDetail(token, 101));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing the service along with its first module makes the launcher open the agreement
        // screen first, since the studio is followed but not yet accepted.
        ServiceLauncher.launchService(studio.account, host, service.getModules().get(0), service);

        final ServiceProtocolActitity protocol = Robolectric.buildActivity(ServiceProtocolActitity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        protocol.findViewById(R.id.tv_agree).performClick();
        Studio.until(protocol::isFinishing);

        // Agreeing stores accepted Y and starts LaunchInquireActivity for the module, and a fresh
        // fetch then reports that module as permitted.
        assertEquals("Y", studio.server.store().first("service_follows", "account", studio.account.getId())
                .get("accepted").getAsString());
        Intent started = shadowOf(protocol).getNextStartedActivity();
        assertEquals(LaunchInquireActivity.class.getName(), started.getComponent().getClassName());
        SubscribeService again = studio.await(SubscribeApi.fetchSubscriptionDetail(token, 101));
        assertTrue(again.getModules().get(0).isPermit());
    }

    /** A package opened from the studio's list before agreeing says why Buy is grey; tapped among the
     *  followed studio's modules on the home page, it asks for the protocol and is bought right after
     *  agreeing: Buy goes to payment. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPackageIsBoughtRightAfterAgreeing() {
        Studio studio = new Studio();
        // This test follows and buys with the account from Patient, not studio.account, so the
        // home page built below shows this account's studios and the order is counted under it.
        Account account = new Patient().account; // the app's signed-in user
        String token = account.getAccessToken();
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        SubscribeService service = studio.await(SubscribeApi.fetchSubscriptionDetail(token, 101));
        ServiceModule pack = null;
        for (ServiceModule module : service.getModules())
            if ("package".equals(module.getType()))
                pack = module;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Launched without the service, the package opens ServiceBuyActivity directly, with
        // tv_not_buy shown and explaining the missing agreement.
        ServiceLauncher.launchService(account, host, pack);
        ServiceBuyActivity grey = Robolectric.buildActivity(ServiceBuyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView reason = (TextView) grey.findViewById(R.id.tv_not_buy);
        assertTrue(reason.isShown());
        assertEquals("You can buy this service once you have agreed to the studio's service agreement.",
                reason.getText().toString());

        // the home page's studios move up under the finger to the studio's modules
        MainTabsActivity home = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        View page = home.getWindow().getDecorView();
        Studio.until(() -> !People.withText(page, "Monthly care package").isEmpty());
        People.drag(home.findViewById(R.id.tv_service_list_header), 250);
        // The tap goes to the first view carrying the package's name after the drag, and it starts
        // the agreement screen from the home activity.
        People.tap(People.withText(page, "Monthly care package").get(0));
        final ServiceProtocolActitity protocol = Robolectric.buildActivity(ServiceProtocolActitity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        protocol.findViewById(R.id.tv_agree).performClick();
        Studio.until(protocol::isFinishing);

        // After agreeing, the agreement screen itself starts ServiceBuyActivity, where the reason
        // is hidden and Buy goes straight to payment.
        ServiceBuyActivity buy = Robolectric.buildActivity(ServiceBuyActivity.class,
                shadowOf(protocol).getNextStartedActivity()).setup().get();
        assertFalse(buy.findViewById(R.id.tv_not_buy).isShown());
        buy.findViewById(R.id.bt_buy).performClick();
        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());

        // Alipay answers unpaid; paying again is for the same order
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        View button = payment.findViewById(R.id.bt_recharge);
        People.tap(People.withText(payment.getWindow().getDecorView(), "支付宝").get(0));
        // Each attempt waits until the pay button is clickable again before the next click; after
        // two attempts, the store must hold a single order for the account.
        for (int attempt = 0; attempt < 2; attempt++) {
            button.performClick();
            Studio.until(button::isClickable);
        }
        assertEquals(1, studio.server.store().find("orders", "account", account.getId()).size());
    }

    /** A suspended studio's service tab opens its close-down notice. */
    @Test
    public void aSuspendedStudioShowsItsCloseDownNotice() {
        Studio studio = new Studio();
        SubscribeService service = studio.await(SubscribeApi.fetchSubscriptionDetail(studio.account.getAccessToken(), 103));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceProjectFragment tab = ServiceProjectFragment.newInstance(studio.account, service);
        // commitNow adds the fragment synchronously, so tab.getView() exists for the binding on
        // the next step.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // DataBindingUtil.bind gives typed access to the fragment's frameLayout, and for suspended
        // studio 103 a click on it starts ServiceCloseDownActivity.
        FragmentServiceProjectBinding binding = DataBindingUtil.bind(tab.getView());
        binding.frameLayout.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ServiceCloseDownActivity.class.getName(), started.getComponent().getClassName());

        ServiceCloseDownActivity notice = Robolectric.buildActivity(ServiceCloseDownActivity.class, started).setup().get();
        assertEquals("The clinic is closed for renovation until further notice.",
                ((TextView) notice.findViewById(R.id.tv_text)).getText().toString());
    }

    /** A studio's service priced in whole yuan, without a decimal point, shows its price on the studio's list. */
    @Test
    public void aWholeNumberPriceShowsOnTheStudiosList() {
        Studio studio = new Studio();
        // The inserted service has one module whose price is the string 20 with no decimal point,
        // and it is fetched through the same detail call as the other studios.
        studio.server.store().insert("services", new JsonParser().parse("{\"serviceid\": 902, \"title\": \"Whole Price Studio\","
                + " \"modules\": [{\"type\": \"normal_consult\", \"name\": \"Online consult\","
                + " \"ext\": {\"price\": \"20\", \"unit\": \"/48 hours\"}}]}").getAsJsonObject());
        SubscribeService service = studio.await(SubscribeApi.fetchSubscriptionDetail(studio.account.getAccessToken(), 902));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceProjectFragment tab = ServiceProjectFragment.newInstance(studio.account, service);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        final View list = tab.getView();
        Studio.until(() -> !People.withText(list, "Online consult").isEmpty());
        // Price and unit appear as two separate texts, exactly one of each, unlike the intro
        // screen's combined 20.0/48 hours.
        assertEquals(1, People.withText(list, "20").size());
        assertEquals(1, People.withText(list, "/48 hours").size());
    }
}
