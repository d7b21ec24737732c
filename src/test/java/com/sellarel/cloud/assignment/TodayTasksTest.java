package com.sellarel.cloud.assignment;

import static com.sellarel.cloud.archive.Patient.next;
import static com.sellarel.cloud.archive.Patient.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.assignment.controller.AssignmentSyncTask;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Today's tasks come from the server; a check-up task opens its page in the task detail. */
@RunWith(RobolectricTestRunner.class)
public class TodayTasksTest {

    private final List<Assignment> tasks = new ArrayList<>();

    @Subscribe
    public void onEvent(List<Assignment> synced) {
        tasks.addAll(synced);
    }

    @Test
    public void opensACheckUpTaskOnItsPage() {
        new Patient();
        AssignmentSyncTask sync = new AssignmentSyncTask(new EventBus());
        sync.getEventBus().register(this);
        sync.startSync();
        until(() -> tasks.size() == 5);
        Assignment precheck = null;
        for (Assignment task : tasks) {
            if ("precheck".equals(task.getType()))
                precheck = task;
        }
        assertEquals("Before your next check-up", precheck.getName());
        assertEquals(4, (int) precheck.getTaskId());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AssignmentSyncTask.openAssignment(home, precheck);
        final TaskDetailActivity detail = next(home, TaskDetailActivity.class);
        final WebView page = (WebView) detail.findViewById(R.id.webview);
        until(() -> page.getUrl() != null);
        assertEquals(precheck.getUrl(), page.getUrl());
        assertTrue(page.getUrl().endsWith("/archive/task/4"));
    }
}
