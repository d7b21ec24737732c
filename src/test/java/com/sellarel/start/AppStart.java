package com.sellarel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.framework.net.HttpSender;

import devices.Devices;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The app's start, the way a phone would run it: the backend stand-in comes up, CloudApplication is
 * created, the launcher activity starts, and every screen that comes up is printed and saved as a PNG
 * under target/screens/. Run it with build/start.sh (see the README); it is not one of the tests.
 *
 * System properties: start.login=name:password[:scheme] (an account on the backend, with that manage scheme in its exts;
 * types them on the login screen and logs in),
 * start.open=ClassName[,key=value...] (opens that screen once the first screen is up),
 * start.steps=step;step... with steps click:idOrText, type:id=text, back, wait:ms,
 * device:name=kind,value,... (a stand-in device's next reading), open:ClassName[,key=value...],
 * push:title|text|JSON extras (a pushed message), notification (taps the newest notification),
 * page (a document in front of the camera), tap:view=x,y, drag:view=x1,y1,x2,y2 and pinch:view=from,to (a finger on a view),
 * photo[:word] and gallery[:word] (the camera or gallery app a screen asked for gives it a picture),
 * elsewhere:name:password (another phone logs in with the account), expire (the backend's tokens run out),
 * backend:table (prints the backend's rows of a table);
 * start.again=step;step... (the app is closed and opened again on the same phone and backend: startAgain).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {devices.PhoneCamera.class, devices.PhoneCamera.PreviewSurface.class, devices.PhoneMicrophone.class, devices.PhoneWebView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File screens = new File("target/screens");
    private int shot;
    private Activity shown;

    /** The backend stand-in, and the app pointed at it by its setting, before the app is created. */
    private static BackendServer server;
    private int smsSeen;
    private android.widget.Toast toastSeen;
    private android.app.Dialog dialogSeen;
    private android.widget.PopupWindow popupSeen;
    /** The next step comes at once: settling lets only real time pass, briefly. */
    private boolean atOnce;
    /** The user pressed home: the app's screens are in the background until one comes up again. */
    private boolean home;
    /** The request a screen made of another app (the camera, the gallery), and that screen. */
    private Intent elsewhere;
    private Activity elsewhereFrom;
    private int picked;
    /** The intents screens opened by their intent filters were asked with (a result goes back by these). */
    private final java.util.Map<Activity, Intent> asked = new java.util.HashMap<>();

    /** The app ending its process (System.exit) ends the run instead of the test JVM. */
    private static final class ProcessEnded extends SecurityException {
    }

    private static volatile boolean processEnded;
    /** Set while the app runs: only the app's own exit is caught, not the test JVM's at the end. */
    private static volatile boolean appRunning;

    @BeforeClass
    public static void startBackend() throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (!appRunning) return;
                processEnded = true;
                throw new ProcessEnded();
            }
        });
        if (System.getProperty("start.phone") != null) {
            return; // the app opened again (startAgain): the first start's backend goes on serving
        }
        server = BackendServer.start(0);
        System.setProperty(HttpSender.SERVER_PROPERTY, server.url());
        System.out.println("backend stand-in at " + server.url());
    }

    @Test
    public void start() throws Exception {
        appRunning = true;
        try {
            run();
        } catch (ProcessEnded e) {
            printNotices();
            System.out.println("== the app ended its process: the app has closed");
        } finally {
            appRunning = false;
        }
    }

    /**
     * The user closes the app (its process ends, if the steps did not end it) and opens it again
     * from the launcher, on the same phone (its storage) and backend, and does the steps of
     * start.again. A new process: this test has a class loader of its own (its @Config differs from
     * start's), so nothing of the first start's memory is there.
     */
    @Test
    @Config(instrumentedPackages = "com.sellarel.start.again")
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void startAgain() throws Exception {
        java.nio.file.Path phone = java.nio.file.Paths.get(System.getProperty("start.phone"));
        RuntimeEnvironment.setTempDirectory(new org.robolectric.util.TempDirectory() {
            @Override
            public java.nio.file.Path create(String name) {
                return createIfNotExists(name);
            }

            @Override
            public java.nio.file.Path createIfNotExists(String name) {
                phone.resolve(name).toFile().mkdirs();
                return phone.resolve(name);
            }
        });
        System.out.println("== the app is opened again");
        String[] saved = screens.list();
        shot = saved == null ? 0 : saved.length;
        start();
    }

    private void run() throws Exception {
        screens.mkdirs();
        boolean again = System.getProperty("start.phone") != null;
        Application app = RuntimeEnvironment.getApplication();
        if (!again) {
            // the phone's storage, kept for the app opened again
            System.setProperty("start.phone", RuntimeEnvironment.getTempDirectory().getBasePath().toString());
        }
        System.out.println("application " + app.getClass().getName());
        Devices.install(app);
        // the phone's storage card is in
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // and it plays the app's sounds, each as long as its file
        devices.PhonePlayer.install();
        // the user allows what the app asks for
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch);
        settle();
        String login = again ? "" : System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            int colon = login.indexOf(':');
            // name:password[:scheme]: the account's manage scheme ("F" dialysis, "H" hemodialysis) in its exts
            String scheme = login.indexOf(':', colon + 1) < 0 ? "" : login.substring(login.indexOf(':', colon + 1) + 1);
            login = scheme.isEmpty() ? login : login.substring(0, login.length() - scheme.length() - 1);
            // the user has an account on the backend already (each start has a fresh backend)
            if (server.store().first("accounts", "username", login.substring(0, colon)) == null) {
                com.google.gson.JsonObject account = new com.google.gson.JsonObject();
                account.addProperty("username", login.substring(0, colon));
                account.addProperty("phone", login.substring(0, colon));
                account.addProperty("nickname", login.substring(0, colon));
                com.sellarel.framework.data.bean.Account sent = new com.sellarel.framework.data.bean.Account();
                sent.setPasswordUnEncoded(login.substring(colon + 1)); // the form the app sends
                account.addProperty("password", sent.getPassword());
                if (!scheme.isEmpty())
                    account.add("exts", new com.google.gson.JsonParser().parse("{\"manage_scheme\":\"" + scheme + "\"}"));
                server.store().insert("accounts", account);
            }
            step("type:#0=" + login.substring(0, colon));
            step("type:#1=" + login.substring(colon + 1));
            step("click:login");
        }
        String open = again ? "" : System.getProperty("start.open", "");
        if (!open.isEmpty()) {
            step("open:" + open);
        }
        String[] steps = System.getProperty(again ? "start.again" : "start.steps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            if (!steps[i].trim().isEmpty()) {
                // now:<step> comes at once: the step before it does not wait for its screen to settle
                atOnce = i + 1 < steps.length && steps[i + 1].trim().startsWith("now:");
                step(steps[i].trim());
            }
        }
        atOnce = false;
        settle();
        System.out.println("end: " + (top() == null ? "no activity" : top().getClass().getName()));
    }

    private void step(String s) throws Exception {
        System.out.println("step " + s);
        s = s.replaceFirst("^now:", "");
        Activity a = top();
        int colon = s.indexOf(':');
        String verb = colon < 0 ? s : s.substring(0, colon);
        String arg = colon < 0 ? "" : s.substring(colon + 1);
        switch (verb) {
            case "click": {
                View v = find(a, arg, false);
                if (v == null) throw new IllegalStateException("no view " + arg + " on " + a);
                v = clickable(v); // a tap goes to the nearest view that takes taps
                reachable(v, arg);
                if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
                    // a row of a list: the list hands the tap to its item listener
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    break;
                }
                v.performClick();
                break;
            }
            case "hold": {
                // a long press: a list row that takes none itself hands it to its list's long-press listener
                View v = find(a, arg, false);
                if (v == null) throw new IllegalStateException("no view " + arg + " on " + a);
                v = clickable(v);
                reachable(v, arg);
                if (!v.isLongClickable() && v.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performLongClick();
                }
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                View v = find(a, arg.substring(0, eq), true);
                if (!(v instanceof TextView)) throw new IllegalStateException("no field " + arg + " on " + a);
                // the finger taps the field first: it takes the focus from the one typed before
                v.requestFocus();
                ((TextView) v).setText(fill(arg.substring(eq + 1)));
                break;
            }
            case "ime": {
                // the keyboard's action key (search, send, done) on a field
                View v = find(a, arg, true);
                if (!(v instanceof TextView)) throw new IllegalStateException("no field " + arg + " on " + a);
                android.view.inputmethod.EditorInfo keyboard = new android.view.inputmethod.EditorInfo();
                v.onCreateInputConnection(keyboard); // the key the keyboard shows: the field's own, else next or done
                ((TextView) v).onEditorAction(keyboard.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "scroll": {
                // the finger moves a list or scrolling page up by two thirds of its height
                View v = find(a, arg, false);
                if (v == null) throw new IllegalStateException("no view " + arg + " on " + a);
                if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).scrollListBy(v.getHeight() * 2 / 3);
                else v.scrollBy(0, v.getHeight() * 2 / 3);
                break;
            }
            case "js": {
                // js:<handler>=<data>: the web page on screen calls an app handler through its bridge script
                // (assets/WebViewJavascriptBridge.js), as the phone's web engine runs it: the script signals
                // its queue and hands it over when the app fetches it; what the app last sent the page is printed
                android.webkit.WebView web = null;
                List<View> all = new ArrayList<>();
                collect(a.getWindow().getDecorView(), all);
                for (View v : all) if (v instanceof android.webkit.WebView && v.isShown()) web = (android.webkit.WebView) v;
                if (web == null) throw new IllegalStateException("no web page on " + a);
                android.webkit.WebViewClient engine = shadowOf(web).getWebViewClient();
                // the page has come in (PhoneWebView fetched it; the engine calls back no client here): it is finished before the script runs
                if (pagesLoaded.add(web)) engine.onPageFinished(web, web.getUrl());
                com.google.gson.JsonObject call = new com.google.gson.JsonObject();
                call.addProperty("handlerName", arg.substring(0, arg.indexOf('=')));
                call.addProperty("data", arg.substring(arg.indexOf('=') + 1));
                call.addProperty("callbackId", "cb_" + android.os.SystemClock.uptimeMillis());
                engine.shouldOverrideUrlLoading(web, "mc20150906://queue/");
                if (String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("_fetchQueue")) {
                    engine.shouldOverrideUrlLoading(web, "mc20150906://return/_fetchQueue/"
                            + java.net.URLEncoder.encode("[" + call + "]", "UTF-8"));
                }
                settle();
                System.out.println("   the app last sent the page: " + shadowOf(web).getLastLoadedUrl());
                break;
            }
            case "show":
                // prints the screen as it is now (a screen that changed without a new activity)
                settle();
                print(top());
                return;
            case "back": {
                // the back key, pressed and released, as a phone's window hands it on
                long now = android.os.SystemClock.uptimeMillis();
                a.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
                a.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
                break;
            }
            case "home": {
                // the home key: the screen on top is left (paused, stopped) and the app's process is no longer in front
                controllerOf(a).pause().stop();
                inFront(false);
                break;
            }
            case "wait": {
                // the user waits: the clock of the app's own timing (the wall clock) runs too
                long until = System.currentTimeMillis() + Long.parseLong(arg);
                while (System.currentTimeMillis() < until) {
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(100);
                }
                break;
            }
            case "device": {
                // device:<advertised name>=<kind>,<value>,<value>...  or  device:<name>=heart,<bpm>
                // or device:<name>=text,<kind>,<text>  or  device:<name>=mombaby,<mother>,<mother with baby>
                // or device:<name>=lost  or  device:<name>=off
                int eq = arg.indexOf('=');
                String name = arg.substring(0, eq);
                String[] v = arg.substring(eq + 1).split(",");
                if (v[0].equals("lost")) {
                    Devices.disconnect(name);
                } else if (v[0].equals("off")) {
                    Devices.switchOff(name);
                } else if (v[0].equals("heart")) {
                    Devices.setHeartRate(name, Integer.parseInt(v[1]));
                } else if (v[0].equals("text")) {
                    Devices.setNextText(name, Integer.parseInt(v[1]), v[2]);
                } else if (v[0].equals("mombaby")) {
                    Devices.setMotherAndBaby(name, Integer.parseInt(v[1]), Integer.parseInt(v[2]));
                } else {
                    int[] values = new int[v.length - 1];
                    for (int i = 1; i < v.length; i++) values[i - 1] = Integer.parseInt(v[i]);
                    Devices.setNextReading(name, Integer.parseInt(v[0]), values);
                }
                break;
            }
            case "push": {
                // push:<title>|<text>|<JSON extras>: the push SDK hands a pushed message to the app
                String[] p = arg.split("\\|", 3);
                Intent push = new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
                push.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_TITLE, p[0]);
                push.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_ALERT, p[1]);
                push.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, p[2]);
                RuntimeEnvironment.getApplication().sendBroadcast(push);
                break;
            }
            case "notification": {
                // the user taps the newest notification, which goes away (auto cancel)
                android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment
                        .getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                android.service.notification.StatusBarNotification[] shown = nm.getActiveNotifications();
                if (shown.length == 0) throw new IllegalStateException("no notification");
                android.service.notification.StatusBarNotification tapped = shown[shown.length - 1];
                tapped.getNotification().contentIntent.send();
                nm.cancel(tapped.getTag(), tapped.getId());
                break;
            }
            case "camera": {
                // the camera sees a QR code of the text: its next preview frame goes to the screen
                android.hardware.Camera camera = heldCamera(top());
                android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
                int side = Math.min(size.width, size.height);
                com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(arg, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
                byte[] frame = new byte[size.width * size.height * 3 / 2];
                java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
                for (int y = 0; y < side; y++) {
                    for (int x = 0; x < side; x++) {
                        if (code.get(x, y)) frame[y * size.width + x] = 0;
                    }
                }
                shadowOf(camera).invokePreviewCallback(frame);
                break;
            }
            case "page": {
                // a light page lies on a dark table in front of the phone's camera
                devices.PhoneCamera.show((x, y) -> x > 0.25 && x < 0.75 && y > 0.2 && y < 0.8 ? 230 : 40);
                break;
            }
            case "photo":
            case "gallery": {
                // the user is in the other app the screen asked for: the camera takes a photo into
                // where the request says, the gallery gives back a picture on the phone's storage
                if (elsewhere == null) throw new IllegalStateException("no camera or gallery asked for");
                boolean photo = verb.equals("photo");
                android.net.Uri out = elsewhere.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                File picture = !photo ? new File(android.os.Environment.getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_DCIM), "IMG_" + (++picked) + ".jpg")
                        : new File("file".equals(out.getScheme()) ? out.getPath() : mediaFile(out));
                picture.getParentFile().mkdirs();
                Bitmap image = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                canvas.drawColor(photo ? 0xff5b8fb9 : 0xff7fb069);
                android.graphics.Paint paint = new android.graphics.Paint();
                paint.setColor(0xffffffff);
                paint.setTextSize(72);
                paint.setTextAlign(android.graphics.Paint.Align.CENTER);
                canvas.drawText(arg, 320, 260, paint);
                try (FileOutputStream o = new FileOutputStream(picture)) {
                    image.compress(Bitmap.CompressFormat.JPEG, 90, o);
                }
                System.out.println("   (" + (photo ? "photo taken into " : "picture picked: ") + picture + ")");
                Intent request = elsewhere;
                elsewhere = null;
                shadowOf(elsewhereFrom).receiveResult(request, Activity.RESULT_OK,
                        photo ? null : new Intent().setData(android.net.Uri.fromFile(picture)));
                break;
            }
            case "alarm": {
                // time passes until the next alarm the app set, which goes off
                org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) RuntimeEnvironment
                        .getApplication().getSystemService(android.content.Context.ALARM_SERVICE));
                org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
                if (next == null) throw new IllegalStateException("no alarm set");
                System.out.println("   alarm set for " + new java.util.Date(next.getTriggerAtMs()));
                alarms.fireAlarm(next);
                break;
            }
            case "tap":
            case "drag":
            case "pinch": {
                // a finger on a view, at pixels from its top left corner, handed to its window as on a phone:
                // tap:<view>=x,y  drag:<view>=x1,y1,x2,y2  pinch:<view>=from,to (two fingers level with the
                // view's centre, moving from that far apart to that far)
                int eq = arg.lastIndexOf('=');
                View v = find(a, arg.substring(0, eq), false);
                if (v == null) throw new IllegalStateException("no view " + arg + " on " + a);
                float[] n = new float[4];
                String[] given = arg.substring(eq + 1).split(",");
                for (int i = 0; i < given.length; i++) n[i] = Float.parseFloat(given[i]);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                View window = v.getRootView();
                long down = android.os.SystemClock.uptimeMillis();
                if (verb.equals("pinch")) {
                    float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
                    finger(window, down, MotionEvent.ACTION_DOWN, y, x - n[0] / 2);
                    finger(window, down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, y, x - n[0] / 2, x + n[0] / 2);
                    for (int i = 1; i <= 10; i++) {
                        float gap = n[0] + (n[1] - n[0]) * i / 10;
                        finger(window, down, MotionEvent.ACTION_MOVE, y, x - gap / 2, x + gap / 2);
                    }
                    finger(window, down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, y, x - n[1] / 2, x + n[1] / 2);
                    finger(window, down, MotionEvent.ACTION_UP, y, x - n[1] / 2);
                } else {
                    if (verb.equals("tap")) {
                        n[2] = n[0];
                        n[3] = n[1];
                    }
                    finger(window, down, MotionEvent.ACTION_DOWN, at[1] + n[1], at[0] + n[0]);
                    for (int i = 1; verb.equals("drag") && i <= 10; i++) {
                        finger(window, down, MotionEvent.ACTION_MOVE, at[1] + n[1] + (n[3] - n[1]) * i / 10, at[0] + n[0] + (n[2] - n[0]) * i / 10);
                    }
                    finger(window, down, MotionEvent.ACTION_UP, at[1] + n[3], at[0] + n[2]);
                }
                break;
            }
            case "open": {
                String[] parts = arg.split(",");
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0]));
                for (int i = 1; i < parts.length; i++) {
                    String[] kv = parts[i].split("=", 2);
                    intent.putExtra(kv[0], fill(kv[1]));
                }
                launch(intent);
                break;
            }
            case "view": {
                // a link another app opens: the screen whose intent filter takes it
                Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg));
                android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(intent, 0);
                intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                launch(intent);
                break;
            }
            case "elsewhere": {
                // another phone logs in with the account (name:password), as its app sends them
                com.sellarel.framework.data.bean.Account sent = new com.sellarel.framework.data.bean.Account();
                sent.setPasswordUnEncoded(arg.substring(arg.indexOf(':') + 1));
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                        HttpSender.getBaseUrl() + "/api/login").openConnection();
                c.setDoOutput(true);
                c.getOutputStream().write(("name=" + java.net.URLEncoder.encode(arg.substring(0, arg.indexOf(':')), "UTF-8")
                        + "&password=" + java.net.URLEncoder.encode(sent.getPassword(), "UTF-8") + "&extra=another-phone").getBytes("UTF-8"));
                System.out.println("   (another phone logged in: " + new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next() + ")");
                break;
            }
            case "expire":
                // the backend's tokens run out, as the real server's do after their time
                for (com.google.gson.JsonObject account : server.store().all("accounts")) {
                    synchronized (server.store()) {
                        account.remove("access_token");
                    }
                }
                break;
            case "backend":
                // what the backend keeps: its rows of a table
                for (com.google.gson.JsonObject row : server.store().all(arg)) {
                    System.out.println("   (backend " + arg + ": " + row + ")");
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + s);
        }
        settle();
    }

    /** One touch event of one or two fingers at window pixels (x, y), 16 ms after the last one. */
    private static void finger(View window, long down, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        frame(window); // a scroll that moves on by drawing has ended, and does not take the finger as a drag
        MotionEvent e = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, xs.length, props, coords,
                0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
        window.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * What the user reads elsewhere: {sms} is the code of the last text message the backend sent,
     * {captcha} the digits of the last captcha image it drew; {token} (in an extra) is the signed-in
     * account's token, as the app's own screens hand it on.
     */
    private static String fill(String text) {
        if (text.contains("{token}")) {
            com.sellarel.framework.data.bean.Account signedIn = com.sellarel.cloud.base.account.AccountProxy.getInstance().getCurrentAccount();
            if (signedIn == null) throw new IllegalStateException("{token}: no account signed in");
            text = text.replace("{token}", signedIn.getAccessToken());
        }
        if (server == null) {
            return text; // the app opened again (startAgain): the backend's rows are the first start's
        }
        if (text.contains("{sms}")) {
            List<com.google.gson.JsonObject> sms = server.store().all("sms_outbox");
            text = text.replace("{sms}", sms.isEmpty() ? "" : sms.get(sms.size() - 1).get("code").getAsString());
        }
        if (text.contains("{captcha}")) {
            List<com.google.gson.JsonObject> c = server.store().all("captchas");
            text = text.replace("{captcha}", c.isEmpty() ? "" : c.get(c.size() - 1).get("code").getAsString());
        }
        return text;
    }

    /** Prints what the user sees besides the screen: toasts, dialogs and text messages. */
    private void printNotices() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != toastSeen) {
            toastSeen = toast;
            System.out.println("   toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
        }
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d != dialogSeen && d.isShowing()) {
            dialogSeen = d;
            List<View> all = new ArrayList<>();
            collect(d.getWindow().getDecorView(), all);
            StringBuilder b = new StringBuilder();
            for (View v : all) {
                if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    b.append(" \"").append(((TextView) v).getText()).append('"');
                }
            }
            System.out.println("   dialog" + b);
        }
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup != popupSeen && popup.isShowing()) {
            popupSeen = popup;
            List<View> all = new ArrayList<>();
            collect(popup.getContentView(), all);
            StringBuilder b = new StringBuilder();
            for (View v : all) {
                if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    b.append(" \"").append(((TextView) v).getText()).append('"');
                }
            }
            System.out.println("   pop-up" + b);
        }
        List<com.google.gson.JsonObject> sms = server == null ? new ArrayList<>() : server.store().all("sms_outbox");
        for (; smsSeen < sms.size(); smsSeen++) {
            System.out.println("   (text message to the phone: " + sms.get(smsSeen) + ")");
        }
    }

    /** Finds a view by id name, by its text, or (#N) the Nth editable field. */
    private View find(Activity a, String key, boolean field) {
        List<View> all = new ArrayList<>();
        // a dialog on top of the screen is looked in first
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), all);
        // and so is a pop-up menu
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) collect(popup.getContentView(), all);
        collect(a.getWindow().getDecorView(), all);
        if (key.startsWith("#")) {
            int n = Integer.parseInt(key.substring(1));
            for (View v : all) {
                if (v instanceof EditText && v.isShown() && n-- == 0) return v;
            }
            return null;
        }
        int at = key.lastIndexOf('@');
        if (at > 0 && key.substring(at + 1).matches("\\d+")) {
            // id@N: the Nth (from 0) of the views of that id (a list's rows)
            int n = Integer.parseInt(key.substring(at + 1));
            for (View v : all) {
                if (v.isShown() && key.substring(0, at).equals(idName(v)) && n-- == 0) return v;
            }
            return null;
        }
        for (View v : all) {
            if (v.isShown() && key.equals(idName(v))) return v;
        }
        for (View v : all) {
            if (v.isShown() && v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
                return clickable(v);
            }
        }
        for (View v : all) {
            String id = idName(v);
            if (!field && v.isShown() && v.isClickable() && id != null && id.toLowerCase().contains(key.toLowerCase())) return v;
        }
        return null;
    }

    /** The file of a media store row the app inserted (its DATA column), as the media provider keeps it. */
    private static String mediaFile(android.net.Uri row) {
        String table = row.toString().substring(0, row.toString().lastIndexOf('/'));
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        for (int i = inserts.size() - 1; i >= 0; i--) {
            android.content.ContentValues values = inserts.get(i).getContentValues();
            if (inserts.get(i).getUri().toString().equals(table) && values.containsKey(android.provider.MediaStore.MediaColumns.DATA))
                return values.getAsString(android.provider.MediaStore.MediaColumns.DATA);
        }
        throw new IllegalStateException("no media store row " + row);
    }

    /** The camera the screen (or one of its fragments) has open. */
    private static android.hardware.Camera heldCamera(Activity a) throws IllegalAccessException {
        List<Object> holders = new ArrayList<>();
        holders.add(a);
        if (a instanceof android.support.v4.app.FragmentActivity) {
            holders.addAll(((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments());
        }
        for (Object holder : holders) {
            for (Class<?> c = holder.getClass(); c != null; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (f.getType() == android.hardware.Camera.class) {
                        f.setAccessible(true);
                        if (f.get(holder) != null) return (android.hardware.Camera) f.get(holder);
                    }
                }
            }
        }
        throw new IllegalStateException("no camera open on " + a);
    }

    private final java.util.Set<android.webkit.WebView> pagesLoaded = new java.util.HashSet<>();

    /** A finger taps what it sees: a view of no width or height, or outside its window, is refused. */
    private static void reachable(View v, String name) {
        if (v.getWidth() == 0 || v.getHeight() == 0)
            throw new IllegalStateException("a finger can't reach " + name + ": it has no width or height (" + v + ")");
        if (!v.getGlobalVisibleRect(new android.graphics.Rect()))
            throw new IllegalStateException("a finger can't reach " + name + ": it lies outside the window (" + v + ")");
    }

    private static View clickable(View v) {
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View
                && !(c.getParent() instanceof android.widget.AdapterView)) c = (View) c.getParent();
        return c != null && (c.isClickable() || c.getParent() instanceof android.widget.AdapterView) ? c : v;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() < 0x01000000) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        Activity previous = home ? null : top();
        if (previous != null) {
            controllerOf(previous).pause();
        }
        stack.add(c);
        appTasks();
        inFront(true);
        c.setup();
        if (previous != null && !previous.isFinishing()) {
            controllerOf(previous).stop();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!c.get().isFinishing()) {
            shown = c.get();
            print(c.get());
        }
        return c.get();
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == a) return c;
        return null;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The app's task as the phone's activity manager tells the app (getAppTasks): its top screen, none once all closed. */
    private void appTasks() {
        List<android.app.ActivityManager.AppTask> tasks = new ArrayList<>();
        if (top() != null) {
            android.app.ActivityManager.RecentTaskInfo info = new android.app.ActivityManager.RecentTaskInfo();
            info.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), top().getClass());
            tasks.add(org.robolectric.shadows.ShadowAppTask.newInstance());
            shadowOf(tasks.get(0)).setTaskInfo(info);
        }
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setAppTasks(tasks);
    }

    /** The app's process in front (a screen of it up) or in the background (after home), as the phone tells it. */
    private void inFront(boolean front) {
        home = !front;
        android.app.ActivityManager am = (android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = front ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(java.util.Collections.singletonList(process));
    }

    /**
     * The phone draws its screen every frame: what moves on as it is drawn (a pager turning to a
     * tab's page, a tab row centring its tab) moves on.
     */
    private static void frame(View window) {
        if (window.getWidth() > 0 && window.getHeight() > 0)
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Runs the main looper and background work until nothing changes; starts what was started. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // background work (AsyncTasks, the device and network threads) runs in real time: the
        // screen counts as settled after 1.5 s without a change, at most after 60 s (before a now: step
        // after 0.5 s, the main looper's clock keeping pace with the wall clock)
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000;
        while (System.currentTimeMillis() < end) {
            if (processEnded) throw new ProcessEnded();
            boolean changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(atOnce ? 50 : 200));
            if (top() != null) frame(top().getWindow().getDecorView());
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    android.content.pm.ResolveInfo in = app.getPackageManager().resolveActivity(next, 0);
                    if (in == null) {
                        // another app's (the camera's, the gallery's): a step plays it
                        System.out.println("(intent for another app: " + next + ")");
                        elsewhere = next;
                        elsewhereFrom = top();
                        continue;
                    }
                    // a screen of the app's own, by its intent filter
                    asked.put(launch(new Intent(next).setClassName(in.activityInfo.packageName, in.activityInfo.name)), next);
                    changed = true;
                    continue;
                }
                launch(next);
                changed = true;
            }
            // a service the app starts (or an alarm it set starts) runs as on a phone, until it stops
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
                changed = true;
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                android.app.Service s = services.remove(next.getComponent().getClassName());
                if (s != null) s.onDestroy();
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    appTasks();
                    c.pause().stop().destroy();
                    Intent result = shadowOf(c.get()).getResultIntent();
                    if (result != null && (result.getData() != null || result.getExtras() != null)) {
                        StringBuilder extras = new StringBuilder();
                        for (String key : result.getExtras() == null ? java.util.Collections.<String>emptySet() : result.getExtras().keySet()) {
                            Object value = result.getExtras().get(key);
                            if (value != null && value.getClass().isArray()) {
                                List<Object> items = new ArrayList<>();
                                for (int n = 0; n < java.lang.reflect.Array.getLength(value); n++) items.add(java.lang.reflect.Array.get(value, n));
                                value = items;
                            }
                            extras.append(' ').append(key).append('=').append(value);
                        }
                        System.out.println("   result to its caller:" + (result.getData() != null ? " " + result.getDataString() : "") + extras);
                    }
                    if (wasTop && !stack.isEmpty()) {
                        returnResult(c.get(), asked.getOrDefault(c.get(), c.get().getIntent()), stack.get(stack.size() - 1).get());
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            if (changed) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > (atOnce ? 500 : 1500)) {
                break;
            }
        }
        printNotices();
        Activity a = top();
        if (a != null && a != shown) {
            shown = a;
            print(a);
        } else if (a == null && shown != null) {
            shown = null;
            System.out.println("== no activity left: the app has closed");
        }
    }

    /** The services the app started that run, by class (the device service is the devices' one). */
    private final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    private int startId;

    /** The phone creates a started service once and hands it each start; one that stops itself ends. */
    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        services.putIfAbsent(com.sellarel.mcloud.background.MMeasureService.class.getName(), Devices.measureService());
        android.app.Service s = services.get(name);
        if (s == null) {
            s = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create().get();
            services.put(name, s);
        }
        s.onStartCommand(intent, 0, ++startId);
        if (shadowOf(s).isStoppedBySelf()) {
            services.remove(name);
            s.onDestroy();
        }
    }

    /** A screen started for a result hands its result to the screen under it, as it closes. */
    private static void returnResult(Activity done, Intent request, Activity caller) {
        org.robolectric.shadows.ShadowActivity finished = shadowOf(done);
        try {
            shadowOf(caller).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: nothing goes back
        }
    }

    private void print(Activity a) throws Exception {
        System.out.println("== screen " + a.getClass().getName());
        View root = a.getWindow().getDecorView();
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (!v.isShown()) continue;
            String id = idName(v);
            String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : null;
            if (id == null && (text == null || text.isEmpty())) continue;
            System.out.println("   " + v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && !text.isEmpty() ? " \"" + text + "\"" : ""));
        }
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File f = new File(screens, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + f.getPath());
    }
}
