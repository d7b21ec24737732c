package com.sellarel.medication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.database.DatabaseManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;
import java.util.concurrent.Callable;

import server.BackendServer;
import server.TestBackend;

/**
 * Test support of the modules part: a user of the backend stand-in with the app's Account for
 * it, the database the app opens at its start, and waits that run the main looper while the app's
 * requests finish.
 */
public final class Patient {

    public final BackendServer server = TestBackend.start();
    public final Account account = new Account();

    public Patient() {
        DatabaseManager.release();
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        JsonObject user = new JsonObject();
        user.addProperty("username", "patient-" + UUID.randomUUID());
        user.addProperty("nickname", "Li Ming");
        user.addProperty("password", "secret");
        user.addProperty("access_token", UUID.randomUUID().toString());
        server.store().insert("accounts", user);
        account.setId(user.get("id").getAsInt());
        account.setAccessToken(user.get("access_token").getAsString());
        account.setNickname("Li Ming");
    }

    /** The row of the user on the backend. */
    public JsonObject row() {
        return server.store().first("accounts", "id", account.getId());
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

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    public static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
