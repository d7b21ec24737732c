/*
 * Static helpers for clocks. Repeat days are a 7-bit mask, bit i for weekday i with 0 as Sunday
 * and 6 as Saturday. toWeekdayArray and toRepetitionMask convert that mask to and from a
 * SparseIntArray, getTodayIndex uses the same numbering, and describeRepetition turns the mask
 * into text. Clock times are "HH:mm" strings: clockTimeToMillis places one on today's date,
 * nextAlarmTime moves it to the next set day, and formatDuration renders the remaining time. The
 * remaining helpers check tag input and keep a clock version number in AccountSettings.
 */
package com.sellarel.cloud.clock.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.sellarel.AppSession;
import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 闹钟辅助类：
 * 1.提供闹钟数据格式转换机制。
 * 2.提供闹钟的配置管理机制。
 */
public class ClockUtils {

    /**
     * 检查闹钟标签是否合法
     *
     * @param clockTag 标签
     * @return 合法返回0，否则为其他
     */
    public static int checkClockTag(String clockTag) {
        // Returns 14103 for null or empty, 14104 when the byte length is above the limit_clock_tag
        // resource, 14101 when AccountValidator rejects the content, and 0 otherwise; length is
        // checked before content.
        if (TextUtils.isEmpty(clockTag))
            return 14103;
        if (AccountValidator.getByteLength(clockTag) <= CloudApplication.getApplicationInstance().getApplicationContext().getResources().getInteger(R.integer.limit_clock_tag)) {
            if (AccountValidator.isTagValid(clockTag)) {
                return 0;
            } else
                return 14101;
        } else {
            return 14104;
        }
    }

    /**
     * True while AppSession holds an account.
     */
    public static boolean isLoggedIn() {
        return AppSession.getInstance().getAccount() != null;
    }

    /**
     * Formats in the device's default time zone, so the same millis give different text in
     * different zones.
     */
    public static String formatHourMinute(long millis) {
        String rtn;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date time = new Date(millis);
        rtn = format.format(time);
        return rtn;
    }

    /**
     * @param clockTime 时间
     * @param type      1 代表时  0代表分
     * @return 对应的数值，时间为空或格式不合法时为0
     */
    public static Integer parseClockField(String clockTime, Integer type) {
        // Example: "08:30" gives 8 for type 1 and 30 for any other type; "8:" gives hour 8 and
        // minute 0 because split drops the trailing empty field; null or a string without a colon
        // gives 0. A non-numeric part makes Integer.valueOf throw NumberFormatException.
        Integer result = 0;
        if (clockTime == null) {
            result = 0;
        } else if (!clockTime.contains(":")) {
            Logger.w(ClockUtils.class.getSimpleName(), ">>>#splitClockTime时间格式不合法");
            result = 0;
        } else {
            String[] split = clockTime.split(":");
            if (type == 1) {
                result = Integer.valueOf(split[0]);
            } else {
                result = Integer.valueOf(split.length > 1 ? split[1] : "0");
            }
        }
        return result;
    }

    /**
     * 将存档的重复标记转换为可数组
     * 周日~周六，周日为0,周六为6
     *
     * @param repeatingFrequency 重复标记
     * @return 0未设置，1设置
     */

    public static SparseIntArray toWeekdayArray(Integer repeatingFrequency) {
        // Puts all seven keys 0 to 6, with value 1 where the bit is set, and ignores bits above 6.
        // Example: 65 (binary 1000001) gives 1 at keys 0 and 6 and 0 elsewhere.
        SparseIntArray sparseIntArray = new SparseIntArray();
        if (repeatingFrequency == null) {
            return null;
        } else {
            for (int i = 0; i < 7; i++) {

                if ((repeatingFrequency & (1 << i)) > 0) {
                    sparseIntArray.put(i, 1);
                } else {
                    sparseIntArray.put(i, 0);
                }
            }

        }
        return sparseIntArray;
    }

