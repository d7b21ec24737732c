package com.sellarel.subscribe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.database.DatabaseManager;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import server.BackendServer;
import server.TestBackend;

/**
 * Test support for the doctor services: a signed-up user on the backend stand-in, the app's
 * Account for it, and waits that run the main looper while the app's requests finish.
 */
public final class Studio {

    public final BackendServer server = TestBackend.start();
    public final Account account = new Account();

    public Studio() {
        // the database the app opens at its start (CloudManager)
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

    /** Runs the stream the way a screen does (answer on the main thread) and returns its value. */
    public <T> T await(Observable<T> request) {
        final Object[] result = new Object[2];
        request.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                result[1] = e;
            }

            @Override
            public void onNext(T t) {
                result[0] = t;
            }
        });
        until(() -> result[0] != null || result[1] != null);
        if (result[1] != null)
            throw new AssertionError("request failed", (Throwable) result[1]);
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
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
}
