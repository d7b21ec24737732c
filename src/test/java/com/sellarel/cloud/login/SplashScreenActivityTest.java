package com.sellarel.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sellarel.CloudApplication;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import server.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void appStartsInItsMainProcessAndTheSplashMovesOnToLoginWithoutAnAccount() throws Exception {
        CloudApplication app = (CloudApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, CloudApplication.getApplicationInstance());
        assertNotNull(DatabaseManager.getInstance().getDao(com.sellarel.framework.data.bean.Account.class));

        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertNotNull(splash.get().findViewById(R.id.backgroundLayout));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash moved on", next);
        String target = next.getComponent().getClassName();
        assertTrue(target, target.endsWith("LoginActivity") || target.endsWith("WelcomeActivity")
                || target.contains("guide"));
    }

    @Test
    public void anErrorLogHandedInIsLogged() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("key:error_log", "java.lang.IllegalStateException: boom");
        Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg != null && item.msg.contains("IllegalStateException: boom");
        }
        assertTrue(logged);
    }
}
