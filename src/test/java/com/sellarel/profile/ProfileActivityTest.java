/*
 * Opens the health profile screen for a fresh patient and works it as a user would. It waits for
 * the rows to load, saves too early, fills each kind of row, saves with an out-of-range number,
 * and finally saves valid values. Rows are found by label through row(), which lays the
 * RecyclerView out on every call so that freshly bound children are searched. Messages are read
 * from the snackbar text found by walking the window's views. The backend's store is then read to
 * check what was sent.
 */
package com.sellarel.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.medication.Patient;
import com.sellarel.profile.event.ProfileData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The health profile form (job 7): its rows from the backend, each kind filled in as a user
 * does, the checks before saving (every row filled, numbers in their range) and the save.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private RecyclerView list;

    /** The row showing the label (rows are laid out anew, as the list redraws them). */
    private View row(String label) {
        // An exact 1000 by 6000 size makes the list bind and place children for the rows; without
        // a layout pass the RecyclerView has no children to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView labelView = (TextView) list.getChildAt(i).findViewById(R.id.tv_profile_label);
            if (labelView != null && label.equals(labelView.getText().toString()))
                return list.getChildAt(i);
            // A row with a choice box whose label does not match can still be matched by the text
            // of its only checkbox.
            if (list.getChildAt(i).findViewById(R.id.ll_profile_choices) != null
                    && list.getChildAt(i).toString() != null && label.equals(firstBoxText(list.getChildAt(i))))
                return list.getChildAt(i);
        }
        // Null means no bound row shows the label, which the test uses to assert that a row is
        // hidden.
        return null;
    }

    private static String firstBoxText(View row) {
        LinearLayout choices = (LinearLayout) row.findViewById(R.id.ll_profile_choices);
        // Null unless exactly one box is present; a lone child that is not a CheckBox would fail
        // the cast.
        return choices.getChildCount() == 1 ? ((CheckBox) choices.getChildAt(0)).getText().toString() : null;
    }

    /** The text of the last message bar shown. */
    private static String snackbar(Activity screen) {
        // The walk lists parents before children, so with several bars the one met last in the
        // tree wins; null when none is shown.
        String last = null;
        for (View view : all(screen.getWindow().getDecorView()))
            if (view.getId() == android.support.design.R.id.snackbar_text)
                last = ((TextView) view).getText().toString();
        return last;
    }

    private static java.util.List<View> all(View view) {
        java.util.List<View> views = new java.util.ArrayList<>();
        views.add(view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                views.addAll(all(((android.view.ViewGroup) view).getChildAt(i)));
        return views;
    }

    @Test
    public void theProfileIsFilledInRowByRowCheckedAndSaved() {
        Patient patient = new Patient();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        // The screen takes its token and profile type from this ProfileData extra.
        intent.putExtra(ProfileFragment.TAG, new ProfileData(patient.account.getAccessToken(), "_dynamic"));
        intent.putExtra("key_title", "Health questionnaire");
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        assertEquals("保存", ((TextView) screen.findViewById(R.id.toolbar_right)).getText().toString());
        assertEquals("Health questionnaire", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        list = (RecyclerView) screen.findViewById(R.id.rv_profile_content);
        // Rows arrive from the backend asynchronously, and until() runs the main looper until all
        // ten are in the adapter.
        Patient.until(() -> list.getAdapter().getItemCount() == 10);
        assertNull("shown only for smokers", row("Cigarettes a day"));
        // Weight comes back already filled, so it is the one row the test never types into.
        assertEquals("65", ((TextView) row("Weight").findViewById(R.id.tv_profile_value)).getText().toString());

        // not everything filled in: refused
        screen.findViewById(R.id.toolbar_right).performClick();
        // The refusal appears after the click is handled, so the test waits for the bar rather
        // than reading it at once.
        Patient.until(() -> snackbar(screen) != null);
        assertEquals("信息没有填写完整", snackbar(screen));

        ((EditText) row("Height").findViewById(R.id.et_profile_value)).setText("250");
        // The date row opens a dialog; its positive button accepts the preset date, which later
        // arrives as a non-empty birthday.
        row("Born on").performClick();
        Patient.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        ((CheckBox) ((LinearLayout) row("Do you smoke?").findViewById(R.id.ll_profile_choices)).getChildAt(0)).performClick();
        // Ticking the smoking box makes the cigarettes row appear only after the list redraws, so
        // the test waits for it.
        Patient.until(() -> row("Cigarettes a day") != null);
        ((EditText) row("Cigarettes a day").findViewById(R.id.et_profile_value)).setText("5");
        ((CheckBox) ((LinearLayout) row("Known conditions").findViewById(R.id.ll_profile_choices)).getChildAt(1)).performClick();
        RadioGroup activity = (RadioGroup) row("Exercise").findViewById(R.id.rg_profile_choices);
        activity.getChildAt(2).performClick();
        ((EditText) row("Family doctor").findViewById(R.id.et_profile_value)).setText("Dr. Chen");

        // a number outside its range: refused with the range
        screen.findViewById(R.id.toolbar_right).performClick();
        // Height was typed as 250, above 230, so this save is refused with the range message.
        Patient.until(() -> "Height为100~230之间的数字".equals(snackbar(screen)));
        // A refused save must store nothing: either no row exists yet or its values are empty.
        assertTrue(patient.server.store().find("profile_values", "account", patient.account.getId()).isEmpty()
                || patient.server.store().find("profile_values", "account", patient.account.getId()).get(0)
                .getAsJsonObject("values").size() == 0);

        ((EditText) row("Height").findViewById(R.id.et_profile_value)).setText("172");
        screen.findViewById(R.id.toolbar_right).performClick();
        // With height 172, inside 100~230, the save goes through and the screen finishes with
        // RESULT_OK.
        Patient.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject values = patient.server.store().find("profile_values", "account", patient.account.getId())
                .get(0).getAsJsonObject("values");
        assertEquals("172", values.get("height").getAsString());
        assertEquals("Y", values.get("smoker").getAsString());
        assertEquals("5", values.get("cigarettes").getAsString());
        assertEquals("Diabetes", values.get("conditions").getAsString());
        assertEquals("3 or more times a week", values.get("activity").getAsString());
        // Consent is never touched, yet it is sent as "N", so the completeness check accepts an
        // untouched box.
        assertEquals("N", values.get("consent").getAsString());
        assertEquals("Dr. Chen", values.get("doctor").getAsString());
        assertFalse(values.get("birthday").getAsString().isEmpty());
    }
}
