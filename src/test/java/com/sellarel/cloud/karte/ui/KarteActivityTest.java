/*
 * A Robolectric walk through adding a consult record. The record screen's "Add record" opens a
 * bottom sheet, and its operation-note entry starts the add screen. The hand-written form is
 * filled and saved, and the saved row is checked in the backend's consults table. The add screen's
 * result is then handed back to the record screen by hand; that screen must show the note, and
 * reloading its list for another kind must hide it.
 */
package com.sellarel.cloud.karte.ui;

import static com.sellarel.cloud.archive.Patient.click;
import static com.sellarel.cloud.archive.Patient.next;
import static com.sellarel.cloud.archive.Patient.until;
import static com.sellarel.cloud.archive.Patient.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.mcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Consult records: added through the record kinds' sheet and the hand-written form, listed by kind. */
@RunWith(RobolectricTestRunner.class)
public class KarteActivityTest {

    @Test
    public void addsAnOperationNoteAndListsItByKind() {
        Patient patient = new Patient();
        final KarteActivity karte = Robolectric.buildActivity(KarteActivity.class).setup().get();
        click(karte, "Add record");
        // The sheet is looked up by its fragment tag, and its view exists only once the fragment
        // manager has created it, hence the wait.
        final Fragment sheet = karte.getSupportFragmentManager().findFragmentByTag("BottomFragment");
        until(() -> sheet.getView() != null);
        sheet.getView().findViewById(R.id.tv_operation_note).performClick();
        // peek leaves the intent queued so next can still take it, and a reference is kept to
        // deliver the add screen's result later.
        until(() -> shadowOf(karte).peekNextStartedActivity() != null);
        Intent started = shadowOf(karte).peekNextStartedActivity();
        final AddKarteContainerActivity add = next(karte, AddKarteContainerActivity.class);
        // The add screen counts as loaded once this text appears in it.
        until(() -> !withText(add.getWindow().getDecorView(), "Kidney transplant operation").isEmpty());

        click(add, "Write it by hand");
        until(() -> add.findViewById(R.id.et_des) != null);
        ((EditText) add.findViewById(R.id.et_des)).setText("Left kidney transplanted, no complications");
        add.findViewById(R.id.btn_save).performClick();
        until(add::isFinishing);
        // RESULT_OK shows that the save went through before the backend row is checked.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject consult = patient.rows("consults").get(0);
        // The operation note is saved as type 1, with the typed text as its content.
        assertEquals(1, consult.get("type").getAsInt());
        assertEquals("Left kidney transplanted, no complications", consult.get("content").getAsString());

        // Results are not passed between activities built by hand, so the add screen's result is
        // delivered to the record screen against the intent that started it.
        shadowOf(karte).receiveResult(started, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        until(() -> !withText(karte.getWindow().getDecorView(), "Left kidney transplanted, no complications").isEmpty());
        // Loading kind 2 must drop the type 1 note from the screen, which is what shows the list
        // is filtered by kind.
        karte.getPresenter().loadKarteList(karte, 2);
        until(() -> withText(karte.getWindow().getDecorView(), "Left kidney transplanted, no complications").isEmpty());
    }
}
