/*
 * Turns stored alarm entities into exact wake-up broadcasts through AlarmManager, and cancels them
 * again. schedule maps the entity's period code to milliseconds and computes one next trigger time
 * per entry of its semicolon-separated hour/minute list. It then registers one broadcast per time,
 * with request code alarmClockCode*10000 + position. cancelAll rebuilds the same codes from the
 * count of periodTimes entries, so both must keep that numbering. Every trigger time counts from
 * local midnight of the start date or of today, plus minutes of day. A time is kept only if it
 * falls before the end of the finish date.
 */
package com.sellarel.mcloud.alarm.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.data.bean.dbtable.AlarmClockEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟调度工具类，负责计算以下事项：<br/>
 * <ul>
 * <li>如果是指定周期循环的闹铃，计算下一次的重复点</li>
 * <li>如果是每天循环，那么计算当天已过的时间，准备开启下一天的循环</li>
 * </ul>
 */

public class AlarmScheduler {

    /** Calendar.DAY_OF_WEEK (1 = Sunday) to the plan's week number (1 = Monday ... 7 = Sunday). */
    private static final int[] DAY_OF_WEEK_INDEX = {
            0, 7, 1, 2, 3, 4, 5, 6
    };

    /**
     * Locks on the class so two batch schedules do not interleave; schedule skips entities that
     * are switched off or yield no times.
     */
    public static synchronized void scheduleAll(Context context, List<AlarmClockEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        for (AlarmClockEntity clock : entities) {
            Logger.log("started>>",clock.getPeriodTimes());
            schedule(context, clock);
        }
    }

    public static void schedule(Context context, AlarmClockEntity clock) {
        if (clock == null || !clock.isOnOff()) {
            return;
        }
        // An unknown period code gives 0, which matches no branch in computeTriggerTimes, so
        // nothing is scheduled.
        long periodMillis = periodFromCode(clock.getPeriod());
        List<Long> triggerTimeMillis = computeTriggerTimes(periodMillis, clock);
        if (triggerTimeMillis == null || triggerTimeMillis.isEmpty()) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Position starts at 1 and counts only the times actually kept, so a clock with code 3 and
        // two times registers 30001 and 30002; cancelAll cancels 1..n for n periodTimes entries,
        // which covers every code used here since at most n times are kept.
        int index = 1;
        for (long timeMillis : triggerTimeMillis) {
            // 测试打印，只打印时间信息
            if (AppConfig.DEBUG) {
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(timeMillis);
                String setDate = "" + calendar2.get(Calendar.YEAR) + "-";
                // Calendar.MONTH is zero-based, hence the +1.
                setDate += (calendar2.get(Calendar.MONTH) + 1) + "-";
                setDate += (calendar2.get(Calendar.DAY_OF_MONTH)) + "-";
                setDate += calendar2.get(Calendar.HOUR_OF_DAY) + "-";
                setDate += calendar2.get(Calendar.MINUTE);
                Logger.log("setDate>>", setDate);
            }

            Intent intent = new Intent("com.sellarel.newmcloud.clock.AlarmClockBroadcastReceiver");
            intent.putExtra("startTime", timeMillis);
            intent.putExtra("periodTime", periodMillis);
            // 自定义请求码
            intent.putExtra("requestCode", clock.getAlarmClockCode() * 10000 + index);
            intent.putExtra("finishTime", clock.getFinishData());
            intent.putExtra("alarm_hint", clock.getAlarmHint());// requestcode通过参数传过去
            // FLAG_UPDATE_CURRENT with an equal intent and code overwrites the extras of an
            // earlier registration, and AlarmManager replaces an alarm set with a matching
            // PendingIntent, so rescheduling does not stack duplicates.
            setAlarmCompat(alarmManager, timeMillis,
                    PendingIntent.getBroadcast(context, (clock.getAlarmClockCode() * 10000 + index), intent, PendingIntent.FLAG_UPDATE_CURRENT));
            index++;
        }
    }