    /**
     * Reads keys 0 through size minus 1, so the seven-key arrays from toWeekdayArray rebuild their
     * mask: keys 0 and 6 set give 1 + 64 = 65.
     */
    public static Integer toRepetitionMask(SparseIntArray sparseIntArray) {
        if (sparseIntArray.size() < 1)
            return null;

        int rtn = 0;
        for (int i = 0; i < sparseIntArray.size(); i++) {

            rtn += (sparseIntArray.get(i) << i);
        }
        return Integer.valueOf(rtn);
    }

    /**
     * Null returns null. Masks other than the three named ones list the names of the set days from
     * every_week_list, indexed by weekday number and separated by commas. Example: 5 (bits 0 and
     * 2) gives the first and third names joined by a comma, and 0 gives an empty string.
     */
    public static String describeRepetition(Context context, Integer repetition) {
        String rtn = null;
        if (repetition == null) {
            return rtn;
        } else if (repetition == 127) {
            //若0x7f，则代表一周之内每天
            rtn = context.getResources().getString(R.string.reminder_time_set);
        } else if (repetition == 62) {
            //若0x3e,则代表周一~周五
            rtn = context.getResources().getString(R.string.reminder_work_day_set);
        } else if (repetition == 65) {
            //若0x41,则代表周末
            rtn = context.getResources().getString(R.string.reminder_rest_day_set);
        } else {
            SparseIntArray map = ClockUtils.toWeekdayArray(repetition);

            String[] everyWeekList = context.getResources().getStringArray(R.array.every_week_list);

            rtn = "";
            Boolean isFirst = true;
            for (int i = 0; i < map.size(); i++) {
                if (map.get(i) == 1) {
                    if (isFirst) {
                        rtn = rtn + everyWeekList[i] + ",";
                        isFirst = false;
                    } else {
                        rtn = rtn + everyWeekList[i] + ",";
                    }
                }
            }
            if (rtn.contains(",")) {
                //去掉末尾字符","
                rtn = rtn.substring(0, rtn.length() - 1);
            }
        }
        return rtn;
    }

    /**
     * 将时、分格式化为HH:mm形式的时间。
     *
     * @param hour   小时，取值为0~23。
     * @param minute 分钟，取值为0~59。
     * @return HH:mm形式的字符串。
     */
    public static String formatTime(int hour, int minute) {
        // Example: (16, 30) gives "16:30" and (8, 0) gives "08:00".
        String currentTime = new String();
        currentTime += padTwoDigits(hour) + ":" + padTwoDigits(minute);
        return currentTime;
    }

    /**
     * Pads 0 to 9 with a leading zero.
     */
    private static String padTwoDigits(int number) {
        return (number < 10 ? "0" + number : "" + number);
    }

