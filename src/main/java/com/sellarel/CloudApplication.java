/*
 * Sets up the app's process-wide services and handles crashes. onCreate checks the process name
 * and, only in the main process, stores the static instance, initializes the cloud, location,
 * measure and network managers, starts MMeasureService and records the screen size; every other
 * process only logs. Once installed as the default handler, uncaughtException fills the shared
 * deviceInfo map from package info and Build fields, writes a crash file, and schedules either the
 * splash screen or ErrorLogActivity through AlarmManager before exiting the process.
 * exitApplication(true) tears the managers down through releaseResources and then exits.
 */
package com.sellarel;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.os.StrictMode.VmPolicy;
import android.support.multidex.MultiDex;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.sellarel.cloud.BaseApplication;
import com.sellarel.cloud.base.util.ActivityMonitor;
import com.sellarel.cloud.dialog.ErrorLogActivity;
import com.sellarel.cloud.login.SplashScreenActivity;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ActivityUtil;
import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.manager.CloudManager;
import com.sellarel.mcloud.network.NetworkClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Application Context,负责单例对象的创建和释放。
 */
public class CloudApplication extends BaseApplication implements Thread.UncaughtExceptionHandler {

    public final static String TAG = CloudApplication.class.getSimpleName();

    private static CloudApplication instance;

    public static boolean isOxygenMeasuring = false;

    public static boolean isFetalHeartRecording = false;

    public static boolean isFetalMovementMeasuring = false;

    /**
     * 设备信息
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    /**
     * Produces hyphen-separated year-month-day-hour-minute-second text for crash file names, so
     * the names contain no colons.
     */
    private DateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * @return An static variable for current instance
     */
    public static CloudApplication getApplicationInstance() {
        // instance is assigned only in the main-process branch of onCreate, so this returns null
        // before that point and in every other process.
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the time onCreate starts initializing managers.
        MultiDex.install(this);
    }

    @SuppressLint("NewApi")
    protected void setStrictMode() {
        // Strict Mode
        if (AppConfig.DEBUG) {
            // StrictMode exists from API 9, and both policies only log violations; they never
            // crash the app.
            if (Build.VERSION.SDK_INT >= 9) {
                ThreadPolicy newThread = new ThreadPolicy.Builder().detectAll()
                        .penaltyLog().build();
                StrictMode.setThreadPolicy(newThread);
                if (Build.VERSION.SDK_INT >= 11) {
                    StrictMode.setVmPolicy(new VmPolicy.Builder()
                            .penaltyLog()
                            .detectAll()
                            .build());
                } else {
                    StrictMode.setVmPolicy(new VmPolicy.Builder().penaltyLog()
                            .detectAll().build());
                }
            }
        }
    }

