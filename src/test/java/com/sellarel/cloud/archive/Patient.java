package com.sellarel.cloud.archive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.AppSession;
import com.sellarel.FreshStart;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.data.bean.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import devices.Devices;
import server.BackendServer;
import server.TestBackend;

/**
 * Test support for the archive: a user signed up on the backend stand-in and logged in as the
 * app's current account, with a fresh database and archive module, and waits that run the main
 * looper while the app's background work finishes.
 */
public final class Patient {

    public final BackendServer server = TestBackend.start();
    public final Account account;

    public Patient() {
        // nothing is left of earlier tests in this process: the app as a new process has it
        FreshStart.reset(RuntimeEnvironment.getApplication());
        JsonObject user = new JsonObject();
        user.addProperty("username", "patient-" + UUID.randomUUID());
        user.addProperty("nickname", "Li Ming");
        user.addProperty("phone", "138" + (System.nanoTime() % 100000000L));
        user.addProperty("access_token", UUID.randomUUID().toString());
        server.store().insert("accounts", user);
        Account login = new Account();
        login.setId(user.get("id").getAsInt());
        login.setAccessToken(user.get("access_token").getAsString());
        login.setNickname("Li Ming");
        login.setPhone(user.get("phone").getAsString());
        // the app's account (its modules and screens hold that one object) becomes this user's,
        // keeping nothing of an earlier test's user, such as the profile a weight job completed
        AccountProxy.getInstance().getCurrentAccount().cloneFrom(login);
        account = AccountProxy.getInstance().getCurrentAccount();
        AppSession.getInstance().setCurrentAccount(account);
        ArchiveManager.getInstance().reset();
    }

    /** Checks that the activity started the screen, without creating it. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + intent);
        return intent;
    }

    /** The server's rows of a table that belong to this patient. */
    public List<JsonObject> rows(String table) {
        return server.store().find(table, "account", String.valueOf(account.getId()));
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out waiting");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ends the app as its process would, and its device service with it: a device's link goes
     * (closed 100 ms later, on the main looper). Left up, it took a later test's reading at once,
     * which was lost.
     */
    public static void endApp() {
        if (Devices.measureService() != null)
            Devices.measureService().onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The screen the activity started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The views under root showing the text. */
    public static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
        }
        return found;
    }

    /** Clicks the view showing the text, or the nearest clickable one holding it. */
    public static void click(Activity activity, final String text) {
        final View root = activity.getWindow().getDecorView();
        until(() -> !withText(root, text).isEmpty());
        View view = withText(root, text).get(0);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
