package com.sellarel.cloud.assignment;

import static com.sellarel.cloud.archive.Patient.next;
import static com.sellarel.cloud.archive.Patient.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.assignment.adapter.AdapterTaskToday;
import com.sellarel.cloud.home.MainTabsActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;
import com.sellarel.medication.ActivityMedicationContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Today's tasks on the main screen's home come from the server, the doctor's among them; a tap opens
 * the task's own screen: a check-up its page, a dose task its medicines, whose plan is saved and
 * shown again as saved. The page, once the phone's web view has fetched it, counts as read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = devices.PhoneWebView.class)
public class TodayTasksTest {

    @Test
    public void theHomeListsTheTasksAndEachOpensItsScreen() {
        Patient patient = new Patient();
        ActivityController<MainTabsActivity> shown = Robolectric.buildActivity(MainTabsActivity.class).setup();
        MainTabsActivity home = shown.get();
        final ListView tasks = (ListView) home.findViewById(R.id.lv_pregnancy_home_today_task);
        until(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 8);

        assertEquals(1, tap(tasks, "Before your next check-up").getProgressTotal()); // a page to read
        final WebView page = (WebView) next(home, TaskDetailActivity.class).findViewById(R.id.webview);
        until(() -> page.getUrl() != null);
        assertTrue(page.getUrl().endsWith("/archive/task/4"));

        tap(tasks, "Take your blood pressure medicines");
        ActivityMedicationContainer dose = next(home, ActivityMedicationContainer.class);
        assertEquals("task_dose", dose.getIntent().getStringExtra("from"));
        Patient.click(dose, "Metformin tablets");
        ((EditText) dose.findViewById(R.id.et_mpf_rest_num)).setText("17");
        Patient.click(dose, "Done");
        until(() -> !patient.rows("medications").isEmpty());
        assertEquals("Metformin tablets", patient.rows("medications").get(0).get("name").getAsString());
        // the dose reminder opened again holds the medicine as saved
        final View reminder = dose.getWindow().getDecorView();
        until(() -> !Patient.withText(reminder, "Left: 17.0 tablet").isEmpty());

        shown.pause().stop().restart().resume(); // back on the home: the check-up's page was read
        until(() -> ((AdapterTaskToday) tasks.getAdapter()).getAssignments().stream()
                .anyMatch(task -> task.getName().equals("Before your next check-up") && task.getProgress() == 1));
    }

    private static Assignment tap(ListView list, String name) {
        Assignment tapped = null;
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((Assignment) list.getItemAtPosition(i)).getName())) {
                tapped = (Assignment) list.getItemAtPosition(i);
                list.performItemClick(null, i, i);
            }
        }
        return tapped;
    }
}
