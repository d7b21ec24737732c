/*
 * Manages the current account's alarm clocks on top of a ClockDao model created for that account.
 * It stores, deletes and queries clocks. After each store or delete it calls notifyChanged and
 * asks AlarmService to refresh with the action "action_refresh_alarm". It also shows a measurement
 * reminder dialog for a clock and builds the countdown text reported after saving. Finally, it
 * seeds two default clocks once per account and records that in a shared AlarmConfigDao so the
 * seeding is not repeated.
 */
package com.sellarel.cloud.clock.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.clock.AlarmService;
import com.sellarel.cloud.clock.dao.AlarmConfigDao;
import com.sellarel.cloud.clock.dao.ClockDao;
import com.sellarel.cloud.clock.util.ClockUtils;
import com.sellarel.cloud.dialog.global.GlobalDialogUtil;
import com.sellarel.cloud.login.SplashScreenActivity;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.ActivityUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Clock;
import com.sellarel.mcloud.data.bean.dbtable.DefAlarmConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟控制器：
 * 1.负责闹钟添加、删除、更新等操作。
 */
public class ClockController extends BaseController implements ClockSaver {

    /**
     * Shared by every controller instance; it records, per account and version, which default
     * clocks were seeded, and is read by isDefaultConfigHandled and rewritten by
     * saveDefaultConfig.
     */
    private static AlarmConfigDao clockStore = new AlarmConfigDao();
    /**
     * Application context from CloudApplication, used for resources, the global dialog, and
     * starting the service and the launcher activity.
     */
    private Context context;

