package com.sellarel.cloud.measure.electrocardiogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.comp.detect.NewCentreDetectionActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.MeasureJobs;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.cloud.measure.electrocardiogram.record.RecordButton;
import com.sellarel.cloud.setting.SettingManagerDeviceActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.RRParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import devices.Devices;

@RunWith(RobolectricTestRunner.class)
public class EcgJobTest {

    /**
     * The ECG module is added in device management and opened from the measure centre: the
     * recorder found nearby is linked and opened (password, battery, free slots), the code read
     * on the recorder is entered, the electrodes and the wearing steps are passed, the agreement
     * is accepted, and the recorder monitors while the live monitor page shows its packets; a
     * symptom is marked and the monitoring stopped: the report shows the record and the symptom.
     */
    @Test
    public void connectsTheRecorderAndStartsMonitoring() throws Exception {
        new MeasureJobs(); // the phone: device stand-ins and service, nothing left of earlier tests
        new Patient();
        MeasureActivity measure = openEcg();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && EcgController.getInstance().getStateCode() == 4);
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        // the code printed on the stand-in recorder (password 123456)
        ((EditText) Shadows.shadowOf(password).getView()).setText("577272");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Patient.click(measure, "下一步");
        Patient.click(measure, "开始");
        measure.getFragmentManager().executePendingTransactions();
        DialogFragment agreement = (DialogFragment) measure.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(agreement);
        agreement.getDialog().findViewById(R.id.right_btn).performClick();

        waitFor(() -> measure.findViewById(R.id.ecg_wave) != null);
        assertEquals(3, EcgController.getInstance().getStateCode());
        assertEquals(6, ((GridView) measure.findViewById(R.id.gridview)).getCount());
        // the recorder's live packets (a second each) reach the page: the monitoring time runs
        TextView time = measure.findViewById(R.id.ecg_measure_time);
        waitFor(() -> time.getText().toString().startsWith("00:00:0") && !"00:00:00".equals(time.getText().toString()));

        // after 30 s the heart rate shows; a symptom is marked (a mark is taken 3 s back), the
        // monitoring is stopped
        waitFor(() -> time.getText().toString().compareTo("00:00:34") >= 0);
        assertEquals("72", ((TextView) measure.findViewById(R.id.text_number)).getText().toString());
        GridView symptoms = measure.findViewById(R.id.gridview);
        symptoms.performItemClick(symptoms.getChildAt(0), 0, 0);
        measure.findViewById(R.id.slide_bar).performClick();
        measure.findViewById(R.id.text_stop).performClick();
        // the recorder's abstract (events, heart rates) leads to the report with the marked symptom
        waitFor(() -> !Patient.withText(measure.getWindow().getDecorView(), "自感标记").isEmpty());
        assertFalse(((TextView) measure.findViewById(R.id.start_time)).getText().toString().trim().isEmpty());

        // the RR analysis from the record's 30th second asks the recorder from there
        List<RRParams> rr = new ArrayList<>();
        EcgController.getInstance().attachCallback(new MeasureBase() {
            @Override
            public void handleMeasureMessage(Message msg) {
                if (msg.obj instanceof RRParams)
                    rr.add((RRParams) msg.obj);
            }

            @Override
            public void onMeasureStart() {
            }
        });
        EcgController.getInstance().queryDetail(EcgRrAnalysisFragment.QUERY_RR, 30000);
        waitFor(() -> !rr.isEmpty());
        assertEquals(30, rr.get(0).timeStamp >>> 16);
    }

    /** The monitor's notification service runs in the foreground, so the phone keeps it while the app is away. */
    @Test
    public void theMonitorNotificationServiceRunsInTheForeground() {
        NotificationService service = Robolectric.setupService(NotificationService.class);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    /** A voice note released at once, whose stop the microphone refuses, still releases the microphone. */
    @Test
    @Config(shadows = QuickMicrophone.class)
    public void aTooShortVoiceNoteReleasesTheMicrophone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordButton button = new RecordButton(activity);
        activity.setContentView(button);
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, QuickMicrophone.last.getState());
    }

    /** The phone's microphone, whose stop fails when it has recorded nothing yet. */
    @Implements(MediaRecorder.class)
    public static class QuickMicrophone extends ShadowMediaRecorder {
        static QuickMicrophone last;

        @Implementation
        protected void start() {
            super.start();
            last = this;
        }

        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    /** A wrong code read from the recorder is refused and asked for again; the right one then goes on. */
    @Test
    public void aWrongRecorderCodeIsAskedForAgain() throws Exception {
        new MeasureJobs();
        new Patient();
        MeasureActivity measure = openEcg();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && EcgController.getInstance().getStateCode() == 4);
        AlertDialog wrong = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(wrong).getView()).setText("000000");
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() != wrong && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(again).getView()).setText("577272");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Patient.click(measure, "下一步");
    }

    /** The recorder switched off is not found; Reconnect offers the devices again. */
    @Test
    public void reconnectAfterTheRecorderIsNotFoundOffersTheDevices() throws Exception {
        new MeasureJobs();
        new Patient();
        Devices.switchOff("mCloud-E-0001");
        openEcg();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !Patient.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Device not found").isEmpty());
        AlertDialog notFound = (AlertDialog) ShadowDialog.getLatestDialog();
        notFound.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() != notFound && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.device_list));
    }

    /** Adds the ECG module in device management and opens it from the measure centre. */
    private static MeasureActivity openEcg() {
        Activity devices = Robolectric.buildActivity(SettingManagerDeviceActivity.class).setup().get();
        CheckBox module = (CheckBox) Patient.withText(devices.getWindow().getDecorView(), "ECG").get(0);
        if (!module.isChecked())
            module.performClick();
        Patient.click(devices, "Save");
        Patient.until(devices::isFinishing);
        Activity centre = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        Patient.click(centre, "ECG");
        return Patient.next(centre, MeasureActivity.class);
    }

    /** Runs the main looper on its clock (the recorder's timed requests) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 45000; // the recorder's packets come in real time
        while (System.currentTimeMillis() < end && !condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        if (!condition.call())
            throw new AssertionError("timed out waiting");
    }
}
