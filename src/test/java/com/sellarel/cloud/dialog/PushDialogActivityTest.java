/*
 * Robolectric checks on the push dialog, reached through its two static starters. The URL starter
 * shows its text and, on confirm, opens the URL with ACTION_VIEW. The silent starter shows its
 * text and opens nothing. Each test starts the dialog against the application, takes the intent
 * Robolectric recorded and builds the activity from it, so the screen reads the extras the
 * starters wrote.
 */
package com.sellarel.cloud.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sellarel.mcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushDialogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The starters only record their intent on the application's shadow, and
     * getNextStartedActivity removes it from that queue, so a later read sees only what the dialog
     * itself starts.
     */
    private PushDialogActivity open(boolean silently) {
        if (silently) {
            PushDialogActivity.startSilently(app, "Take your evening tablets", true);
        } else {
            PushDialogActivity.startWithUrl(app, "A new article", "http://127.0.0.1/push/7");
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PushDialogActivity.class, started).setup().get();
    }

    @Test
    public void aUrlPushOpensItsPageOnConfirm() {
        PushDialogActivity dialog = open(false);
        assertEquals("A new article", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1/push/7", page.getDataString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aSilentPushOnlyShowsItsText() {
        PushDialogActivity dialog = open(true);
        assertEquals("Take your evening tablets", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Null means the confirm click started no activity, since open already took the dialog's
        // own start off the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(dialog.isFinishing());
    }
}
