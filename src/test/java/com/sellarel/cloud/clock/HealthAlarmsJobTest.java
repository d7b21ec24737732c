package com.sellarel.cloud.clock;

import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.dialog.GlobalDialogActivity;
import com.sellarel.cloud.setting.SettingMeasureActivity;
import com.sellarel.mcloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

/** Health alarms: the two defaults, two new alarms saved switched on, scheduled, and ringing in turn with their reminders. */
@RunWith(RobolectricTestRunner.class)
public class HealthAlarmsJobTest {

    @Rule
    public final People people = new People();

    @Test
    public void defaultsShowAndTwoNewAlarmsAreScheduledAndRingInTurnWithTheirLabels() {
        people.signIn(people.user("Ann"));
        SettingMeasureActivity settings = People.open(SettingMeasureActivity.class);
        settings.findViewById(R.id.tv_setting_measure_alarm).performClick();
        AlarmListActivity list = next(settings, AlarmListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_alarm);
        until(() -> rows.getAdapter().getCount() == 2);
        assertFalse(withText(rows, "08:00").isEmpty());
        assertFalse(withText(rows, "16:30").isEmpty());

        Calendar later = add(list, 2, "Walk");
        Calendar soon = add(list, 1, "Pills");
        until(() -> rows.getAdapter().getCount() == 4);
        // the new row, wherever the time puts it in the list (at 22:00 an hour later is its last row, below the screen)
        boolean listed = false;
        for (int i = 0; i < 4; i++)
            listed |= !withText(rows.getAdapter().getView(i, null, rows), "Pills").isEmpty();
        assertTrue(listed);

        // the phone runs the alarm service the app started: it schedules the alarm that rings first
        // (the defaults are off); ringing, it reminds with the alarm's time and label and schedules the next
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !AlarmService.ACTION_REFRESH.equals(started.getAction()));
        assertNotNull(started);
        Robolectric.buildService(AlarmService.class, started).startCommand(0, 1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ringsNext(soon, "Pills");
        ringsNext(later, "Walk");
        ShadowMediaPlayer.resetStaticState();
    }

    /** Adds a one-time alarm that hours ahead, with the label. */
    private static Calendar add(AlarmListActivity list, int hours, String label) {
        list.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        AlarmEditActivity edit = next(list, AlarmEditActivity.class);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, hours);
        TimePicker time = (TimePicker) edit.findViewById(R.id.tp_alarm_time);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        ((EditText) edit.findViewById(R.id.et_alarm_label)).setText(label);
        edit.findViewById(R.id.btn_alarm_save).performClick();
        assertTrue(edit.isFinishing());
        return at;
    }

    /** The scheduled alarm is due at that time: the phone hands it to the service, which rings and reminds. */
    private static void ringsNext(Calendar at, String label) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(at.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);
        Robolectric.buildService(AlarmService.class, shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GlobalDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue(dialog.getStringExtra("dialog_content").contains(label));
    }
}
