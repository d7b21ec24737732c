/*
 * Robolectric tests of a user's account life, run through the app's screens and AccountProxy
 * against a test backend. They cover registering from the launch screen with a captcha and a
 * text-message code, the register screen's input checks, and logging in with right and wrong
 * passwords. They also cover the automatic login on a restart, fetching and editing the account,
 * signing out, and the forced logout on a replaced or ended token. Account state lives in static
 * singletons, so setUp resets the app and logs out, and the @After step logs out again. Background
 * tasks run on real threads: waitFor idles the main looper and polls, and screens are followed by
 * building the intents Robolectric recorded.
 */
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.AppSession;
import com.sellarel.FreshStart;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.FetchAccountTask;
import com.sellarel.cloud.home.MainTabsActivity;
import com.sellarel.cloud.setting.SettingPersonalInfoActivity;
import com.sellarel.cloud.setting.SettingPrivacyActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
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

    /**
     * Counts the numbers made in this process. Its last digit goes into each phone number, so two
     * numbers made at the same clock reading still differ.
     */
    private static int serial;
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // nothing is left of earlier tests in this process
        FreshStart.reset(app);
        // and a new install has no account signed in
        if (AccountProxy.getLoginState().isLoggedIn())
            logOut();
    }

    /** The app's account state is process-wide: each test starts and leaves it logged out. */
    @After
    public void logOut() {
        AccountProxy.getInstance().logout(app, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone number no other test has used. */
    private static String newPhone() {
        // The nanosecond clock modulo 10^7, times 10, plus serial modulo 10 fills 8 digits. For
        // example, a remainder of 1234567 with serial 3 gives 12345673, so the phone number is
        // 13912345673.
        return String.format("139%08d", (int) (System.nanoTime() % 10000000L) * 10 + (serial++ % 10));
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Here idle runs only tasks that are already due, without moving the looper's clock; 400
        // rounds of 25 ms sleep give about 10 s.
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
        // Sends the code, reads it back from verify_codes and registers with it, and each step
        // must answer error code 0. The password goes through Account as getPassword returns it.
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
        // Earlier toasts are cleared so the wrong-password check reads this login's message.
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_account, phone);
        type(login, R.id.et_login_password, password);
        // Empties the application's queue of started screens; the loop needs no body, because each
        // call removes one intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens' starts are not this login's
        }
        login.findViewById(R.id.btn_login).performClick();
        // The login button reporting enabled is taken as the end of the login.
        waitFor("the end of the login", () -> login.findViewById(R.id.btn_login).isEnabled());
        // Null when the login started nothing, as after a wrong password.
        return nextStarted(login);
    }

    /** Starts the screen the given one went on to, as the system would. */
    private static <T extends Activity> T follow(Intent next, Class<T> screen) {
        // Fails when no screen was started or when a different screen was.
        assertNotNull("a screen was started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Waits until the activity has started the given screen, and starts it (a start left over from
     * an earlier test's background work is passed over).
     */
    private <T extends Activity> T waitForScreen(Activity from, Class<T> screen) throws Exception {
        Intent[] next = new Intent[1];
        // Starts of other screens are consumed and dropped while waiting.
        waitFor(screen.getSimpleName(), () -> (next[0] = nextStarted(from)) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return follow(next[0], screen);
    }

    @Test
    public void newUserRegistersFromTheStartWithCaptchaAndVerifyCodeThenChoosesDevices() throws Exception {
        String phone = newPhone();
        // the app's start without an account goes on to the login screen, and from there to register
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launcher intent must point at SplashScreenActivity.
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        LoginActivity login = waitForScreen(splash, LoginActivity.class);
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity register = follow(nextStarted(login), RegisterActivity.class);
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
        // Types a code that always differs from the real one: 000000, or 111111 when the real code
        // is 000000.
        type(register, R.id.ce_edit_code, code.equals("000000") ? "111111" : "000000");
        // The log size before the click lets the wait notice the register request, and ten idles
        // let its answer be handled before checking that no screen was started.
        int before = server.log().size();
        register.findViewById(R.id.button_register).performClick();
        waitFor("the refused code", () -> server.log().size() > before);
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(register));

        type(register, R.id.ce_edit_code, code);
        register.findViewById(R.id.button_register).performClick();
        RegisterPersonInfoActivity info = waitForScreen(register, RegisterPersonInfoActivity.class);
        type(info, R.id.ce_edit_nickname, "Ann");
        info.findViewById(R.id.radio_female).performClick();
        type(info, R.id.edit_birthday, "1990-05-17");
        info.findViewById(R.id.btn_next).performClick();
        RegisterDeviceActivity devices = waitForScreen(info, RegisterDeviceActivity.class);
        JsonObject stored = account(phone);
        assertEquals("Ann", stored.get("nickname").getAsString());
        assertEquals("女", stored.get("gender").getAsString());
        assertEquals("1990-05-17", stored.get("birthday").getAsString());
        // Registration also signed the account in locally, under the backend's id.
        assertEquals(stored.get("id").getAsInt(), AccountProxy.getInstance().getCurrentAccount().getId());

        devices.findViewById(R.id.btn_complete).performClick();
        // Completing the device choice returns to the splash screen, and the chosen modules must
        // then be saved on the account.
        waitForScreen(devices, SplashScreenActivity.class);
        assertTrue(account(phone).has("modules"));
    }

    @Test
    public void theRegisterScreenSaysWhyItRefusesACodeOrPassword() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.ce_edit_account, newPhone());
        // Each row holds a code, a password and the toast expected; all three are refused without
        // starting any screen.
        String[][] tries = {{"12345", "secret1", "The verification code must be 6 digits."},
                {"123456", "", "Please enter a password."},
                {"123456", "abc", "The password must be 6 to 16 characters, without spaces."}};
        for (String[] attempt : tries) {
            ShadowToast.reset();
            type(register, R.id.ce_edit_code, attempt[0]);
            type(register, R.id.ce_edit_password, attempt[1]);
            register.findViewById(R.id.button_register).performClick();
            assertEquals(attempt[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(nextStarted(register));
    }

    @Test
    public void loginWithTheRightPasswordOpensTheMainScreenAndAWrongOneShowsTheError() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "secret2");

        // A wrong password starts no screen, shows the password error and leaves the user logged
        // out.
        assertNull(login(phone, "wrong-one"));
        assertEquals(app.getString(com.sellarel.mcloud_framework.R.string.LOG_CODE_PASSWORD_ERROR),
                ShadowToast.getTextOfLatestToast());
        assertFalse(AccountProxy.getLoginState().isLoggedIn());

        Intent next = login(phone, "secret2");
        assertEquals(MainTabsActivity.class.getName(), next.getComponent().getClassName());
        Account current = AccountProxy.getInstance().getCurrentAccount();
        assertEquals(account(phone).get("id").getAsInt(), current.getId());
        // The token kept locally must be the one the backend issued.
        assertEquals(account(phone).get("access_token").getAsString(), current.getAccessToken());
    }

    @Test
    public void theSavedAccountLogsInByItselfOnTheNextStart() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "secret3");
        login(phone, "secret3");
        assertEquals(phone, AppSession.getInstance().getLoginAccount().getPhone());
        String token = account(phone).get("access_token").getAsString();
        // Counts the login requests so far, so that a rise later shows the restart logged in again
        // by request.
        int logins = count("POST /api/login");

        // the app is started again: the new process holds no account in memory, only what was saved
        org.robolectric.util.ReflectionHelpers.setStaticField(AccountProxy.class, "accountController",
                org.robolectric.util.ReflectionHelpers.callConstructor(Class.forName("com.sellarel.cloud.base.account.AccountController")));
        AccountProxy.getLoginState().release();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor("the main screen", () -> {
            Intent next = nextStarted(splash);
            return next != null && next.getComponent().getClassName().equals(MainTabsActivity.class.getName());
        });
        // the saved account logged in again, from the same device: its token stays valid
        waitFor("the login", () -> count("POST /api/login") > logins);
        // Same device, same token: the backend issued no new one.
        assertEquals(token, account(phone).get("access_token").getAsString());
        assertEquals(token, AccountProxy.getInstance().getCurrentAccount().getAccessToken());
        assertTrue(AccountProxy.getLoginState().isLoggedIn());
    }

    /**
     * Counts log lines equal to the request, for example "POST /api/login"; whole lines are
     * compared.
     */
    private int count(String request) {
        int n = 0;
        for (String line : server.log())
            n += line.equals(request) ? 1 : 0;
        return n;
    }

    /** Opens a row's dialog on the screen, types the value and saves it; waits for the server. */
    private void edit(Activity screen, int row, String value) {
        // Clicks the row, idles so the dialog shows, fills the first EditText found in it and
        // presses its positive button. Callers wait for the server through the text the screen
        // then shows.
        screen.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A depth-first search that returns the first EditText under view, or null when there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void theAccountIsFetchedAndItsChangesReachTheServer() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "secret4");
        login(phone, "secret4");
        // The row the store returned is changed in place while the store's monitor is held, and
        // the fetch that follows must bring back the new nickname.
        synchronized (server.store()) {
            account(phone).addProperty("nickname", "Set elsewhere");
        }
        // the main screen fetches the account as it starts
        AtomicInteger code = new AtomicInteger(-100);
        OnCompleteListener fetched = new OnCompleteListener() {
            @Override
            public void onComplete(int result, Object extra) {
                code.set(result);
            }
        };
        // the app drops the request while a fetch the login started still runs: it is asked again
        waitFor("the fetched account", () -> {
            AccountProxy.getInstance().getAccountDetailWithCallback(fetched);
            return code.get() != -100;
        });
        assertEquals(0, code.get());

        // the user changes nickname, height and weight on the personal info screen
        Activity info = Robolectric.buildActivity(SettingPersonalInfoActivity.class).setup().get();
        // The nickname set on the backend reached the personal info screen through the fetch.
        assertEquals("Set elsewhere", ((TextView) info.findViewById(R.id.tv_setting_nickname)).getText().toString());
        edit(info, R.id.ll_setting_nickname, "Annie");
        waitFor("the nickname shown", () -> shows(info, R.id.tv_setting_nickname, "Annie"));
        edit(info, R.id.ll_setting_height, "168");
        // The screen shows the height with its unit, "168 cm", while the backend stores the plain
        // number under "tall".
        waitFor("the height shown", () -> shows(info, R.id.tv_setting_height, "168 cm"));
        edit(info, R.id.ll_setting_weight, "57.5");
        waitFor("the weight shown", () -> shows(info, R.id.tv_setting_weight, "57.5 kg"));
        JsonObject stored = account(phone);
        assertEquals("Annie", stored.get("nickname").getAsString());
        // Floats are compared with a tolerance of 0.01.
        assertEquals(168f, stored.get("tall").getAsFloat(), 0.01f);
        assertEquals(57.5f, stored.get("weight").getAsFloat(), 0.01f);
    }

    private static boolean shows(Activity screen, int id, String text) {
        return text.equals(((TextView) screen.findViewById(id)).getText().toString());
    }

    @Test
    public void signingOutEndsTheTokenOnTheServerAndOpensTheLoginScreen() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "secret5");
        login(phone, "secret5");
        Activity privacy = Robolectric.buildActivity(SettingPrivacyActivity.class).setup().get();
        assertTrue("the name signed in with", shows(privacy, R.id.tv_setting_login_name, phone));
        privacy.findViewById(R.id.btn_setting_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The backend drops the account's access_token on logout, and the local state logs out
        // after it.
        waitFor("the logout", () -> !account(phone).has("access_token"));
        waitFor("the local logout", () -> !AccountProxy.getLoginState().isLoggedIn());
        assertNull(AppSession.getInstance().getLoginAccount());
        waitFor("the login screen", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
    }

    @Test
    public void anAnswerOfKickedOffOrExpiredForcesALogout() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "secret6");
        login(phone, "secret6");
        Account current = AccountProxy.getInstance().getCurrentAccount();
        // the account logs in on another device: this device's token is replaced (40002)
        assertEquals(0, NetworkClient.getInstance().login(phone, current.getPassword(), "another-phone").getErrorCode());
        new FetchAccountTask(current, null).execute();
        waitFor("the forced logout", () -> !AccountProxy.getLoginState().isLoggedIn());
        assertTrue(AccountProxy.getLoginState().isKickedOff());
        assertNull(AppSession.getInstance().getLoginAccount());

        // an expired token (40001) does the same
        AccountProxy.getLoginState().release();
        login(phone, "secret6");
        current = AccountProxy.getInstance().getCurrentAccount();
        String token = current.getAccessToken();
        // Ending the token on the backend means the next fetch meets an ended token.
        assertEquals(0, NetworkClient.getInstance().logout(token).getErrorCode());
        new FetchAccountTask(current, null).execute();
        waitFor("the forced logout", () -> !AccountProxy.getLoginState().isLoggedIn());
        assertTrue(AccountProxy.getLoginState().isTokenValid());
        assertNotNull(token);
        assertNotEquals("", token);
    }

    @Test
    public void anErrorLogHandedToTheSplashIsLogged() {
        // The splash screen is handed the error log under the "key:error_log" extra.
        Intent intent = new Intent(app, SplashScreenActivity.class)
                .putExtra("key:error_log", "java.lang.IllegalStateException: boom");
        Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        boolean logged = false;
        // Scans every captured log line for the exception text, and a single match is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg != null && item.msg.contains("IllegalStateException: boom");
        }
        assertTrue(logged);
    }
}
