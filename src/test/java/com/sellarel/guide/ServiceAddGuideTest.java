/*
 * Opens the guide activity under Robolectric with a patient's access token, taps the first follow
 * button, waits until the followed label shows, and checks that the follow is stored and that the
 * OK button starts the profile screen marked as coming from the guide.
 */
package com.sellarel.guide;

import static com.sellarel.cloud.archive.Patient.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sellarel.cloud.archive.Patient;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.profile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide lists the studios it searches for, one is followed, and the guide goes on to the health questions. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAddGuideTest {

    @Test
    public void aStudioFoundIsFollowedAndTheGuideGoesOn() {
        final Patient patient = new Patient();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceAddGuideActivity.class);
        // The guide is started with the token of the patient set up above, so the follow row read
        // below belongs to that patient's account.
        intent.putExtra("token", patient.account.getAccessToken());
        ServiceAddGuideActivity guide = Robolectric.buildActivity(ServiceAddGuideActivity.class, intent).setup().get();
        Patient.click(guide, "关注");
        // Polled through until rather than checked once, so the stored row below is read only
        // after the label has changed.
        until(() -> !Patient.withText(guide.getWindow().getDecorView(), "已关注").isEmpty());
        assertEquals(101, patient.rows("service_follows").get(0).get("serviceid").getAsInt());
        guide.findViewById(R.id.btn_ok).performClick();
        assertEquals("from_guide", Patient.started(guide, ProfileActivity.class).getStringExtra("jump_from"));
    }
}
