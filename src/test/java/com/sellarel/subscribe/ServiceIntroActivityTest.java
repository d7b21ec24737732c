/*
 * Tests the studio intro screen's follow button in two cases. For studio 102, which verifies who
 * joins, the button asks for a reason in ServiceVerificationReasonActivity, and sending it stores
 * an application. For followed studio 101, the button ends the follow and closes the page. open
 * fetches the studio's detail and starts the intro through ServiceIntroActivity.start from a bare
 * host, and outcomes are read from the backend's service_follows records.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sellarel.cloud.contact.People;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.SubscribeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceIntroActivityTest {

    private static ServiceIntroActivity open(Studio studio, int serviceId) {
        SubscribeService service = studio.await(SubscribeApi.fetchSubscriptionDetail(studio.account.getAccessToken(), serviceId));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceIntroActivity.start(host, studio.account, service);
        return Robolectric.buildActivity(ServiceIntroActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** A studio that verifies who joins asks for a reason; sending it applies to join. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void joiningAVerifyingStudioAppliesWithAReason() {
        Studio studio = new Studio();
        ServiceIntroActivity intro = open(studio, 102);
        Studio.until(() -> true);

        intro.findViewById(R.id.btn_focuse).performClick();
        // The reason screen is started for a result, so its result code is checked once it
        // finishes.
        ShadowActivity.IntentForResult asked = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(ServiceVerificationReasonActivity.class.getName(), asked.intent.getComponent().getClassName());

        final ServiceVerificationReasonActivity reason =
                Robolectric.buildActivity(ServiceVerificationReasonActivity.class, asked.intent).setup().get();
        EditText text = (EditText) reason.findViewById(R.id.cet_verification_reason);
        // The reason field comes pre-filled with a prefix and the account's name, which the test
        // then replaces with its own text.
        assertEquals("我是Li Ming", text.getText().toString());
        text.setText("I am a patient of Dr. Chen");
        reason.findViewById(R.id.actionbar_right_txt).performClick();
        // Sending is complete once the reason screen finishes; by then the follow record must hold
        // applying Y and the typed reason.
        Studio.until(reason::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(reason).getResultCode());
        JsonObject follow = studio.server.store().first("service_follows", "account", studio.account.getId());
        assertEquals("Y", follow.get("applying").getAsString());
        assertEquals("I am a patient of Dr. Chen", follow.get("reason").getAsString());
        // the intro's back arrow closes it
        People.tap(intro.findViewById(R.id.iv_back));
        assertTrue(intro.isFinishing());
    }

    /** On a followed studio's intro the same button ends the follow and closes the page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void unfollowsAFollowedStudio() {
        Studio studio = new Studio();
        // The account follows studio 101 first, so on this intro the same button acts as an
        // unfollow.
        studio.await(SubscribeApi.addOrDeleteService(studio.account.getAccessToken(), 101, false, null));
        final ServiceIntroActivity intro = open(studio, 101);
        // it lists the studio's services with their prices
        View services = intro.findViewById(R.id.rv_service_items);
        Studio.until(() -> !People.withText(services, "Online consult").isEmpty());
        // Price and unit appear together in one text, and at least one matching view must really
        // be visible, not just present in the tree.
        assertTrue(People.withText(services, "20.0/48 hours").stream().anyMatch(View::isShown));

        intro.findViewById(R.id.btn_focuse).performClick();
        Studio.until(intro::isFinishing);
        // After the page closes, no follow record remains for the account.
        assertNull(studio.server.store().first("service_follows", "account", studio.account.getId()));
        assertTrue(intro.isFinishing());
    }
}
