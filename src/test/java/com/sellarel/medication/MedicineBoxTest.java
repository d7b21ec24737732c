/*
 * Drives the medication screens end to end with Robolectric, with a server reached through
 * Patient; the tests read and change Patient's account, server store and row() directly. Helpers
 * store medicine rows, build intents that carry the account under "Account:current_account", lay
 * out RecyclerViews so their rows exist, and feed drawn bar codes into the scan screen's preview
 * callback. Screens fill in later than the calls that start them, so the checks wait with
 * Patient.until before reading views or the store. The tests cover the current and history lists,
 * the alarms set from them, adding through categories, search or a scan, and the detail screen's
 * edit, stop and delete. They also cover doctor tasks, the reminder switches and expired-login
 * errors.
 */
package com.sellarel.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellarel.cloud.clock.AlarmHintActivity;
import com.sellarel.mcloud.alarm.store.AlarmClockManager;
import com.sellarel.mcloud.data.bean.dbtable.AlarmClockEntity;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.adapter.MedicationPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The medicine box (jobs 1 to 5 of the medication part) against the backend stand-in: a user
 * with medicines on the server, as the app's screens show and change them.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineBoxTest {

    /**
     * A new Patient is created before each test, so each test starts with its own account and
     * store contents.
     */
    private Patient box;

    @Before
    public void signUp() {
        box = new Patient();
        // The account's medication clock switch is on in every test; the alarm checks run with it
        // on.
        box.account.setMedicationClock("Y");
    }

    /** A medicine of the user on the server: taken daily at 8:00, one tablet. */
    private JsonObject medicine(String name, String start, String stop) {
        // Every seeded medicine has frequency code 1, one dose at time 800 with num 1, 20 tablets
        // left and drugid 1.
        JsonObject row = new JsonObject();
        row.addProperty("account", box.account.getId());
        row.addProperty("name", name);
        row.addProperty("freq", 1);
        row.add("setting", new JsonParser().parse("[{\"week\": -1, \"time\": 800, \"num\": 1}]"));
        row.addProperty("unit", "tablet");
        row.addProperty("left", 20);
        row.addProperty("drugid", 1);
        row.addProperty("start", start);
        row.addProperty("stop", stop);
        row.addProperty("specification", "5 mg x 28 tablets");
        // The object returned is the stored row itself, and later checks read it after the screens
        // have changed it.
        return box.server.store().insert("medications", row);
    }

    private Intent withAccount(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The cast selects the Serializable overload of putExtra, under the key the screens read
        // the account from.
        intent.putExtra("Account:current_account", (Serializable) box.account);
        return intent;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView creates no child views until it is measured and laid out, so without this
        // getChildAt(0) would return null. The exact 1000 by 3000 size leaves room for the first
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theBoxShowsCurrentAndPastMedicinesAndTheAlarmsRingWithTheirHint() {
        // One medicine with no stop date belongs in the current list, and one with a past stop
        // date belongs in the history list.
        medicine("Amlodipine tablets", "2024-01-01", Medication.NO_STOP_DATE);
        medicine("Paracetamol tablets", "2024-01-01", "2024-01-10");

        ActivityMedicationMain main = Robolectric.buildActivity(ActivityMedicationMain.class,
                withAccount(ActivityMedicationMain.class)).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        MedicationPagerAdapter pages = (MedicationPagerAdapter) pager.getAdapter();
        // The first page shows the current medicines and the second the history.
        assertEquals("Current medicines", pages.getPageTitle(0));
        assertEquals("Medicine history", pages.getPageTitle(1));

        final RecyclerView current = (RecyclerView) pages.getItem(0).getView().findViewById(R.id.rv_medicines);
        // The current page loads its list asynchronously, so the test waits for its single row.
        Patient.until(() -> current.getAdapter().getItemCount() == 1);
        View row = laidOut(current).getChildAt(0);
        assertEquals("Amlodipine tablets", text(row, R.id.tv_medication_name));
        assertEquals("1 time(s) a day, 1 tablet each", text(row, R.id.tv_frequency));
        // The seeded 20 tablets left are shown without a decimal part.
        assertEquals("Left: 20 tablet", text(row, R.id.tv_rest));

        final RecyclerView history = (RecyclerView) pages.getItem(1).getView().findViewById(R.id.rv_medicines);
        Patient.until(() -> history.getAdapter().getItemCount() == 1);
        View past = laidOut(history).getChildAt(0);
        assertEquals("Paracetamol tablets", text(past, R.id.tv_name));
        // The history row shows the period as its start and stop dates joined by "to".
        assertEquals("2024-01-01 to 2024-01-10", text(past, R.id.tv_period));

        // each load replaces the account's alarms: one a day at 8:00 for the current medicine
        final Context app = RuntimeEnvironment.getApplication();
        // Waits until the load has stored exactly one alarm for the account.
        Patient.until(() -> AlarmClockManager.getInstance().queryByAccountId(box.account.getId()).size() == 1);
        AlarmClockEntity alarm = AlarmClockManager.getInstance().queryByAccountId(box.account.getId()).get(0);
        // The hour and minutes keep the dose's time value 800 as text.
        assertEquals("800", alarm.getHourMinutes());
        // The hint joins the medicine's name, the dose's num and the unit with no spaces between
        // them.
        assertEquals("您的服药时间到了！请服用Amlodipine tablets1tablet", alarm.getAlarmHint());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Patient.until(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        long inADay = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
        // The scheduled trigger is in the future but no more than one day from now.
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis() && next.getTriggerAtMs() <= inADay);

        // at its time the alarm shows the hint
        alarms.fireAlarm(next);
        // The fired alarm starts AlarmHintActivity, and its request_code ends with the same hint
        // text.
        Patient.until(() -> shadowOf((Application) app).peekNextStartedActivity() != null);
        Intent hint = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(AlarmHintActivity.class.getName(), hint.getComponent().getClassName());
        assertTrue(hint.getStringExtra("request_code").endsWith("请服用Amlodipine tablets1tablet"));
    }

    /** The day that many days from today, at the hour and minute. */
    private static Calendar day(int fromToday, int hour, int minute) {
        // Moves the given number of days from today, then sets the hour and minute and zeroes the
        // seconds and milliseconds: day(-2, 0, 0) is midnight two days ago.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** The alarm set for a medicine taken every two days at the time, from the start day to the stop day. */
    private ShadowAlarmManager.ScheduledAlarm everyTwoDays(Calendar start, Calendar stop, String time) {
        // Frequency code 5 with "-1" as the week number, the same values the every-two-days
        // medicine uses in the frequency text tests.
        return alarmFor(5, "-1", start, stop, time);
    }

    /** The alarm set for a medicine of that frequency code and week number, taken at the time from the start day to the stop day. */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(int freq, String week, Calendar start, Calendar stop, String time) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        AlarmClockEntity clock = new AlarmClockEntity();
        // Dates are written as yyyy-MM-dd text; the stop day goes through setFinishData.
        clock.setStartDate(date.format(start.getTime()));
        clock.setFinishData(date.format(stop.getTime()));
        clock.setPeriod(freq);
        clock.setHourMinutes(time);
        clock.setPeriodTimes(week);
        clock.setOnOff(true);
        Context app = RuntimeEnvironment.getApplication();
        // Replaces the account's alarms with this one alarm, then reads the shadow AlarmManager's
        // next scheduled alarm.
        AlarmClockManager.getInstance().replaceAlarms(app, box.account.getId(), Collections.singletonList(clock));
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void aMedicineEveryTwoDaysStartedTwoDaysAgoRingsTodayWhenItsTimeIsAhead() {
        // in the day's last minute the time has passed, and the dose after today's is the one due
        Calendar due = day(System.currentTimeMillis() < day(0, 23, 59).getTimeInMillis() ? 0 : 2, 23, 59);
        // Two days after the start is a dose day, so while 23:59 today is still ahead the alarm is
        // today at 23:59; otherwise it is two days later at 23:59.
        ShadowAlarmManager.ScheduledAlarm next = everyTwoDays(day(-2, 0, 0), day(30, 0, 0), "2359");
        assertEquals(due.getTimeInMillis(), next.getTriggerAtMs());
    }

    @Test
    public void aMedicineEveryTwoDaysRingsOnItsStopDay() {
        // Started yesterday and taken every two days, the next dose is tomorrow at 8:00, which is
        // also the stop day, and it must still be set.
        ShadowAlarmManager.ScheduledAlarm next = everyTwoDays(day(-1, 0, 0), day(1, 0, 0), "800");
        assertNotNull(next);
        assertEquals(day(1, 8, 0).getTimeInMillis(), next.getTriggerAtMs());
    }

    @Test
    public void aMedicineOnceAWeekRingsAWeekOnAndAnHourlyOneWithinTheHour() {
        // once a week on today's week day (1 = Monday ... 7 = Sunday), its time passed: next week's, and weekly after
        Calendar today = day(0, 0, 0);
        // Calendar counts Sunday as 1 through Saturday as 7, and this maps that to Monday 1
        // through Sunday 7. Sunday: (1 + 5) % 7 + 1 = 7. Monday: (2 + 5) % 7 + 1 = 1. Saturday: (7
        // + 5) % 7 + 1 = 6.
        int weekDay = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // Frequency code 13 on today's weekday at time "0000": midnight today has already passed.
        ShadowAlarmManager.ScheduledAlarm weekly = alarmFor(13, String.valueOf(weekDay), today, day(60, 0, 0), "0000");
        // So the first alarm is midnight a week later, seven times INTERVAL_DAY after today's
        // midnight.
        assertEquals(today.getTimeInMillis() + 7 * AlarmManager.INTERVAL_DAY, weekly.getTriggerAtMs());
        // The pending intent carries the repeat interval as "periodTime", here one week in
        // milliseconds.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, shadowOf(weekly.operation).getSavedIntent().getLongExtra("periodTime", 0));

        // every hour from midnight
        ShadowAlarmManager.ScheduledAlarm hourly = alarmFor(6, "-1", today, day(60, 0, 0), "0000");
        assertNotNull(hourly);
        long now = System.currentTimeMillis();
        assertTrue(hourly.getTriggerAtMs() > now && hourly.getTriggerAtMs() <= now + AlarmManager.INTERVAL_HOUR);
    }

    @Test
    public void aMedicineIsAddedFromTheCategoriesOrTheSearch() {
        ActivityMedicationAdd add = Robolectric.buildActivity(ActivityMedicationAdd.class,
                withAccount(ActivityMedicationAdd.class)).setup().get();
        final ViewPager categories = (ViewPager) add.findViewById(R.id.viewpager);
        // The add screen's categories load later; the test waits for all four pages.
        Patient.until(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
        assertEquals("Blood pressure", categories.getAdapter().getPageTitle(0));
        final RecyclerView first = (RecyclerView) ((MedicationPagerAdapter) categories.getAdapter())
                .getItem(0).getView().findViewById(R.id.rv_medicines);
        // The first category, blood pressure, lists two medicines.
        Patient.until(() -> first.getAdapter().getItemCount() == 2);
        assertEquals("Amlodipine tablets", text(laidOut(first).getChildAt(0), R.id.tv_name));

        // the search, then the detail form of a result, then saving it
        add.findViewById(R.id.tv_search).performClick();
        // The search screen is opened for a result, so its intent is taken from the
        // started-for-result record.
        Intent searchIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        ActivityMedicationSearch search = Robolectric.buildActivity(ActivityMedicationSearch.class, searchIntent)
                .setup().get();
        ((EditText) search.findViewById(R.id.ce_search_medication)).setText("paracetamol");
        search.findViewById(R.id.tv_fsm_search).performClick();
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_medicine);
        // The search for "paracetamol" returns two results, and the test taps the first.
        Patient.until(() -> results.getAdapter().getItemCount() == 2);
        laidOut(results).getChildAt(0).performClick();

        Intent detailIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        // The tapped result is passed to the detail form as the "medicine_content" parcelable.
        SearchMedicineItem picked = detailIntent.getParcelableExtra("medicine_content");
        assertEquals("Paracetamol tablets", picked.getName());
        ActivityMedicationAddDetail detail = Robolectric.buildActivity(ActivityMedicationAddDetail.class,
                detailIntent).setup().get();
        ((EditText) detail.findViewById(R.id.et_fam_rest)).setText("18");
        detail.findViewById(R.id.actionbar_right).performClick();
        Patient.until(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        List<JsonObject> saved = box.server.store().find("medications", "account", box.account.getId());
        assertEquals(1, saved.size());
        assertEquals("Paracetamol tablets", saved.get(0).get("name").getAsString());
        // The saved frequency and its three doses come from the picked search result, not from the
        // form. The stop date is left open.
        assertEquals(3, saved.get(0).get("freq").getAsInt());
        assertEquals(3, saved.get(0).getAsJsonArray("setting").size());
        assertEquals(18f, saved.get(0).get("left").getAsFloat(), 0f);
        assertEquals(Medication.NO_STOP_DATE, saved.get(0).get("stop").getAsString());
    }

    @Test
    public void theDetailFormRefusesAMedicineWithoutName() {
        Intent intent = withAccount(ActivityMedicationAddDetail.class);
        SearchMedicineItem nameless = new SearchMedicineItem();
        nameless.setName("");
        // A search item with an empty name is handed to the detail form.
        intent.putExtra("medicine_content", (android.os.Parcelable) nameless);
        ActivityMedicationAddDetail detail = Robolectric.buildActivity(ActivityMedicationAddDetail.class, intent)
                .setup().get();
        detail.findViewById(R.id.actionbar_right).performClick();
        // Saving is refused with a toast, the form stays open and nothing reaches the server.
        assertEquals("Enter the medicine's name", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertTrue(box.server.store().find("medications", "account", box.account.getId()).isEmpty());
    }

    @Test
    public void aScannedBarCodeFindsItsMedicinesAlsoThroughTheBarCodeSite() throws Exception {
        // in the catalogue: two medicines share the code, both come back
        Intent scan = scan("6905555000021");
        // Two catalogue medicines share this code, and both are returned in "MedicineItemList".
        assertEquals(2, scan.<SearchMedicineItem>getParcelableArrayListExtra("MedicineItemList").size());

        // only the bar code site knows it: the app sends what it read there, the server adds it
        Intent scraped = scan("6909999000012");
        // The app sends what it read from the bar code site, and the server then stores the
        // medicine under the code in its medicines table.
        List<SearchMedicineItem> found = scraped.getParcelableArrayListExtra("MedicineItemList");
        assertEquals(1, found.size());
        assertEquals("Ibuprofen capsules", found.get(0).getName());
        assertEquals("Hillside Pharmaceutical Co.", found.get(0).getFactory());
        assertEquals(1, box.server.store().find("medicines", "barcode", "6909999000012").size());

        // unknown everywhere: the error page offers to scan again
        ActivityMedicationScan unknown = showCode("6900000000007");
        // A code unknown everywhere leads to the error page with its rescan view, and the scan
        // screen stays open.
        Patient.until(() -> unknown.findViewById(R.id.tv_rescan) != null);
        assertFalse(unknown.isFinishing());
    }

    private Intent scan(String code) throws Exception {
        ActivityMedicationScan screen = showCode(code);
        // A found code finishes the scan screen with RESULT_OK, and its result intent carries the
        // medicines.
        Patient.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** The scan screen with the camera's preview showing the bar code. */
    private ActivityMedicationScan showCode(String code) throws Exception {
        ActivityMedicationScan screen = Robolectric.buildActivity(ActivityMedicationScan.class,
                withAccount(ActivityMedicationScan.class)).setup().get();
        com.sellarel.mcloud.zxing.capture.CaptureFragment capture =
                (com.sellarel.mcloud.zxing.capture.CaptureFragment) screen.getSupportFragmentManager()
                        .findFragmentById(R.id.fragment);
        // An EAN-13 drawing 320 by 120 pixels, copied into the luminance plane as black 0 and
        // white 255. The buffer is 38400 luminance bytes plus 19200 colour bytes.
        com.google.zxing.common.BitMatrix bars = new com.google.zxing.oned.EAN13Writer()
                .encode(code, com.google.zxing.BarcodeFormat.EAN_13, 320, 120);
        byte[] frame = new byte[320 * 120 * 3 / 2];
        for (int y = 0; y < 120; y++)
            for (int x = 0; x < 320; x++)
                frame[y * 320 + x] = (byte) (bars.get(x, y) ? 0 : 255);
        android.hardware.Camera camera = android.hardware.Camera.open();
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        // The preview size matches the drawn frame so the fragment reads it with the right width
        // and height.
        parameters.setPreviewSize(320, 120);
        camera.setParameters(parameters);
        capture.onPreviewFrame(frame, camera);
        // The camera is released once the single frame has been handed over.
        camera.release();
        return screen;
    }

    /** The detail screen of the current list's row, as a tap on it opens it. */
    private Intent detailOfTheFirstMedicine() {
        ActivityMedicationMain main = Robolectric.buildActivity(ActivityMedicationMain.class,
                withAccount(ActivityMedicationMain.class)).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        android.support.v4.app.Fragment current = ((MedicationPagerAdapter) pager.getAdapter()).getItem(0);
        final RecyclerView list = (RecyclerView) current.getView().findViewById(R.id.rv_medicines);
        // Waits for the seeded medicine's row, taps it, and returns the intent the main screen
        // started for a result.
        Patient.until(() -> list.getAdapter().getItemCount() == 1);
        laidOut(list).getChildAt(0).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aMedicineIsStoppedOrDeletedFromItsDetail() {
        // The stored row is kept so the changes made by the detail screen can be read back from
        // it.
        JsonObject taken = medicine("Amlodipine tablets", "2024-01-01", Medication.NO_STOP_DATE);
        Intent intent = detailOfTheFirstMedicine();
        ActivityMedicationDetail detail = Robolectric.buildActivity(ActivityMedicationDetail.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("Amlodipine tablets", text(screen, R.id.tv_lmph_medicine_name));
        // The specification comes from the seeded row; the company text is not among the row's
        // fields.
        assertEquals("Size: 5 mg x 28 tablets", text(screen, R.id.tv_medicine_specification));
        assertEquals("Eastbay Pharma", text(screen, R.id.tv_medicine_company));

        // its instructions page
        detail.findViewById(R.id.tv_lmph_medicine_detail).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
        // The instructions page opens in ActivityWebView at the server's /medicine/ path for the
        // row's drugid 1.
        assertEquals(box.server.url() + "/medicine/1", page.getStringExtra("url"));

        // editing: the amount left and a dose are sent, and it stays the catalogue's medicine
        ((EditText) detail.findViewById(R.id.et_fam_rest)).setText("25");
        RecyclerView plan = laidOut((RecyclerView) detail.findViewById(R.id.rv_medicine_plan));
        ((EditText) plan.getChildAt(0).findViewById(R.id.et_rimap_dose)).setText("2");
        detail.findViewById(R.id.actionbar_right).performClick();
        Patient.until(detail::isFinishing);
        assertEquals(25f, taken.get("left").getAsFloat(), 0f);
        assertEquals(2f, taken.getAsJsonArray("setting").get(0).getAsJsonObject().get("num").getAsFloat(), 0f);
        // After saving, the row holds 25 left, a dose num of 2, and still drugid 1.
        assertEquals(1, taken.get("drugid").getAsInt());

        // stopping moves it to the history with today's date
        detail = Robolectric.buildActivity(ActivityMedicationDetail.class, intent).setup().get();
        detail.findViewById(R.id.btn_medicine_stop).performClick();
        // Stopping asks for confirmation; the dialog's positive button confirms it.
        Patient.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        Patient.until(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Today's date in yyyy-MM-dd with a US locale, the form the stop field is compared in.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        assertEquals(today, taken.get("stop").getAsString());

        detail = Robolectric.buildActivity(ActivityMedicationDetail.class, intent).setup().get();
        detail.findViewById(R.id.btn_medicine_delete).performClick();
        // Deleting also asks for confirmation, and afterwards the account has no medicine rows
        // left.
        Patient.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        Patient.until(detail::isFinishing);
        assertTrue(box.server.store().find("medications", "account", box.account.getId()).isEmpty());
    }
    @Test
    public void theDoctorsTasksAndTheReminderSwitches() {
        // a dose task lists the medicines the doctor set
        Intent dose = withAccount(ActivityMedicationContainer.class);
        dose.putExtra("from", "task_dose");
        // A dose task is opened through the container with from "task_dose" and task 501, and it
        // lists two medicines.
        dose.putExtra("taskId", 501);
        ActivityMedicationContainer container = Robolectric.buildActivity(ActivityMedicationContainer.class, dose)
                .setup().get();
        assertEquals("Dose reminder", text(container.getWindow().getDecorView(), R.id.actionbar_title));
        final RecyclerView medicines = (RecyclerView) container.findViewById(R.id.rv_medicines);
        Patient.until(() -> medicines.getAdapter().getItemCount() == 2);
        assertEquals("Metformin tablets", text(laidOut(medicines).getChildAt(1), R.id.tv_rim_medicine_name));

        // a visit: its date and what to bring
        android.os.Bundle bundle = new android.os.Bundle();
        // The visit screen takes the account inside a Bundle under "key_account", not as a direct
        // extra.
        bundle.putSerializable("Account:current_account", box.account);
        Intent visit = new Intent(RuntimeEnvironment.getApplication(), DoctorRemindActivity.class);
        visit.putExtra("key_taskId", 503);
        visit.putExtra("key_account", bundle);
        DoctorRemindActivity remind = Robolectric.buildActivity(DoctorRemindActivity.class, visit).setup().get();
        final RecyclerView notes = (RecyclerView) remind.findViewById(R.id.rv_des);
        Patient.until(() -> notes.getAdapter().getItemCount() == 3);
        assertEquals("2030-03-15", text(remind.getWindow().getDecorView(), R.id.tv_date));
        // The day text is the day of the month of the visit date shown above it.
        assertEquals("15", text(remind.getWindow().getDecorView(), R.id.tv_day));
        assertEquals("Bring your last blood test", text(laidOut(notes).getChildAt(1), R.id.tv_des));

        // the reminder settings: the box's title button opens them, a switch is saved at once
        box.row().addProperty("medication_clock", "Y");
        box.row().addProperty("medication_push", "N");
        box.account.setMedicationPush("Y");
        ActivityMedicationMain main = Robolectric.buildActivity(ActivityMedicationMain.class,
                withAccount(ActivityMedicationMain.class)).setup().get();
        // The box's title button opens the settings screen for a result.
        main.findViewById(R.id.actionbar_right).performClick();
        Intent settingsIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivitySettingPrompt settings = Robolectric.buildActivity(ActivitySettingPrompt.class, settingsIntent)
                .setup().get();
        final android.widget.CheckBox clock = (android.widget.CheckBox) settings.findViewById(R.id.cb_clock);
        final android.widget.CheckBox push = (android.widget.CheckBox) settings.findViewById(R.id.cb_push);
        // they show the profile's values, not the ones the screen was handed
        Patient.until(() -> !push.isChecked());
        assertTrue(clock.isChecked());
        push.performClick();
        // Waits for the clock box to be enabled before reading the saved row, which by then has
        // push on and clock still on.
        Patient.until(clock::isEnabled);
        assertEquals("Y", box.row().get("medication_push").getAsString());
        assertEquals("Y", box.row().get("medication_clock").getAsString());
        clock.performClick();
        // Turning the clock off is written to the profile row as "N".
        Patient.until(() -> "N".equals(box.row().get("medication_clock").getAsString()));
        // the screen hands back the account with both switches as saved
        Patient.until(() -> "N".equals(savedAccount(settings).getMedicationClock()));
        assertEquals("Y", savedAccount(settings).getMedicationPush());
    }

    @Test
    public void theDetailFormTellsAMedicineTheServerDidNotAdd() {
        Intent intent = withAccount(ActivityMedicationAddDetail.class);
        // A search item built with Gson: frequency 3 and a dose of "1", with no doses set in the
        // form.
        SearchMedicineItem item = new com.google.gson.Gson().fromJson(
                "{\"name\":\"Paracetamol tablets\",\"unit\":\"tablet\",\"frequency\":3,\"dose\":\"1\"}",
                SearchMedicineItem.class);
        intent.putExtra("medicine_content", (android.os.Parcelable) item);
        ActivityMedicationAddDetail detail = Robolectric.buildActivity(ActivityMedicationAddDetail.class, intent)
                .setup().get();
        ((EditText) detail.findViewById(R.id.et_fam_rest)).setText("18");
        box.row().remove("access_token"); // the login runs out
        detail.findViewById(R.id.actionbar_right).performClick();
        // The error toast appears asynchronously, and the form stays open instead of finishing.
        Patient.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your login has expired, please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theMedicineScreensLeaveTheVolumeKeysToThePhone() {
        ActivityMedicationContainer container = Robolectric.buildActivity(ActivityMedicationContainer.class,
                withAccount(ActivityMedicationContainer.class)).setup().get();
        Patient.until(() -> container.findViewById(R.id.tv_add_medication) != null);
        // false means the screen did not consume the volume key, so the system still handles it.
        assertFalse(container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aMedicineTheServerDidNotAddIsToldAndItsFormStays() {
        ActivityMedicationContainer container = Robolectric.buildActivity(ActivityMedicationContainer.class,
                withAccount(ActivityMedicationContainer.class)).setup().get();
        Patient.until(() -> container.findViewById(R.id.tv_add_medication) != null);
        container.findViewById(R.id.tv_add_medication).performClick();
        // the name typed in the search, kept on leaving it with back
        Patient.until(() -> container.findViewById(R.id.ll_medication_name) != null);
        // Opens the name search inside the container and types a name there.
        container.findViewById(R.id.ll_medication_name).performClick();
        Patient.until(() -> container.findViewById(R.id.ce_search_medication) != null);
        ((EditText) container.findViewById(R.id.ce_search_medication)).setText("Aspirin tablets");
        // Both the down and the up event of the back key are sent, as a real key press would be.
        container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back returns to the add form, and the plan dialog is confirmed to get one dose row.
        Patient.until(() -> container.findViewById(R.id.rl_medication_plan) != null);
        container.findViewById(R.id.rl_medication_plan).performClick();
        Patient.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        RecyclerView plan = laidOut((RecyclerView) container.findViewById(R.id.rv_medicine_plan));
        ((EditText) plan.getChildAt(0).findViewById(R.id.et_rimap_dose)).setText("1");
        ((EditText) container.findViewById(R.id.et_fam_rest)).setText("20");

        box.row().remove("access_token"); // the login runs out
        container.findViewById(R.id.tv_actionbar_right).performClick();
        Patient.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your login has expired, please log in again.", ShadowToast.getTextOfLatestToast());
        // After the failure the container still shows FragmentAddMedication, and the account has
        // no medicine rows.
        assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentAddMedication);
        assertTrue(box.server.store().find("medications", "account", box.account.getId()).isEmpty());
    }

    private static com.sellarel.framework.data.bean.Account savedAccount(Activity screen) {
        Intent result = shadowOf(screen).getResultIntent();
        // With no result yet this returns an empty Account instead of throwing, so a poll on its
        // switches keeps waiting.
        return result == null ? new com.sellarel.framework.data.bean.Account()
                : (com.sellarel.framework.data.bean.Account) result.getSerializableExtra("Account:current_account");
    }
}
