package com.sellarel.cloud.contact;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.AppSession;
import com.sellarel.FreshStart;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.chatroom.ChatRoomActivity;
import com.sellarel.cloud.comp.chatroom.MessageSessionActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import server.BackendServer;
import server.TestBackend;

/**
 * Test support for the cloud part's screens: users signed up on the backend stand-in, and one of
 * them signed in as the app's current account (its contacts module set up as a login does), and
 * waits that run the main looper while the app's background work finishes. As a test's rule, it
 * logs the app out after the test.
 */
public final class People extends ExternalResource {

    public final BackendServer server = TestBackend.start();

    public People() {
        DatabaseManager.release();
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        FreshStart.dropUnfinishedRequests();
    }

    /** The app's account state is process-wide: each test leaves it logged out. */
    @Override
    protected void after() {
        // the test's screens end, so none of their loads or chat polls runs on into the next test
        for (ActivityController<?> screen : SHOWN) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ended) {
                // finished by itself already
            }
        }
        SHOWN.clear();
        AccountProxy.getInstance().logout(RuntimeEnvironment.getApplication(), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final List<ActivityController<?>> SHOWN = new ArrayList<>();

    /** The screen created and shown, as the user opens it. */
    public static <T extends Activity> T open(Class<T> screen) {
        return show(Robolectric.buildActivity(screen));
    }

    /** The screen created and shown for the intent. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return show(Robolectric.buildActivity(screen, intent));
    }

    private static <T extends Activity> T show(ActivityController<T> controller) {
        SHOWN.add(controller);
        return controller.setup().get();
    }

    /** A user on the server, with a phone number of its own. */
    public JsonObject user(String nickname) {
        JsonObject user = new JsonObject();
        user.addProperty("nickname", nickname);
        user.addProperty("phone", String.format("137%08d", (System.nanoTime() / 1000) % 100000000L));
        user.addProperty("password", "");
        user.addProperty("access_token", UUID.randomUUID().toString());
        return server.store().insert("accounts", user);
    }

    /** Makes the two users contacts of each other, each allowing the other to chat. */
    public void friends(JsonObject one, JsonObject other) {
        for (JsonObject[] pair : new JsonObject[][]{{one, other}, {other, one}}) {
            JsonObject row = new JsonObject();
            row.addProperty("owner", pair[0].get("id").getAsString());
            row.addProperty("contact", pair[1].get("id").getAsString());
            row.addProperty("allowchat", true);
            server.store().insert("contacts", row);
        }
    }

    /** Makes the user the app's signed-in account. */
    public Account signIn(JsonObject user) {
        Account login = new Account();
        login.setId(user.get("id").getAsInt());
        login.setAccessToken(user.get("access_token").getAsString());
        login.setNickname(user.get("nickname").getAsString());
        login.setPhone(user.get("phone").getAsString());
        AccountProxy.getInstance().updateCurrentAccount(login);
        Account account = AccountProxy.getInstance().getCurrentAccount();
        AppSession.getInstance().setCurrentAccount(account);
        AccountProxy.getLoginState().release();
        AccountProxy.getLoginState().setLoggedIn(true);
        ContactModule.getInstance().init(RuntimeEnvironment.getApplication(), account);
        return account;
    }

    /** The user signs in and opens their chat with the named friend from the contacts' chats. */
    public ChatRoomActivity chatWith(JsonObject user, String friend) {
        signIn(user);
        ContactActivity contacts = open(ContactActivity.class);
        contacts.findViewById(R.id.tv_contact_chats).performClick();
        MessageSessionActivity sessions = next(contacts, MessageSessionActivity.class);
        ListView rows = (ListView) sessions.findViewById(R.id.lv_sessions);
        until(() -> !withText(rows, friend).isEmpty());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return next(sessions, ChatRoomActivity.class);
    }

    /** The names the contact list shows, group by group. */
    public static List<String> names(ExpandableListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                names.add(((ContactPerson) adapter.getChild(g, c)).getDisplayName());
        return names;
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

    /** The screen the activity started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + intent);
        return show(Robolectric.buildActivity(screen, intent));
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

    /** A finger on the middle of what shows of the view, through its window as on a phone: a view of no size, or out of the window, takes none. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        android.graphics.Rect shown = new android.graphics.Rect();
        if (!view.getGlobalVisibleRect(shown))
            throw new AssertionError("a finger can't reach " + view + " (" + view.getWidth() + "x" + view.getHeight() + ")");
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            window.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put on the middle of the view, moved up by that many pixels, held still and lifted (no fling), through its window. */
    public static void drag(View view, int up) {
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 12; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    shown.exactCenterX(), shown.exactCenterY() - up * Math.min(i, 10) / 10f, 0);
            view.getRootView().dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(i < 10 ? 16 : 200));
        }
    }
}
