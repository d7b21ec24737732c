package com.sellarel.cloud.measure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.MainTabsActivity;
import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.defender.DefenderService;
import com.sellarel.mcloud.network.NetworkClient;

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

    public final BackendServer server;
    public final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public MeasureJobs() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // each test's app is new but the measure service client is a static one: it binds anew
        ReflectionHelpers.setStaticField(MeasureServiceClient.class, "instance", null);
        Devices.install(app);
        // the push keep-alive service is not part of these jobs
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DefenderService.class));
    }

    /** Registers a new account on the backend and logs in through the login screen. */
    public Account login() throws Exception {
        String phone = String.format("137%08d", (int) (System.nanoTime() % 1000000L) * 10 + (serial++ % 10));
        NetworkClient client = NetworkClient.getInstance();
        assertEquals(0, client.sendMessage(phone, null, null, null).getErrorCode());
        String code = server.store().first("verify_codes", "target", phone).get("code").getAsString();
        Account sent = new Account();
        sent.setPasswordUnEncoded("secret1");
        assertEquals(0, client.registerByPhone(phone, code, sent.getPassword(), "Ann", false, null, null)
                .getErrorCode());
        LoginActivity login = start(new Intent(app, LoginActivity.class), LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_login_account)).setText(phone);
        ((TextView) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(MainTabsActivity.class);
        return AccountProxy.getInstance().getCurrentAccount();
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            followStarted();
            if (condition.call()) {
                return;
            }
            Thread.sleep(15);
        }
        throw new AssertionError("timed out waiting for " + what);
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
        controller.setup();
        if (previous != null && !previous.isFinishing()) {
            stack.get(stack.size() - 2).pause().stop();
        }
    }
}
