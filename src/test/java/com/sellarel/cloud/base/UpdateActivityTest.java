/*
 * Drives the update prompt from a JSON message. The launch call starts the activity, and the test
 * builds that started intent into a live activity. It then checks that the title, the content and
 * each button's label land in their views. Last, it ticks the check box and presses the confirming
 * button.
 */
package com.sellarel.cloud.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sellarel.mcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update prompt shows the message's texts and buttons; ignoring swaps cancel for ignore. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Test
    public void thePromptShowsTheMessageAndItsButtons() {
        Application app = RuntimeEnvironment.getApplication();
        // The button with event "cancel" fills the cancel view, and the "view_cancel" one, which
        // carries a download address in data, fills the confirming view.
        UpdateActivity.launch(app, "{\"title\":\"Version 2.1\",\"content\":\"Faster sync\",\"buttons\":["
                + "{\"label\":\"Later\",\"event\":\"cancel\"},"
                + "{\"label\":\"Update\",\"event\":\"view_cancel\",\"data\":\"http://127.0.0.1/app.apk\"}]}");
        // The launch only records a started intent, so the prompt has to be built from that intent
        // here.
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup runs create, start and resume, so the views are filled before they are read.
        UpdateActivity prompt = Robolectric.buildActivity(UpdateActivity.class, started).setup().get();
        assertEquals("Version 2.1", text(prompt, R.id.tv_title));
        assertEquals("Faster sync", text(prompt, R.id.update_content));
        assertEquals("Update", text(prompt, R.id.update_id_ok));
        assertEquals("Later", text(prompt, R.id.update_id_cancel));

        // Ticking the check box must show the ignore button and hide the cancel button.
        prompt.findViewById(R.id.update_id_check).performClick();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.update_id_ignore).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.update_id_cancel).getVisibility());

        // Confirming starts an activity whose data is the button's data address, and it finishes
        // the prompt.
        prompt.findViewById(R.id.update_id_ok).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1/app.apk", download.getDataString());
        assertTrue(prompt.isFinishing());
    }

    /**
     * Reads a view's text, assuming the id belongs to a TextView or one of its subclasses.
     */
    private static String text(UpdateActivity prompt, int id) {
        return ((TextView) prompt.findViewById(id)).getText().toString();
    }
}