    /**
     * 根据给定参数，计算出此闹铃的下一次触发时间点。 注意几个常量：1天的毫秒数 86400000 1小时的毫秒数 3600000 1分的毫秒数 60000
     *
     * @param period    周期（毫秒）
     * @param entity    实体类
     * @return 返回计算后的时间点
     */
    private static List<Long> computeTriggerTimes(long period, AlarmClockEntity entity) {
        List<Long> triggerTimes = new ArrayList<>();
        String hourMinutesS = entity
                .getHourMinutes();
        String periodTimesS = entity.getPeriodTimes();
        // Missing lists yield an empty result rather than an error.
        if (TextUtils.isEmpty(hourMinutesS) || TextUtils.isEmpty(periodTimesS)) {
            return triggerTimes;
        }
        List<String> hourMinutes = Arrays
                .asList(hourMinutesS.split(";"));
        List<String> periodTimes = Arrays.asList(periodTimesS
                .split(";"));
        // Hour/minute entries and weekday entries are paired by index; a count mismatch drops the
        // whole alarm.
        if (hourMinutes.size() != periodTimes.size()) {
            return triggerTimes;
        }
        List<Integer> hourMin = parseHourMinutes(hourMinutes);
        List<Integer> periodT = parsePeriodTimes(periodTimes);
        String startDate = entity.getStartDate();
        String finishDate = entity.getFinishData();
        // Both dates parse to local midnight of that day.
        Calendar startCalendar = parseDate(startDate);
        Calendar nowCalendar = startOfToday();
        Calendar finishCalendar = parseDate(finishDate);

        // Hourly periods anchor at start date plus minutes of day, then step forward whole periods
        // past now; e.g. anchor 08:00, now 11:30, period 2 h: 3.5 h / 2 h = 1, +1 = 2 periods,
        // giving 12:00. The weekday list is not used here.
        if (period > 0 && period < 86400000L) { // 小时
            for (int hm : hourMin) {
                // 开始日期的时分起，每个周期一次
                long cyDate = startCalendar.getTimeInMillis() + hm * 60000L;
                if (cyDate < System.currentTimeMillis()) {//已经过去，顺延到下一个周期点
                    cyDate += ((System.currentTimeMillis() - cyDate) / period + 1) * period;
                }
                // Keeps times up to the end of the finish date: its midnight plus one day,
                // exclusive.
                if (cyDate < finishCalendar.getTimeInMillis() + 86400000L) {
                    triggerTimes.add(cyDate);
                }
            }
        } else if (period == 86400000L) { // 天
            for (int hm : hourMin) {
                long cyDate;
                // 开始日期的时分+时间差
                if (startCalendar.getTimeInMillis() + hm * 60000L < System.currentTimeMillis()) {//开始日期已经过去了
                    if (nowCalendar.getTimeInMillis() + hm * 60000L < System.currentTimeMillis()) {//开始日期的时间差已经过去
                        //过去开始日期为一次，时间差复用[开始日期+1天,一直重复]
                        cyDate = nowCalendar.getTimeInMillis() + hm * 60000L + 86400000L;
                    } else {//开始日没过去，时间差内的日
                        cyDate = nowCalendar.getTimeInMillis() + hm * 60000L;
                    }
                } else {//开始日期没过去，时间差内的日
                    cyDate = startCalendar.getTimeInMillis() + hm * 60000L;
                }
                if (cyDate < finishCalendar.getTimeInMillis() + 86400000L) {
                    triggerTimes.add(cyDate);
                }
            }
        } else if (period == 172800000L) { // 两天
            // Distance from today's midnight to the start date's midnight; positive means the
            // start date is after today, zero means today.
            long sbTime = startCalendar.getTimeInMillis()
                    - nowCalendar.getTimeInMillis();
            for (int hm : hourMin) {
                long cyDate;
                // 开始日期的时分+时间差
                if (sbTime > 0) {//开始日期没过去
                    cyDate = startCalendar.getTimeInMillis() + hm * 60000L;
                } else {//开始日期已经过去
                    cyDate = nowCalendar.getTimeInMillis()
                            + (period + sbTime % period) % period + hm * 60000L;
                    if (cyDate < System.currentTimeMillis()) {//今天的时间已过，顺延一个周期
                        // Adding a full period keeps the same rhythm, landing two days later.
                        cyDate += period;
                    }
                }
                if (cyDate < finishCalendar.getTimeInMillis() + 86400000L) {
                    triggerTimes.add(cyDate);
                }
            }
        } else if (period == 604800000L || period == 1209600000L // 周，至少是7天
                || period == 1814400000L || period == 2419200000L) {
            for (int i = 0; i < hourMin.size(); i++) {
                // Target weekday for this entry, 1 = Monday ... 7 = Sunday.
                int periodX = periodT.get(i);

                int startCY1 = DAY_OF_WEEK_INDEX[startCalendar
                        .get(Calendar.DAY_OF_WEEK)];
                int nowCY1 = DAY_OF_WEEK_INDEX[nowCalendar
                        .get(Calendar.DAY_OF_WEEK)];
                // 开始日期的时分+时间差
                long cyDate = startCalendar.getTimeInMillis()
                        + 60000L * hourMin
                        .get(i);
                long cyDateFirstReq = nowCalendar.getTimeInMillis()
                        + 60000L * hourMin
                        .get(i);
                // Cycle length in days (7, 14, 21 or 28), used to wrap when the target weekday
                // comes before the reference day.
                int cyFirstEL = (int) (period / 86400000L);
                // Compares the start date's midnight, so a start date of today counts as already
                // begun.
                if (startCalendar.getTimeInMillis() > System
                        .currentTimeMillis()) {//开始日期没过去
                    // 开始即为循环点
                    if (startCY1 == periodX) {
                    } else if (startCY1 < periodX) {//开始日期在设定的起始日之前
                        cyDate += (periodX - startCY1) * 86400000L;
                    } else {//开始日在设定的起始日之后
                        // E.g. start Wednesday (3), target Monday (1): weekly gives 7 + (1 - 3) =
                        // 5 days, the next Monday; a 14-day cycle gives 12 days, skipping a week.
                        cyDate += (cyFirstEL + (periodX - startCY1)) * 86400000L;
                    }
                } else {//开始日期已经过去
                    // For a plain weekly cycle a passed start date no longer matters: the next
                    // target weekday from today is used, or next week if today's time has gone by.
                    if (period == 604800000L) {//周期为7天
                        if (nowCY1 == periodX) {//在设定参照日
                            if (cyDateFirstReq > System.currentTimeMillis()) {//未过去
                                cyDate = cyDateFirstReq;
                            } else {//过去了，时间差+周期
                                cyDate = cyDateFirstReq + period;
                            }
                        } else if (nowCY1 < periodX) {//在设定参照日之前
                            cyDate = cyDateFirstReq + (periodX - nowCY1) * 86400000L;
                        } else {//在设定参照日之后
                            cyDate = cyDateFirstReq + (cyFirstEL + (periodX - nowCY1)) * 86400000L;
                        }
                    } else {
                        // For 14, 21 or 28-day cycles the phase comes from the start date: (start
                        // - today) is zero or negative and Java's % keeps that sign, so the anchor
                        // moves forward by whole periods to at most one period before today. E.g.
                        // start 10 days ago, 14-day cycle: -10d % 14d = -10d, so the anchor stays
                        // the start date.
                        cyDate = cyDateFirstReq + (startCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis()) % period;

                        // The same weekday shift as for a future start is applied, then one period
                        // is added if the result is not after now; continuing the example with
                        // start Wednesday and target Monday, -10d + 12d = +2d, already ahead, so
                        // kept.
                        if (startCY1 == periodX) {
                            if (cyDate > System.currentTimeMillis()) {
                            } else {
                                cyDate += period;
                            }
                        } else if (startCY1 < periodX) {
                            cyDate += (periodX - startCY1) * 86400000L;
                            if (cyDate > System.currentTimeMillis()) {
                            } else {
                                cyDate += period;
                            }
                        } else {
                            cyDate += (cyFirstEL + (periodX - startCY1)) * 86400000L;
                            if (cyDate > System.currentTimeMillis()) {
                            } else {
                                cyDate += period;
                            }
                        }
                    }
                }
                if (cyDate < finishCalendar.getTimeInMillis() + 86400000L) {
                    triggerTimes.add(cyDate);
                }
            }
        }

        return triggerTimes;
    }

