package com.sellarel.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.AppSession;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.FetchAccountTask;
import com.sellarel.cloud.home.MainTabsActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.network.NetworkClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import server.BackendServer;
import server.TestBackend;

/**
 * The account jobs from a new user's side, through the app's screens and AccountProxy, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static int serial;
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The app's account state is process-wide: each test leaves it logged out. */
    @After
    public void logOut() {
        AccountProxy.getInstance().logout(app, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone number no other test has used. */
    private static String newPhone() {
        return String.format("139%08d", (int) (System.nanoTime() % 10000000L) * 10 + (serial++ % 10));
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private JsonObject account(String phone) {
        return server.store().first("accounts", "phone", phone);
    }

    /** Registers an account through NetworkClient, as the register screens do. */
    private void registerOnServer(String phone, String password) {
        NetworkClient client = NetworkClient.getInstance();
        assertEquals(0, client.sendMessage(phone, null, null, null).getErrorCode());
        String code = server.store().first("verify_codes", "target", phone).get("code").getAsString();
        Account account = new Account();
        account.setPasswordUnEncoded(password);
        TaskResult result = client.registerByPhone(phone, code, account.getPassword(), "Ann", false,
                null, null);
        assertEquals(0, result.getErrorCode());
    }

    private Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in through the login screen and returns the screen it went on to (null if none). */
    private Intent login(String phone, String password) throws Exception {
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_account, phone);
        type(login, R.id.et_login_password, password);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens' starts are not this login's
        }
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the end of the login", () -> login.findViewById(R.id.btn_login).isEnabled());
        return nextStarted(login);
    }

    @Test
    public void newUserRegistersWithCaptchaAndVerifyCodeThenChoosesDevices() throws Exception {
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // the picture is shown once the app has the captcha and asks for its image
        waitFor("the captcha picture", () -> server.log().toString().contains("GET /captcha/"));
        type(register, R.id.ce_edit_account, phone);
        // the code drawn in the picture
        java.util.List<JsonObject> captchas = server.store().all("captchas");
        type(register, R.id.ce_edit_img_code, captchas.get(captchas.size() - 1).get("code").getAsString());
        register.findViewById(R.id.tv_send_code).performClick();
        waitFor("the text message", () -> server.store().first("sms_outbox", "target", phone) != null);
        String code = server.store().first("sms_outbox", "target", phone).get("code").getAsString();

        // a wrong code is refused and the screen stays
        type(register, R.id.ce_edit_password, "secret1");
        type(register, R.id.ce_edit_code, code.equals("000000") ? "111111" : "000000");
        int before = server.log().size();
        register.findViewById(R.id.button_register).performClick();
        waitFor("the refused code", () -> server.log().size() > before);
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(register));

        type(register, R.id.ce_edit_code, code);
        register.findViewById(R.id.button_register).performClick();
        waitFor("the personal info screen", () -> {
            Intent next = nextStarted(register);
            return next != null && next.getComponent().getClassName().equals(RegisterPersonInfoActivity.class.getName());
        });

        RegisterPersonInfoActivity info = Robolectric.buildActivity(RegisterPersonInfoActivity.class).setup().get();
        type(info, R.id.ce_edit_nickname, "Ann");
        info.findViewById(R.id.radio_female).performClick();
        type(info, R.id.edit_birthday, "1990-05-17");
        info.findViewById(R.id.btn_next).performClick();
        waitFor("the device screen", () -> {
            Intent next = nextStarted(info);
            return next != null && next.getComponent().getClassName().equals(RegisterDeviceActivity.class.getName());
        });
        JsonObject stored = account(phone);
        assertEquals("Ann", stored.get("nickname").getAsString());
        assertEquals("女", stored.get("gender").getAsString());
        assertEquals("1990-05-17", stored.get("birthday").getAsString());
        assertEquals(stored.get("id").getAsInt(), AccountProxy.getInstance().getCurrentAccount().getId());

        RegisterDeviceActivity devices = Robolectric.buildActivity(RegisterDeviceActivity.class).setup().get();
        devices.findViewById(R.id.btn_complete).performClick();
        waitFor("the splash", () -> {
            Intent next = nextStarted(devices);
            return next != null && next.getComponent().getClassName().equals(SplashScreenActivity.class.getName());
        });
        assertTrue(account(phone).has("modules"));
    }

    @Test
    public void loginWithTheRightPasswordOpensTheMainScreenAndAWrongOneShowsTheError() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "secret2");

        assertNull(login(phone, "wrong-one"));
        assertEquals(app.getString(com.sellarel.mcloud_framework.R.string.LOG_CODE_PASSWORD_ERROR),
                ShadowToast.getTextOfLatestToast());
        assertFalse(AccountProxy.getLoginState().isLoggedIn());

        Intent next = login(phone, "secret2");
        assertEquals(MainTabsActivity.class.getName(), next.getComponent().getClassName());
        Account current = AccountProxy.getInstance().getCurrentAccount();
        assertEquals(account(phone).get("id").getAsInt(), current.getId());
        assertEquals(account(phone).get("access_token").getAsString(), current.getAccessToken());
    }

    @Test
    public void theSavedAccountLogsInByItselfOnTheNextStart() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "secret3");
        login(phone, "secret3");
        assertEquals(phone, AppSession.getInstance().getLoginAccount().getPhone());
        String firstToken = account(phone).get("access_token").getAsString();

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor("the main screen", () -> {
            Intent next = nextStarted(splash);
            return next != null && next.getComponent().getClassName().equals(MainTabsActivity.class.getName());
        });
        waitFor("the new token", () -> !firstToken.equals(account(phone).get("access_token").getAsString()));
        assertEquals(account(phone).get("access_token").getAsString(),
                AccountProxy.getInstance().getCurrentAccount().getAccessToken());
    }

    @Test
    public void theAccountIsFetchedAndItsChangesReachTheServer() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "secret4");
        login(phone, "secret4");
        synchronized (server.store()) {
            account(phone).addProperty("nickname", "Set elsewhere");
        }
        AtomicInteger code = new AtomicInteger(-100);
        AccountProxy.getInstance().getAccountDetailWithCallback(new OnCompleteListener() {
            @Override
            public void onComplete(int result, Object extra) {
                code.set(result);
            }
        });
        waitFor("the fetched account", () -> code.get() != -100);
        assertEquals(0, code.get());
        Account current = AccountProxy.getInstance().getCurrentAccount();
        assertEquals("Set elsewhere", current.getNickname());

        current.setNickname("Annie");
        current.setTall(168f);
        current.setWeight(57.5f);
        code.set(-100);
        AccountProxy.getInstance().updateAccount(current, new OnCompleteListener() {
            @Override
            public void onComplete(int result, Object extra) {
                code.set(result);
            }
        });
        waitFor("the update", () -> code.get() != -100);
        assertEquals(0, code.get());
        JsonObject stored = account(phone);
        assertEquals("Annie", stored.get("nickname").getAsString());
        assertEquals(168f, stored.get("tall").getAsFloat(), 0.01f);
        assertEquals(57.5f, stored.get("weight").getAsFloat(), 0.01f);
    }

    @Test
    public void logoutEndsTheTokenOnTheServer() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "secret5");
        login(phone, "secret5");
        AccountProxy.getInstance().logout(app, false);
        waitFor("the logout", () -> !account(phone).has("access_token"));
        waitFor("the local logout", () -> !AccountProxy.getLoginState().isLoggedIn());
        assertNull(AppSession.getInstance().getLoginAccount());
    }

    @Test
    public void anAnswerOfKickedOffOrExpiredForcesALogout() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "secret6");
        login(phone, "secret6");
        Account current = AccountProxy.getInstance().getCurrentAccount();
        // the account logs in on another device: this device's token is replaced (40002)
        assertEquals(0, NetworkClient.getInstance().login(phone, current.getPassword(), null).getErrorCode());
        new FetchAccountTask(current, null).execute();
        waitFor("the forced logout", () -> !AccountProxy.getLoginState().isLoggedIn());
        assertTrue(AccountProxy.getLoginState().isKickedOff());
        assertNull(AppSession.getInstance().getLoginAccount());

        // an expired token (40001) does the same
        AccountProxy.getLoginState().release();
        login(phone, "secret6");
        current = AccountProxy.getInstance().getCurrentAccount();
        String token = current.getAccessToken();
        assertEquals(0, NetworkClient.getInstance().logout(token).getErrorCode());
        new FetchAccountTask(current, null).execute();
        waitFor("the forced logout", () -> !AccountProxy.getLoginState().isLoggedIn());
        assertTrue(AccountProxy.getLoginState().isTokenValid());
        assertNotNull(token);
        assertNotEquals("", token);
    }
}