    /**
     * Binds the controller to the account current at construction, which getAccount returns when
     * default clocks are built and recorded.
     */
    public ClockController() {
        context = CloudApplication.getApplicationInstance();
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * The model is the ClockDao from createDao, which is why dao() can cast getModel() to
     * ClockDao.
     */
    @Override
    protected Clearable createModel() {
        return createDao();
    }

    /** The model, the DAO of the account's clocks (see createDao). */
    private ClockDao dao() {
        return (ClockDao) getModel();
    }

    /**
     * Builds the text passed to TimeTextCallback: for a one-time clock the stored HH:mm time,
     * otherwise the time left until the next ring. Example: a daily clock at 08:00 saved at 07:00
     * leaves about 3 600 000 ms, which formatDuration renders in its hour format. Returns an empty
     * string for a null clock.
     */
    private String formatDisplayTime(Clock clock) {
        String time = "";
        if (clock == null) {
            Logger.d("health_clock", "getDisplayTime clock can not be null");
        } else {
            String clockTime = clock.getClockTime();
            int repetition = clock.getRepetition();
            // Repetition is the weekday bitmask read by ClockUtils; zero means no repeat day is
            // set.
            if (repetition == 0) {
                //一次性闹钟显示具体时间。
                time = String.format(CloudApplication.getApplicationInstance().getResources().getString(R.string.remind_next_time), clockTime);
            } else {
                //周期性闹钟显示“距离”。
                Long nextAlarmTime = ClockUtils.nextAlarmTime(ClockUtils.clockTimeToMillis(clockTime), repetition);
                long difference = nextAlarmTime - System.currentTimeMillis();
                time = String.format(CloudApplication.getApplicationInstance().getResources().getString(R.string.remind_next_time_start), ClockUtils.formatDuration(difference));
            }
        }
        return time;
    }

    /**
     * 弹出闹钟的测量提醒对话框。
     *
     * @param clock    要提醒的闹钟对象。
     * @param listener 点击对话框后的回调。
     */
    public void addOrUpdateClock(final Clock clock, final OnCompleteListener listener) {
        // Stores nothing; shows a global dialog titled with the measurement reminder, whose body
        // is the clock time and the label on two lines, and a null or empty label leaves the
        // second line empty. The clock must not be null, since its label is read directly.
        final String clockLabel;
        if (TextUtils.isEmpty(clock.getLabel()))
            clockLabel = "";
        else
            clockLabel = clock.getLabel();
        GlobalDialogUtil.showGlobalDialog(context, context.getText(R.string.reminder_measure)
                .toString(), clock.getClockTime() + "\n" + clockLabel, new GlobalDialogUtil.onGlobalClickListener() {
            @Override
            public void onClick() {
                // On each click the listener gets result code 0 and no data, before the app may be
                // reopened.
                if (listener != null) {
                    listener.onComplete(0, null);
                }
                //判断进程
                if (!ActivityUtil.isAppRunning(context)) {
                    //APP未在运行则打开起始页
                    openLauncherActivity();
                }
            }
        });
    }

    /**
     * Opens SplashScreenActivity as the MAIN/LAUNCHER entry; FLAG_ACTIVITY_NEW_TASK is required
     * because context is the application context, not an Activity.
     */
    private void openLauncherActivity() {
        Intent intent = new Intent();
        intent.setClass(context, SplashScreenActivity.class);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setAction("android.intent.action.MAIN");
        // 在新任务中启动，必要时重置任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /**
     * Creates the clock DAO attached to the account current at call time; BaseController obtains
     * it through createModel.
     */
    protected ClockDao createDao() {
        ClockDao clockDao = new ClockDao();
        clockDao.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return clockDao;
    }

    /**
     * Invalidates the clock, then flushes it through the DAO, the same order saveDefaultConfig
     * uses for new clocks. The callback receives the countdown text only when the callback is set
     * and the clock is switched on, while listeners are notified and the alarm service is
     * refreshed in every case.
     */
    @Override
    public void addOrUpdateClock(Clock clock, TimeTextCallback callback) {
        final ClockDao read = dao();
        clock.invalidate();
        read.flush(clock);
        Logger.e("clock", "--->addOrUpdateClock");
        notifyChanged();

        if (callback != null && clock.isSwitchState()) {
            callback.onTextReady(formatDisplayTime(clock));
        }

        launchClockService(context, "action_refresh_alarm");
    }

    /**
     * A null clock is logged and ignored, without notifying listeners or refreshing the service.
     */
    public void deleteClock(Clock clock) {
        if (clock == null) {
            Logger.w("health_clock",
                    "ClockController-->删除的闹钟对象为空");
            return;
        }
        dao().delete(clock);
        notifyChanged();
        launchClockService(context, "action_refresh_alarm");

    }

    /**
     * Returns only the clocks whose switch state equals the argument.
     */
    public List<Clock> queryClocks(boolean ClockState) {
        return dao().readBySwitchState(ClockState);
    }

    /**
     * A null list from the DAO counts as zero clocks.
     */
    public int getClockCount() {
        return dao().read() == null ? 0 : dao().read().size();
    }

    public Clock getClock(int clockId) {
        return dao().readById(clockId);
    }

    /**
     * Deletes every clock in the DAO as a side effect, then logs whatever deleteAll returned.
     */
    public void logDeleteResult() {
        Logger.d("health_clock", "delete result:" + dao().deleteAll());
    }

    /**
     * Static so callers need no controller instance; the intent carries only the action, and each
     * call in this class passes "action_refresh_alarm".
     */
    public static void launchClockService(Context context, String action) {
        Intent intent = new Intent(context, AlarmService.class);
        Logger.e("health_clock", "launchClockService：" + action);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * Builds two switched-off clocks for the current account that repeat every day: 0x7f sets bits
     * 0 to 6, Sunday through Saturday in ClockUtils.toWeekdayArray.
     */
    private List<Clock> createDefaultClocks() {
        List<Clock> clocks = new ArrayList<>();

        Clock clockMorning = new Clock();
        clockMorning.setAccountID(getAccount().getId());
        clockMorning.setSwitchState(false);
        clockMorning.setLabel(context.getResources().getString(R.string.blood_pressure_morning));
        clockMorning.setRepetition(0x7f);
        clockMorning.setSwitchState(false);
        clockMorning.setClockTime(ClockUtils.formatTime(8, 0));
        // Timemillis holds the HH:mm digits as an integer, not milliseconds: "08:00" becomes
        // "0800" and then 800, and the 16:30 clock below gets 1630.
        clockMorning.setTimemillis(Integer.valueOf(clockMorning.getClockTime().replace(":", "")));

        Clock clockSunset = new Clock();
        clockSunset.setAccountID(getAccount().getId());
        clockSunset.setSwitchState(false);
        clockSunset.setRepetition(0x7f);
        clockSunset.setSwitchState(false);
        clockSunset.setLabel(context.getResources().getString(R.string.blood_pressure_sunset));
        clockSunset.setClockTime(ClockUtils.formatTime(16, 30));
        clockSunset.setTimemillis(Integer.valueOf(clockSunset.getClockTime().replace(":", "")));

        clocks.add(clockMorning);
        clocks.add(clockSunset);

        return clocks;
    }

    /**
     * Version 1 is the only default-config version handled; seeding runs only while no record
     * exists for this account and version, and the second check just logs whether the record now
     * exists.
     */
    public void checkDefaultConfig() {
        Logger.i("health_clock", "clock--->检查是否有默认闹钟的配置策略");
        if (!isDefaultConfigHandled(1)) {
            saveDefaultConfig(1);
        }
        Logger.i("health_clock", "clock--->最新的配置策略是否被处理:" + isDefaultConfigHandled(1));
    }


    private boolean isDefaultConfigHandled(final int version) {
        return clockStore.existsWithVersion(getAccount(), version);
    }

    /**
     * Deletes the account's earlier config records, stores each default clock through the clock
     * DAO, and pairs it with a DefAlarmConfiguration naming account, version and clock id; all
     * records are flushed together after the loop, then listeners are notified.
     */
    private void saveDefaultConfig(final int version) {
        List<DefAlarmConfiguration> configs = new ArrayList<>();
        clockStore.deleteByAccount(getAccount());
        Logger.i("health_clock",
                "清空数据库中ClockModifiedRecord记录；注意，并不清空闹钟配置文件");

        for (final Clock clock : createDefaultClocks()) {

            clock.invalidate();

            Logger.i("health_clock",
                    "将新的配置的闹钟列表，新增入闹钟配置文件中；仅关联账号。");
            dao().flush(clock);

            DefAlarmConfiguration alarmConfiguration = new DefAlarmConfiguration();
            alarmConfiguration.setAccount(getAccount());
            alarmConfiguration.setVersion(version);
            // Read after the flush, so the record carries the id the clock holds once stored.
            alarmConfiguration.setClockID(clock.getId());
            alarmConfiguration.invalidate();
            configs.add(alarmConfiguration);
        }

        clockStore.flush(configs);
        Logger.i("health_clock",
                "新增入闹钟的新增配置记录中");
        notifyChanged();
    }
}
