package com.sellarel.cloud.measure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.FreshStart;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.MainTabsActivity;
import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.cloud.login.RegisterActivity;
import com.sellarel.cloud.login.RegisterDeviceActivity;
import com.sellarel.cloud.login.RegisterPersonInfoActivity;
import com.sellarel.cloud.login.model.VerifyImage;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.defender.DefenderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import devices.Devices;
import server.BackendServer;
import server.TestBackend;

/**
 * Helper of the measure job tests: the app as a phone runs it (backend stand-in, device
 * stand-ins, the measuring service bound), a new account logged in through the login screen, and
 * the screens the app starts followed the way the system would start them.
 */
public final class MeasureJobs {

    private static int serial;
    private static final List<Activity> earlierScreens = new ArrayList<>();

    public final BackendServer server;
    public final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public MeasureJobs() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // a device an earlier test's screen still holds is let go (its link would keep it busy)
        for (Activity earlier : earlierScreens) {
            if (earlier instanceof MeasureActivity && ((MeasureActivity) earlier).getDevice() != null) {
                MeasureServiceClient.getInstance().sendPowerOff(((MeasureActivity) earlier).getDevice());
            }
        }
        earlierScreens.clear();
        shadowOf(Looper.getMainLooper()).idle();
        // nothing else is left of earlier tests: the app as a new process has it
        FreshStart.reset(app);
        Devices.install(app);
        // the push keep-alive service is not part of these jobs
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DefenderService.class));
    }

    /**
     * Registers a new account as a user does (number, captcha, text-message code, password, about
     * you, the measuring devices) and returns the account the app then holds.
     */
    public Account login() throws Exception {
        String phone = String.format("137%08d", (int) (System.nanoTime() % 1000000L) * 10 + (serial++ % 10));
        start(new Intent(app, LoginActivity.class), LoginActivity.class);
        int messages = server.store().all("sms_outbox").size();
        click(R.id.tv_login_register);
        waitFor(RegisterActivity.class);
        type(R.id.ce_edit_account, phone);
        type(R.id.ce_edit_img_code, captcha());
        click(R.id.tv_send_code);
        type(R.id.ce_edit_code, next("the text message", "sms_outbox", messages));
        type(R.id.ce_edit_password, "secret1");
        click(R.id.button_register);
        waitFor(RegisterPersonInfoActivity.class);
        type(R.id.ce_edit_nickname, "Ann");
        click(R.id.radio_female);
        type(R.id.edit_birthday, "1980-05-01");
        click(R.id.btn_next);
        waitFor(RegisterDeviceActivity.class);
        for (String device : new String[] {"Blood pressure", "Blood sugar", "Blood oxygen", "Long-term oxygen"}) {
            click(device);
        }
        click(R.id.btn_complete);
        waitFor(MainTabsActivity.class);
        return AccountProxy.getInstance().getCurrentAccount();
    }

    /** The digits of the captcha image the register screen shows. */
    private String captcha() throws Exception {
        waitFor("the captcha", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(top(), "imgCodeInfo") != null;
            }
        });
        VerifyImage shown = ReflectionHelpers.getField(top(), "imgCodeInfo");
        return server.store().first("captchas", "verifyid", shown.verifyId).get("code").getAsString();
    }

    /** The code of the text message the backend sends next. */
    private String next(String what, final String collection, final int before) throws Exception {
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store().all(collection).size() > before;
            }
        });
        List<JsonObject> all = server.store().all(collection);
        return all.get(all.size() - 1).get("code").getAsString();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            followStarted();
            if (condition.call()) {
                return;
            }
            // device links run on real threads (a BLE connect may block for seconds): 24 s in all
            Thread.sleep(40);
        }
        throw new AssertionError("timed out waiting for " + what + " on " + top() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the measure screen on top has its device linked (its start button then works). */
    public void waitForLink() throws Exception {
        waitFor("the device's link", () -> top() instanceof MeasureActivity
                && ((MeasureActivity) top()).connectState == MeasureActivity.STATE_CONNECTED);
    }

    /** Waits until a screen of this class is on top and returns it. */
    public <A extends Activity> A waitFor(final Class<A> screen) throws Exception {
        waitFor(screen.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(top());
            }
        });
        return screen.cast(top());
    }

    /** Starts a screen as the system would and returns it. */
    public <A extends Activity> A start(Intent intent, Class<A> screen) throws Exception {
        launch(intent);
        return waitFor(screen);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void click(int id) throws Exception {
        View v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + top());
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing this text, once it is on screen. */
    public void click(final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return withText(top().getWindow().getDecorView(), text) != null;
            }
        });
        View v = withText(top().getWindow().getDecorView(), text);
        // a row's text is not clickable itself: the row around it is
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    public void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    public void back() throws Exception {
        top().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void followStarted() throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                launch(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity previous = top();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        earlierScreens.add(controller.get());
        controller.setup();
        if (previous != null && !previous.isFinishing()) {
            stack.get(stack.size() - 2).pause().stop();
        }
    }
}