    /**
     * Uses the default time zone; on a ParseException the error is logged and the calendar keeps
     * the current date and time.
     */
    public static Calendar parseDate(String date) {
        // 字符串转换成指定日期
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            Logger.log("AlarmClockUtils", "闹铃日期转换错误");
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Reference point for "today" in the daily, two-day and weekly branches.
     */
    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 将HHmm格式的时间转成当天的分钟数
     */
    private static List<Integer> parseHourMinutes(List<String> hourMinutes) {
        List<Integer> hourMin = new ArrayList<>();
        for (String hm : hourMinutes) {
            // Entries are HHmm integers, e.g. "0830" → 830 → 8*60 + 30 = 510 minutes; each must
            // parse as an integer.
            int hmTime = Integer.valueOf(hm);
            int hours = (hmTime / 100);
            hours *= 60;
            int time = hmTime % 100;
            hours += time;
            hourMin.add(hours);
        }
        return hourMin;
    }

    private static List<Integer> parsePeriodTimes(List<String> periodTimes) {
        List<Integer> periodT = new ArrayList<>();
        for (String hm : periodTimes) {
            // Each entry is a weekday number; only the weekly branch reads them.
            periodT.add(Integer.valueOf(hm));
        }
        return periodT;
    }

    /**
     * 设置一个闹钟 注意，闹钟广播接收闹钟的action为：com.sellarel.newmcloud.clock.
     * AlarmClockBroadcastReceiver
     *
     * @param context
     * @param ATime   触发时间
     */
    public static void setAlarm(Context context, long day, long ATime,
                                long period, int requestCode, String finishData, String alarmHint) {
        // Unlike schedule, the startTime extra here is the separate day argument, while ATime is
        // when the alarm fires; the caller picks the request code.
        Intent intent = new Intent(
                "com.sellarel.newmcloud.clock.AlarmClockBroadcastReceiver");
        intent.putExtra("startTime", day);
        intent.putExtra("periodTime", period);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("finishTime", finishData);
        intent.putExtra("alarm_hint", alarmHint);
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        setAlarmCompat(am, ATime, sender);
    }

    public static void setAlarmCompat(AlarmManager alarmManager, long triggeredTime, PendingIntent pendingIntent) {
        // From KitKat on, AlarmManager.set is inexact and may be batched, so setExact is used;
        // RTC_WAKEUP fires at wall-clock time and wakes the device.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggeredTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggeredTime, pendingIntent);
        }
    }