    /**
     * Subtracting 1 matches the Sunday-0 bit order of the repetition mask.
     */
    public static Integer getTodayIndex() {
        // 1-7代表周日到周六。
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds, dropping any sub-second
     * remainder, and picks the format that starts at the largest nonzero unit; lower units are
     * still printed below it. Example: 90 061 000 ms is 90 061 s, which gives 1 day, then 3 661 s
     * gives 1 hour, and 61 s gives 1 minute and 1 second, so the day format is used.
     */
    public static String formatDuration(long elapsed) {
        String time;
        long second = elapsed / 1000;
        long ss = 0;
        long mm = 0;
        long hh = 0;
        long dd = 0;

        if (second >= 86400) {
            dd = second / 86400;
            second = second % 86400;
            if (second >= 3600) {
                hh = second / 3600;
                second = second % 3600;
                if (second >= 60) {
                    mm = second / 60;
                }
                ss = second % 60;
            } else if (second >= 60) {
                mm = second / 60;
                ss = second % 60;
            } else {
                ss = second;
            }
        } else if (second >= 3600) {
            hh = second / 3600;
            second = second % 3600;
            if (second >= 60) {
                mm = second / 60;
            }
            ss = second % 60;
        } else if (second >= 60) {
            mm = second / 60;
            ss = second % 60;
        } else {
            ss = second % 60;
        }

        if (dd == 0) {
            if (hh == 0) {
                if (mm == 0) {
                    time = String.format(getStringResource(R.string.clock_view_text_ss), ss);
                } else {
                    time = String.format(getStringResource(R.string.clock_view_text_mm_ss), mm, ss);
                }
            } else {
                time = String.format(getStringResource(R.string.clock_view_text_hh_mm_ss), hh, mm, ss);
            }
        } else {
            time = String.format(getStringResource(R.string.clock_view_text_dd_hh_mm_ss), dd, hh, mm, ss);
        }
        return time;
    }

    /**
     * 根据闹钟启动的时间及其重复信息来设置下一个响闹钟的时间。
     *
     * @param clockRingingTime 闹钟响铃的时间戳。(自1970年1月1日00:00:00:000GMT的绝对时间值)
     * @param repeatingFrequency  闹钟周循环设置。
     * @return 闹钟下次响铃的时间戳。
     */
    public static Long nextAlarmTime(Long clockRingingTime, Integer repeatingFrequency) {
        // Example: on a Wednesday (index 3) with mask 65 and today's time already past, the loop
        // steps through Thursday and Friday to Saturday (index 6) and returns a time three days
        // later. If only today's bit is set and the time has passed, the seventh step wraps back
        // to today and gives one week later; with no bit set no day matches, and the input time is
        // returned.
        Long rtn = clockRingingTime;
        //用户设置的周循环标记数组
        SparseIntArray map = ClockUtils.toWeekdayArray(repeatingFrequency);
        //获取当前的星期
        int today = ClockUtils.getTodayIndex();
        // 如今天的闹钟重复标志为1，且当前时间尚未超过闹钟今日时间。则闹钟下次启动时间为今日。
        Calendar calRingingTime = Calendar.getInstance();
        calRingingTime.setTimeInMillis(clockRingingTime);
        // If today's bit is not set, even a time still ahead today moves to the next set day after
        // today.
        if (map.get(today) == 1 && clockRingingTime > System.currentTimeMillis()) {
            rtn = clockRingingTime;
        } else {
            // 从当前时间的日期起逐日向后查找下一个需要响铃的日期，时分保持不变。
            for (int i = 0; i < 7; i++) {
                if (today < 7) {
                    // Wraps Saturday (6) to Sunday (0) while the calendar advances one date,
                    // keeping hour and minute.
                    if (++today >= 7) {
                        today = 0;
                    }
                    calRingingTime.add(Calendar.DATE, 1);
                    if (map.get(today) == 1) {
                        rtn = calRingingTime.getTimeInMillis();
                        break;
                    }
                } else {
                    rtn = calRingingTime.getTimeInMillis();
                    break;
                }
            }
        }
        return rtn;
    }


    /**
     * @param time 11:00
     * @return 今天该时刻（秒为0）的时间戳
     */
    public static long clockTimeToMillis(String time) {
        // Example: "11:00" gives today's date at 11:00:00 in the default time zone; a null time,
        // or one without a colon, gives hour and minute 0 as parseClockField returns them.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, parseClockField(time, 1).intValue());
        cal.set(Calendar.MINUTE, parseClockField(time, 0).intValue());
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Looks up text through the application instance, so no caller context is needed.
     */
    public static String getStringResource(int resId) {
        return CloudApplication.getApplicationInstance().getResources().getString(resId);
    }


    /**
     * 保存闹钟的版本号。
     *
     * @param value 版本号。
     */
    public static void saveClockVersion(int value) {
        // Stored through AccountSettings as the clock primary id; getClockVersion reads the same
        // value, and clearClockVersion writes -1 to it.
        AccountSettings.getInstance().setClockPrimaryId(value);
    }

    /**
     * 获取持久化闹钟的版本号。
     */
    public static int getClockVersion() {
        return AccountSettings.getInstance().getClockPrimaryId();
    }

    /**
     * 清除持久化的闹钟版本号，置为-1。
     */
    public static void clearClockVersion() {
        AccountSettings.getInstance().setClockPrimaryId(-1);
    }
}
