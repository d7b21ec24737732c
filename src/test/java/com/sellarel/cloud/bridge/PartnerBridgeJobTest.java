/*
 * Runs the partner bridge end to end. A view intent with an mCloud bridge link opens the bridge
 * screen, which either answers the caller at once or leads to the bind screen. The bind helper
 * types a phone, reads the code the server stored for it and registers. The flow then reaches
 * measuring, either directly or, for a new phone, through the profile screen. Each test checks
 * what the server store holds.
 */
package com.sellarel.cloud.bridge;

import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Partner bridge: the mCloud link of a partner app; an unknown partner is answered "fail", a known
 * one binds the phone of the user (not logged in) and opens the module's measuring.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerBridgeJobTest {

    /**
     * Rule that supplies the users, sign-in and the server store read below.
     */
    @Rule
    public final People people = new People();

    /**
     * Opens the bridge screen the way a partner app would, with the link as the intent's data.
     */
    static ThirdCenterActivity open(String link) {
        return People.open(ThirdCenterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void unknownPartnerIsAnsweredFailAndAKnownOneBindsThePhoneAndMeasures() {
        JsonObject ben = people.user("Ben");

        // "nobody" is not a known client id, so the screen finishes with a result instead of
        // moving on.
        ThirdCenterActivity stranger = open("mCloud://bridge?client_id=nobody&module=bp&serial=1");
        until(stranger::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(stranger).getResultCode());
        String answer = shadowOf(stranger).getResultIntent().getDataString();
        // The answer goes back on the partner's own scheme, "mc" followed by the client id, and
        // says fail.
        assertTrue(answer, answer.startsWith("mcnobody://") && answer.contains("fail"));

        // A known client id goes on to the bind screen, here for Ben's existing phone.
        ThirdCenterActivity partner = open("mCloud://bridge?client_id=healthbox&module=bp&serial=7");
        ThirdBindActivity bind = bind(partner, ben.get("phone").getAsString());
        until(() -> {
            Intent started = shadowOf(bind).peekNextStartedActivity();
            return started != null && MeasureActivity.class.getName().equals(started.getComponent().getClassName());
        });
        // The bridge request stored for this client id carries the id of the account that was
        // bound.
        JsonObject request = people.server.store().first("bridge_requests", "client_id", "healthbox");
        assertEquals(ben.get("id").getAsString(), request.get("account").getAsString());
        // the partner gets no reading here: the bridge is let go as its answer would let it go
        BridgeManager.getInstance().release();
    }

    @Test
    public void aNewUserCompletesThePartnerProfileAndMeasures() {
        // backing out of the profile answers the partner "fail" (cancelled by the user)
        ThirdCenterActivity left = open("mCloud://bridge?client_id=healthbox&module=bp&serial=9");
        // The phone is 135 followed by eight digits from the clock (microseconds modulo 10^8,
        // zero-padded), so each run uses a number with no account yet. That makes the profile
        // screen follow the bind.
        ThirdBindActivity leftBind = bind(left, String.format("135%08d", (System.nanoTime() / 1000) % 100000000L));
        until(() -> shadowOf(leftBind).peekNextStartedActivity() != null);
        long now = SystemClock.uptimeMillis();
        // A back key on the profile screen stands for the user leaving it.
        next(leftBind, ThirdPerfectActivity.class).dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        until(left::isFinishing);
        String answer = shadowOf(left).getResultIntent().getDataString();
        // Leaving the profile answers the partner with fail and code 10003.
        assertTrue(answer, answer.startsWith("mchealthbox://fail") && answer.contains("code=10003"));

        ThirdCenterActivity partner = open("mCloud://bridge?client_id=healthbox&module=bp&serial=8");
        // A second fresh number, with prefix 136, so this bind also leads to the profile screen.
        String phone = String.format("136%08d", (System.nanoTime() / 1000) % 100000000L);
        ThirdBindActivity bind = bind(partner, phone);
        until(() -> shadowOf(bind).peekNextStartedActivity() != null);
        ThirdPerfectActivity profile = next(bind, ThirdPerfectActivity.class);

        ((EditText) profile.findViewById(R.id.ce_edit_nickname)).setText("Cleo");
        // The female choice is stored as "女" in the account's gender.
        profile.findViewById(R.id.radio_female).performClick();
        ((TextView) profile.findViewById(R.id.edit_birthday)).setText("1990-05-17");
        ((EditText) profile.findViewById(R.id.ce_edit_password)).setText("secret8");
        ((EditText) profile.findViewById(R.id.ce_edit_password_again)).setText("secret8");
        // With nickname, gender, birthday and matching passwords filled, next completes the
        // profile and goes on to measuring.
        profile.findViewById(R.id.btn_next).performClick();
        until(() -> {
            Intent started = shadowOf(profile).peekNextStartedActivity();
            return started != null && MeasureActivity.class.getName().equals(started.getComponent().getClassName());
        });
        // The account created for the new phone carries the nickname and gender typed on the
        // profile.
        JsonObject account = people.server.store().first("accounts", "phone", phone);
        assertEquals("Cleo", account.get("nickname").getAsString());
        assertEquals("女", account.get("gender").getAsString());
        BridgeManager.getInstance().release();
    }

    /** The partner's bind page: the phone typed, the code it was sent typed, and bound. */
    private ThirdBindActivity bind(ThirdCenterActivity partner, String phone) {
        until(() -> shadowOf(partner).peekNextStartedActivity() != null);
        ThirdBindActivity bind = next(partner, ThirdBindActivity.class);
        ((EditText) bind.findViewById(R.id.ce_edit_account)).setText(phone);
        bind.findViewById(R.id.button_send_code).performClick();
        // The code exists only once the send request has reached the server, so the store is
        // checked until a code for this phone appears.
        until(() -> !people.server.store().find("verify_codes", "target", phone).isEmpty());
        // The first code stored for the phone is the one typed.
        String code = people.server.store().find("verify_codes", "target", phone).get(0).get("code").getAsString();
        ((EditText) bind.findViewById(R.id.edit_code)).setText(code);
        // Register binds the phone; the caller then watches for whichever screen comes next.
        bind.findViewById(R.id.button_register).performClick();
        return bind;
    }
}