    /**
     * 取消现有闹钟
     *
     * @param context
     */
    public static void cancelAlarm(Context context, int requestCode) {
        // No extras are needed, since PendingIntent matching ignores extras; action plus request
        // code finds the alarm registered by schedule or setAlarm.
        Intent intent = new Intent(
                "com.sellarel.newmcloud.clock.AlarmClockBroadcastReceiver");
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }


    public static void cancelAll(Context context, List<AlarmClockEntity> clockEntities) {
        // 通知alarm关闭
        if (clockEntities!= null&&!clockEntities.isEmpty()){
            for (AlarmClockEntity clock : clockEntities) {
                String periodTimes = clock.getPeriodTimes();
                if (!TextUtils.isEmpty(periodTimes)) {
                    String[] split = periodTimes.split(";");
                    // Rebuilds codes 1..n as schedule numbers them, one per periodTimes entry; an
                    // entity with empty periodTimes cancels nothing.
                    for (int i = 1; i <= split.length; i++) {
                        Logger.log("closed>>", (clock.getAlarmClockCode() * 10000 + i) + "");
                        Logger.log("closedID>>", clock.getId() + "");
                        AlarmScheduler.cancelAlarm(
                                context, (clock.getAlarmClockCode() * 10000 + i));
                    }
                }
            }
        }else {
            Logger.log("closedList>>", 0 + "");
        }
    }

    /**
     * 根据传入的代表周期的int判断闹铃的循环周期（毫秒）
     */
    private static long periodFromCode(int periodCode) {
        // Codes 1–4 are all daily, 6–12 hourly and 13–15 weekly; any other code returns 0.
        long periodMillis = 0;
        switch (periodCode) {
            case 6:
                // 1小时 3600000
                periodMillis = 60 * 60 * 1000;
                break;
            case 7:
                // 每两小时
                periodMillis = 60 * 60 * 2000;
                break;
            case 8:
                // 每3小时
                periodMillis = 60 * 60 * 3000;
                break;
            case 9:
                // 每4小时
                periodMillis = 60 * 60 * 4000;
                break;
            case 10:
                // 每6小时
                periodMillis = 60 * 60 * 6000;
                break;
            case 11:
                // 每8小时
                periodMillis = 60 * 60 * 8000;
                break;
            case 12:
                // 每12小时
                periodMillis = 60 * 60 * 12000;
                break;
            case 3:
            case 4:
            case 1:
            case 2:
                // 每天
                periodMillis = 86400000;
                break;
            case 5:
                // 每2天
                periodMillis = 86400000 * 2;
                break;
            case 13:
            case 14:
            case 15:
                // 每周
                periodMillis = 86400000 * 7;
                break;
            case 16:
                // 每两周
                periodMillis = 86400000 * 14;
                break;
            case 17:
                // 每三周
                periodMillis = 86400000 * 21;
                break;
            case 18:
                // 每四周
                periodMillis = 86400000L * 28;
                break;
        }
        return periodMillis;
    }

}
