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

/** Health alarms: the two defaults, a new alarm saved switched on, scheduled, and ringing with its reminder. */
@RunWith(RobolectricTestRunner.class)
public class HealthAlarmsJobTest {

    @Rule
    public final People people = new People();

    @Test
    public void defaultsShowAndANewAlarmIsScheduledAndRingsWithItsLabel() {
        people.signIn(people.user("Ann"));
        SettingMeasureActivity settings = People.open(SettingMeasureActivity.class);
        settings.findViewById(R.id.tv_setting_measure_alarm).performClick();
        AlarmListActivity list = next(settings, AlarmListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_alarm);
        until(() -> rows.getAdapter().getCount() == 2);
        assertFalse(withText(rows, "08:00").isEmpty());
        assertFalse(withText(rows, "16:30").isEmpty());

        list.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        AlarmEditActivity edit = next(list, AlarmEditActivity.class);
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 1);
        TimePicker time = (TimePicker) edit.findViewById(R.id.tp_alarm_time);
        time.setHour(soon.get(Calendar.HOUR_OF_DAY));
        time.setMinute(soon.get(Calendar.MINUTE));
        ((EditText) edit.findViewById(R.id.et_alarm_label)).setText("Pills");
        edit.findViewById(R.id.btn_alarm_save).performClick();
        assertTrue(edit.isFinishing());
        until(() -> rows.getAdapter().getCount() == 3);
        assertFalse(withText(rows, "Pills").isEmpty());

        // the alarm service schedules the alarm that rings first: the new one, the defaults are off
        Context app = RuntimeEnvironment.getApplication();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !AlarmService.ACTION_REFRESH.equals(started.getAction()));
        assertNotNull(started);
        Robolectric.buildService(AlarmService.class, started).startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(soon.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);

        // it is due: the service rings (the phone plays the ring's sound file) and reminds with the
        // alarm's time and label
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent due = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(AlarmService.class, due).startCommand(0, 2);
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GlobalDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue(dialog.getStringExtra("dialog_content").contains("Pills"));
        ShadowMediaPlayer.resetStaticState();
    }
}
