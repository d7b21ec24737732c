/*
 * End-to-end Robolectric tests of the screens after a login, run against a test backend. Each test
 * logs a newly registered phone number in through the login screen. It then seeds the backend
 * store or the local database and checks what the main tabs, the device chooser, the measure list,
 * the record feed and push routing show or start. Background work runs on real threads, so every
 * check goes through waitFor, which moves the main looper's clock on and polls a condition.
 * Screens an activity starts are taken from Robolectric's queue of started intents and built by
 * hand, as the system would.
 */
package com.sellarel.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenliu.badgeview.BadgeView;
import com.google.gson.JsonObject;
import com.sellarel.FreshStart;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.detect.NewCentreDetectionActivity;
import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.cloud.login.RegisterDeviceActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.j256.ormlite.dao.Dao;
import com.sellarel.cloud.dialog.PushDialogActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.util.MeasureUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.network.NetworkClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;
import server.TestBackend;

/** The main screen after a login, and the measure modules that follow the account's devices. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * JUnit makes a new instance for each test, so each test asks TestBackend for its server
     * again.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendServer server = TestBackend.start();

    @Before
    public void startAfresh() {
        // Clears the app state an earlier test in the same process may have left, before any test
        // logs in.
        FreshStart.reset(app);
    }

    /**
     * Polls up to 400 times. Each round moves the main looper's clock on by 20 ms, runs what came
     * due and checks the condition. It then sleeps 25 ms of real time so background threads can
     * progress, which gives roughly 10 s of real sleeping and 8 s of looper time before the
     * AssertionError.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            // frames go on as time passes (images are loaded once their view is drawn)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call())
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The screen the activity starts next (waiting for it), created and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent[] next = new Intent[1];
        // Each poll consumes one started intent, and a start of some other screen is dropped, so
        // leftovers are waited past but also lost.
        waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** A user registered on the backend, logged in through the login screen: the main screen. */
    private MainTabsActivity logIn() throws Exception {
        // Builds an 11-digit number from 136 plus the nanosecond clock modulo 10^8, zero-padded.
        // For example, a remainder of 4217 gives 13600004217. A new number keeps registrations
        // from separate tests apart.
        String phone = String.format("136%08d", System.nanoTime() % 100000000L);
        NetworkClient client = NetworkClient.getInstance();
        // Error code 0 is the success required here. The send leaves a verification code in the
        // backend's verify_codes table, read back on the next line.
        assertEquals(0, client.sendMessage(phone, null, null, null).getErrorCode());
        String code = server.store().first("verify_codes", "target", phone).get("code").getAsString();
        Account account = new Account();
        account.setPasswordUnEncoded("secret1");
        // The password is sent as getPassword returns it after setPasswordUnEncoded, not as the
        // raw text that is later typed into the login screen.
        assertEquals(0, client.registerByPhone(phone, code, account.getPassword(), "Ann", false, null, null).getErrorCode());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_login_account)).setText(phone);
        ((TextView) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login shows as the login screen starting MainTabsActivity, and that screen
        // is built and returned.
        return next(login, MainTabsActivity.class);
    }

    private static void back(Activity screen) {
        // Sends a full press, down then up, stamped with the current uptime for both events.
        long now = SystemClock.uptimeMillis();
        screen.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        screen.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /**
     * Depth-first, parent before children: out receives the whole subtree in pre-order, with the
     * root first.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void theMainScreenShowsTheUnreadBadgeAndBackAsksToBePressedAgain() throws Exception {
        // The returned main screen is unused; the login is needed for the current account read
        // below.
        logIn();
        // a studio's message the user has not read yet
        JsonObject message = new JsonObject();
        message.addProperty("account", AccountProxy.getInstance().getCurrentAccount().getId());
        message.addProperty("serviceid", 1);
        message.addProperty("isread", "N");
        server.store().insert("service_messages", message);
        // A new main screen is built after the message is stored, so its unread count is fetched
        // with that message present.
        Activity shown = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        // The badge is found by position, as the second child of the message icon's parent.
        View badge = ((ViewGroup) shown.findViewById(R.id.iv_msg).getParent()).getChildAt(1);
        assertTrue(badge instanceof BadgeView);
        waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
        // and the account's avatar (the default one: the account has no picture)
        waitFor("the avatar", () -> ((ImageView) shown.findViewById(R.id.icon_account)).getDrawable() != null);

        // Clears earlier toasts so that the one checked comes from this back press.
        ShadowToast.reset();
        back(shown);
        assertEquals(shown.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
        // A single back press only shows the toast, and the screen stays open.
        assertFalse(shown.isFinishing());
    }

    @Test
    public void theMeasureListFollowsTheChosenDevicesAndAModuleOpensItsMeasurePage() throws Exception {
        logIn();
        // The chooser is built directly, and its whole view tree is collected so that every
        // CheckBox can be reached by its label rather than by id.
        RegisterDeviceActivity devices = Robolectric.buildActivity(RegisterDeviceActivity.class).setup().get();
        List<View> all = new ArrayList<>();
        collect(devices.getWindow().getDecorView(), all);
        // only blood pressure and weight stay chosen
        for (View v : all) {
            if (v instanceof android.widget.CheckBox) {
                // Each box is set from its label: checked for the two named devices and unchecked
                // for the rest, so the list below must show exactly those two.
                String name = ((TextView) v).getText().toString();
                ((android.widget.CheckBox) v).setChecked(name.equals("Blood pressure") || name.equals("Weight"));
            }
        }
        devices.findViewById(R.id.btn_complete).performClick();
        // The chooser finishing is taken as the sign that the choice was sent.
        waitFor("the devices sent", () -> devices.isFinishing());

        NewCentreDetectionActivity measure = Robolectric.buildActivity(NewCentreDetectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) measure.findViewById(R.id.rlv);
        // The modules arrive in the background, and the adapter counts none until they are loaded.
        waitFor("the modules", () -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates item views only when laid out, so the list is measured and laid
        // out at 720 × 1280 px by hand before its rows are searched.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        List<String> names = new ArrayList<>();
        all.clear();
        collect(list, all);
        for (View v : all)
            if (v.getId() == R.id.tv_moudle_name)
                names.add(((TextView) v).getText().toString());
        // Order matters here: blood pressure first, then weight.
        assertEquals(java.util.Arrays.asList("Blood pressure", "Weight"), names);

        // all.get(0) is the list itself, because collect puts the root first. It is replaced by
        // the blood-pressure name view, and from there the walk climbs to the nearest ancestor
        // with a click listener, the view that takes the tap.
        View bp = all.get(0);
        for (View v : all)
            if (v.getId() == R.id.tv_moudle_name && "Blood pressure".equals(((TextView) v).getText().toString()))
                bp = v;
        while (!bp.hasOnClickListeners())
            bp = (View) bp.getParent();
        bp.performClick();
        // A found measure_container shows that the measure page was built from the intent the tap
        // started.
        assertNotNull(next(measure, MeasureActivity.class).findViewById(R.id.measure_container));
    }

    @Test
    public void theRecordFeedListsTheUsersMeasurement() throws Exception {
        logIn();
        Account account = AccountProxy.getInstance().getCurrentAccount();
        BloodPressure bp = new BloodPressure();
        bp.setBelongAccount(account);
        bp.setHigh(128f);
        bp.setLow(82f);
        bp.setRate(70);
        bp.setAbnormal(0);
        // The measure UID is made from the current time, as for a measurement taken now.
        bp.setMeasureUID(MeasureUtil.createMeasureUID(System.currentTimeMillis()));
        // The row goes straight into the local database, so the feed has to read it from there.
        DatabaseManager.getInstance().<Dao<BloodPressure, Integer>, BloodPressure>getDao(BloodPressure.class).create(bp);

        Activity archive = Robolectric.buildActivity(FileContainerActivity.class).setup().get();
        RecyclerView feed = firstRecycler(archive.findViewById(R.id.pull_to_refresh_recycler_view));
        waitFor("the measurement in the feed", () -> {
            List<View> rows = new ArrayList<>();
            collect(feed, rows);
            for (View v : rows)
                if (v.getId() == R.id.tv_measure_value && ((TextView) v).getText().toString().contains("128"))
                    return true;
            return false;
        });
    }

    /**
     * Returns the first RecyclerView in pre-order under root, or null when there is none; the
     * feed's list sits inside the pull-to-refresh wrapper.
     */
    private static RecyclerView firstRecycler(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all)
            if (v instanceof RecyclerView)
                return (RecyclerView) v;
        return null;
    }

    /** The screen a pushed message opens once the user taps it and the main screen routes it. */
    private Intent routed(String extras) throws Exception {
        // The push is built with a title, an alert and the JSON extras, and is parked in
        // TemporaryData under CloudPush's class name before the main screen is built to route it.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(cn.jpush.android.api.JPushInterface.EXTRA_TITLE, "A new article");
        bundle.putString(cn.jpush.android.api.JPushInterface.EXTRA_ALERT, "Take your tablets");
        bundle.putString(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, extras);
        com.sellarel.cloud.base.other.TemporaryData.save(CloudPush.class.getName(), new CloudPush(bundle));
        Robolectric.buildActivity(MainTabsActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor("the routed screen", () -> {
            Intent i;
            // Drains every started intent on each poll, skipping any without a component and any
            // start of MainTabsActivity itself. The first other screen is kept and ends the wait,
            // since assigning a non-null intent always yields true.
            while ((i = shadowOf(app).getNextStartedActivity()) != null)
                if (i.getComponent() != null && !i.getComponent().getClassName().equals(MainTabsActivity.class.getName()))
                    return (next[0] = i) != null;
            return false;
        });
        return next[0];
    }

    @Test
    public void pushedMessagesOpenTheScreenOfTheirType() throws Exception {
        logIn();
        // An open_url push with a relative url: key_url must end in "/push/article/7", so
        // "article/7" is joined onto a base ending in /push/.
        Intent page = routed("{\"type\":\"open_url\",\"url\":\"article/7\"}");
        assertEquals(PushDialogActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("key_url").endsWith("/push/article/7"));

        // A medicine_push carries no url and opens the dialog in silent mode.
        Intent silent = routed("{\"type\":\"medicine_push\"}");
        assertEquals(PushDialogActivity.class.getName(), silent.getComponent().getClassName());
        assertTrue(silent.getBooleanExtra("key_silence", false));

        // A service_msg goes to the service's menu screen instead of the dialog.
        Intent menu = routed("{\"type\":\"service_msg\",\"serviceid\":101,\"subscribeid\":1}");
        assertEquals(com.sellarel.subscribe.ServiceMenuActivity.class.getName(), menu.getComponent().getClassName());
    }
}
