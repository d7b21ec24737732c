/*
 * Robolectric checks on the crash-log screen. The text passed under the "stackLog" extra is shown
 * in its log view and the screen stays open, while an intent without that extra leaves the screen
 * finishing right after setup.
 */
package com.sellarel.cloud.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class ErrorLogActivityTest {

    @Test
    public void showsTheCrashLogItIsGivenAndClosesWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorLogActivity.class);
        // The text holds a newline, so the assertion also checks that the log is shown verbatim,
        // line break included.
        intent.putExtra("stackLog", "versionName=1.0\njava.lang.IllegalStateException: boom");
        ErrorLogActivity shown = Robolectric.buildActivity(ErrorLogActivity.class, intent).setup().get();
        assertEquals("versionName=1.0\njava.lang.IllegalStateException: boom",
                ((TextView) shown.findViewById(R.id.tv_error_log)).getText().toString());
        assertFalse(shown.isFinishing());

        // A second instance is built from a bare intent with no extra at all.
        ErrorLogActivity empty = Robolectric.buildActivity(ErrorLogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ErrorLogActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }
}