    /**
     * 通过反射将 ViewConfiguration 的 sHasPermanentMenuKey 置为 false。
     */
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // getDeclaredField throws NoSuchFieldException rather than returning null, so a
            // missing field ends up in the catch below and start-up continues.
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }

        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * 仅在主进程中进行初始化，其他进程只记录日志。
     */
    @Override
    public void onCreate() {

        // Every process of the app runs this Application's onCreate, so the pid's process name
        // decides whether the full initialization runs.
        String processName = ActivityUtil.getProcessName(this, android.os.Process.myPid());
        // The main process is matched by its exact name, while the auxiliary processes are matched
        // by suffix with contains.
        if ("com.sellarel.newmcloud".equals(processName)) {
            disablePermanentMenuKey();
            // 开启应用程序StrictMode验证
            setStrictMode();
            // disablePermanentMenuKey and setStrictMode run before super.onCreate, so the
            // StrictMode policies are already active during base-class initialization.
            super.onCreate();
            // instance is set before any manager is initialized, so getApplicationInstance and
            // getStringById return usable values to code those managers run during init.
            instance = this;
            if (!AppConfig.DEBUG) {
                // The handler is installed only when AppConfig.DEBUG is off. In those builds the
                // error log screen appears only if AppConfig.showErrorLog is set.
                Thread.setDefaultUncaughtExceptionHandler(this);
            }
            // 初始化CloudManager
            CloudManager.init(this);
            // 初始化定位服务
            CloudLocationClient.init(this);
            // The managers are initialized before the service starts and before the network
            // client; releaseResources tears them down in roughly the same order.
            MeasureManager.init(this);
            // 启动测量服务
            startMeasureService();
            // 初始化网络
            NetworkClient.init(this);

            initScreenSize();

        } else if (processName.contains(":MediaPlayerService")) {
            Logger.info(TAG, processName + ":忽略初始化");
        } else if (processName.contains(":DefenderService")) {
            Logger.info(TAG, processName + ":忽略初始化");
        } else {
            Logger.warn(TAG, processName + ":忽略初始化" + "<未知第三方独立进程>");
        }
    }

    private void startMeasureService() {
        // A failure to start the service is logged and swallowed, so the rest of onCreate still
        // runs.
        try {
            final Intent startIntent = new Intent(this, MMeasureService.class);
            startService(startIntent);
        } catch (Exception e) {
            Logger.error(TAG, "failed to start measure service", e);
        }
    }

    /**
     * Called only from releaseResources, to stop the service that startMeasureService started.
     */
    private void stopMeasureService() {
        final Intent startIntent = new Intent(this, MMeasureService.class);
        stopService(startIntent);
    }

    /**
     * Written once from onCreate in the main process only; the values stay 0 in other processes
     * and are not refreshed later, for example after a rotation.
     */
    @Deprecated
    public static int screenWidth;
    @Deprecated
    public static int screenHeight;

    /**
     * 初始化屏幕
     */
    @Deprecated
    @SuppressLint("NewApi")
    private void initScreenSize() {
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to the
        // deprecated getWidth and getHeight.
        if (isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2)) {
            Point outSize = new Point();
            display.getSize(outSize);
            screenWidth = outSize.x;
            screenHeight = outSize.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }


    /**
     * immediately 为 true 时调用{@link #releaseResources()} 并结束进程，否则只触发 GC。
     */
    public void exitApplication(boolean immediately) {
        // With true, the process ends after cleanup; with false, nothing is released and the JVM
        // only receives a GC hint.
        if (immediately) {
            releaseResources();
            System.exit(0);
        } else {
            System.gc();
        }
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // ImageLoader.release, called last, has an empty body, so that call does nothing.
        MeasureManager.release();
        // 停止后台接收数据的服务
        stopMeasureService();

        CloudManager.release();
        // 释放网络
        NetworkClient.release();

        ActivityMonitor.release();

        ImageLoader.release();
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        // Both branches call handleCrash first, so deviceInfo is filled before either schedule
        // method builds the log text. With DEBUG off, a false showErrorLog restarts the app at the
        // splash screen, and a true one opens the error log screen.
        if (!AppConfig.showErrorLog && !AppConfig.DEBUG) {
            handleCrash(throwable);
            scheduleSplashScreen(throwable);
        } else {
            handleCrash(throwable);
            scheduleErrorLogActivity(throwable);
        }

        // The alarm is already registered with AlarmManager, so it still fires after this process
        // exits and starts the chosen activity in a new process.
        System.exit(0);
        System.gc();
    }

    /**
     * 稍后启动崩溃日志Activity
     *
     * @param throwable
     */
    private void scheduleErrorLogActivity(Throwable throwable) {

        // buildCrashLog is evaluated again here, so the extra holds the device info followed by
        // the full stack trace.
        final Intent errorIntent = new Intent(getApplicationContext(), ErrorLogActivity.class);
        errorIntent.putExtra("stackLog", buildCrashLog(throwable));

        // 100 毫秒后启动
        PendingIntent schedulePendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, errorIntent,
                PendingIntent.FLAG_ONE_SHOT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                schedulePendingIntent);
    }

    /**
     * 创建程序重启动日程。
     *
     * @param throwable
     */
    private void scheduleSplashScreen(Throwable throwable) {
        // 重启应用程序
        final Intent errorIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        // The splash screen receives the same log text under this key that the error screen
        // receives under stackLog.
        errorIntent.putExtra("key:error_log", buildCrashLog(throwable));

        // 100 毫秒后启动
        PendingIntent schedulePendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, errorIntent,
                PendingIntent.FLAG_ONE_SHOT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                schedulePendingIntent);
    }

    /**
     * 自定义错误处理：收集错误信息，写入日志文件。<br/>
     *
     * @param throwable
     * @return true:如果处理了该异常信息，否则返回false。
     */
    private boolean handleCrash(Throwable throwable) {
        // A null throwable returns false without collecting or writing anything. Both callers
        // ignore the return value.
        if (throwable == null) {
            return false;
        }
        // 收集设备参数信息
        collectPackageInfo(getApplicationContext());
        // 日志打印输出到本地
        writeCrashFile(throwable);
        return true;
    }

    /**
     * 收集程序崩溃的设备信息.
     *
     * @param context
     */
    private void collectPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the four-letter string "null", and versionCode
                // is stored as its decimal text.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (NameNotFoundException e) {
            Logger.error(TAG, "an error occured when collect package info", e);
        }
        // Every field declared on Build is read with get(null), which only works for static
        // fields. A field that throws, or whose value is null and fails in toString, is logged and
        // skipped without stopping the loop. Keys are the field names, so a later crash overwrites
        // the earlier entries.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Logger.debug(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Logger.error(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    private String buildCrashLog(final Throwable throwable) {
        // The device lines come first and the stack trace follows; both writeCrashFile and the
        // schedule methods use this format.
        return formatDeviceInfo() + getStackTraceString(throwable);
    }

    private String formatDeviceInfo() {
        final StringBuilder tReportBuilder = new StringBuilder();
        // HashMap iteration order is unspecified, so the key=value lines, such as versionCode=12
        // followed by a newline, come in no fixed order.
        final Iterator<String> iterator = deviceInfo.keySet().iterator();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            final String value = deviceInfo.get(key);
            tReportBuilder.append(key).append("=").append(value).append("\n");
        }

        return tReportBuilder.toString();
    }

    private String getStackTraceString(final Throwable pThrowable) {
        final Writer tMyWriter = new StringWriter();
        final PrintWriter mPrintWriter = new PrintWriter(tMyWriter);
        pThrowable.printStackTrace(mPrintWriter);

        // After the main trace, the loop follows getCause until it is null and prints each cause's
        // own full trace.
        Throwable tThrowable = pThrowable.getCause();
        while (tThrowable != null) {
            tThrowable.printStackTrace(mPrintWriter);
            tThrowable = tThrowable.getCause();
        }

        // Closing the PrintWriter flushes it into the StringWriter before the text is read.
        mPrintWriter.close();

        return tMyWriter.toString();
    }

    /**
     * 保存错误信息到文件中
     *
     * @param throwable
     * @return 返回文件名称, 出错时返回null.
     */
    private String writeCrashFile(Throwable throwable) {
        try {
            long timestamp = System.currentTimeMillis();
            String time = fileNameFormat.format(new Date());
            // For example, crash-<formatted time>-<epoch millis>.txt; the millisecond suffix keeps
            // two crashes within the same second apart.
            String fileName = "crash-" + time + "-" + timestamp + ".txt";
            // When external storage is not mounted, nothing is written, but the file name is still
            // returned; null comes back only when an exception is caught.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getPath() + "/sellarel/" + "log";
                File dir = new File(path);
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the directory cannot be created, the
                    // FileOutputStream constructor throws and the method returns null.
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + "/" + fileName);
                try {
                    // getBytes uses the platform default charset, and the finally block closes the
                    // stream even if the write throws.
                    fos.write(buildCrashLog(throwable).getBytes());
                } finally {
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            Logger.error(TAG, "an error occured while writing file...", e);
        }

        return null;
    }

    public static boolean isSdkAtLeast(int n) {
        return Build.VERSION.SDK_INT >= n;
    }

    /**
     * 通过给定的Id，获取字符串资源
     *
     * @param id
     * @return
     */
    public static String getStringById(int id) {
        // Requires the main-process onCreate to have already run; otherwise getApplicationInstance
        // returns null and this call throws NullPointerException.
        return getApplicationInstance().getString(id);
    }
}
