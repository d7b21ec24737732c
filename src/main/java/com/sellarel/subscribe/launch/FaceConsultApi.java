/*
 * Supports booking a face-to-face consultation. It requests the consult detail from the server and
 * turns a slot-by-day availability grid into dated text lines and a hint. It also decides whether
 * the chosen slot can still be booked against server time. The grid is boolean[slot][day]: rows 0,
 * 1 and 2 are morning, afternoon and evening, and days count from a start Calendar. Every grid
 * method reads map[0].length as the day count, so map needs at least one row.
 */
package com.sellarel.subscribe.launch;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sellarel.framework.Logger;
import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.api.ServiceApi;
import com.sellarel.subscribe.fragment.FaceServiceDetailFragment;
import com.sellarel.subscribe.model.SubscribeDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import rx.Observable;

public class FaceConsultApi {

    /**
     * The service call takes type before dataId, which is the reverse of this method's order.
     */
    public Observable<SubscribeDetail> requestConsult(String account, int serviceId, String dataId, String type) {
        // The result goes through ApiManager.apiTransformer, and a new ServiceApi proxy is built
        // on every call.
        return ApiManager.createService(ServiceApi.class).openMessage(account, serviceId, type, dataId).compose(ApiManager.apiTransformer());
    }

    public String buildConsultHint(Context context, String doctor, String schedule, String illness) {
        StringBuilder builder = new StringBuilder("");
        builder.append(context.getString(R.string.face_doctor_hint, doctor) + "\n");
        builder.append(context.getString(R.string.face_time_hint) + "\n");
        // The schedule is appended as given, and the illness description follows it with no
        // separator. buildScheduleText output already ends each entry with a newline.
        builder.append(schedule);
        if (!TextUtils.isEmpty(illness))
            builder.append(context.getString(R.string.ill_des_hint, illness));
        return builder.toString();
    }

    /**
     * map is indexed [slot][day], and map[0] must exist. The scan goes day by day and returns the
     * first day that has any slot, offset by d. It returns null when no slot is set.
     */
    public String findFirstAvailableDate(Context context, boolean[][] map, Calendar mStartDate) {
        int d = 0;
        for (; d < map[0].length; d++) {
            for (int s = 0; s < map.length; s++) {
                if (map[s][d]) {
                    return formatDay(context, mStartDate, d);
                }
            }
        }
        return null;
    }

    public String buildScheduleText(Context context, boolean[][] map, Calendar mStartDate) {
        StringBuilder builder = new StringBuilder("");
        String am = context.getString(R.string.face_am);
        String pm = context.getString(R.string.face_pm);
        String ev = context.getString(R.string.face_ev);
        // Entries come out day by day, and within a day morning comes before afternoon before
        // evening; rows past index 2 are ignored. For example, with map[0][1] and map[2][1] set,
        // the output is two lines for start plus one day, first with the morning label and then
        // with the evening label.
        for (int d = 0; d < map[0].length; d++) {
            for (int s = 0; s < map.length; s++) {
                if (s == 0) {
                    if (map[s][d])
                        builder.append(formatDayWithWeek(context, mStartDate, d) + am + "\n");
                } else if (s == 1) {
                    if (map[s][d])
                        builder.append(formatDayWithWeek(context, mStartDate, d) + pm + "\n");
                } else if (s == 2) {
                    if (map[s][d])
                        builder.append(formatDayWithWeek(context, mStartDate, d) + ev + "\n");
                }
            }
        }
        return builder.toString();
    }


    private String formatDayWithWeek(Context context, Calendar mStartDate, int day) {

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(mStartDate.getTimeInMillis());
        // Setting DAY_OF_MONTH past the month's length relies on Calendar's default lenient mode
        // to roll into the next month: the 30th plus 3 in a 31-day month becomes the 2nd. Working
        // on a copy leaves mStartDate unchanged.
        time.set(Calendar.DAY_OF_MONTH,
                time.get(Calendar.DAY_OF_MONTH) + day);

        String date = DateUtils.format(time.getTimeInMillis(),
                "yyyy-MM-dd");
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so service_week needs seven entries
        // starting with Sunday.
        int week = time.get(Calendar.DAY_OF_WEEK);
        return date
                + " "
                + context.getResources().getStringArray(
                R.array.service_week)[week - 1];
    }

    private String formatDay(Context context, Calendar mStartDate, int day) {

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(mStartDate.getTimeInMillis());
        time.set(Calendar.DAY_OF_MONTH,
                time.get(Calendar.DAY_OF_MONTH) + day);

        String date = DateUtils.format(time.getTimeInMillis(),
                "yyyy-MM-dd");
        return date;
    }


    public Date parseServerTime(long serverTime) {
        Long h = serverTime * 1000;
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formater.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // serverTime is in seconds. Formatting it and parsing it back with the same Asia/Shanghai
        // formatter returns that same instant in whole seconds.
        String serverDate = formater.format(h);
        Date date;

        try {
            date = formater.parse(serverDate);
        } catch (ParseException e1) {
            Logger.error(FaceServiceDetailFragment.class.getSimpleName(), "服务器传时间转换错误");
            // On a parse failure the current device time is used instead.
            date = new Date();
        }
        return date;
    }


    public boolean isSlotAvailable(Date date, long lastTime, boolean[][] map) {
        int slot = 0;
        int day = 0;
        // The break leaves only the slot loop, so the scan goes on over all days. day ends as the
        // last day with any slot, and slot as that day's earliest slot plus one (1 morning, 2
        // afternoon, 3 evening). With nothing set, both stay 0.
        for (int d = 0; d < map[0].length; d++) {
            for (int s = 0; s < map.length; s++) {
                if (map[s][d]) {
                    slot = s + 1;
                    day = d;
                    break;
                }
            }
        }
        Date cDat = new Date(day * 1000 * 60 * 60 * 24 + date.getTime());
        // Current server time is estimated as date plus the realtime elapsed since lastTime, so
        // lastTime has to be a SystemClock.elapsedRealtime reading.
        Date sysTime = new Date(date.getTime()
                + SystemClock.elapsedRealtime() - lastTime);
        // Both instants are cut to whole days since the epoch in UTC, and diff counts the day
        // boundaries between them. For example, cDat two days after sysTime gives 2, and the slot
        // is open.
        long diff = cDat.getTime() / (1000 * 60 * 60 * 24) - sysTime.getTime() / (1000 * 60 * 60 * 24);
        Logger.debug(this.getClass().getSimpleName(), "day diff:" + diff);
        if (diff == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sysTime);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // On the same day, a morning slot stays open before 12:00 and an afternoon slot before
            // 18:00. An evening slot, or slot 0 when nothing was set, is open at any hour; the
            // hour is read in the device's time zone.
            switch (slot) {
                case 1:
                    if (hour < 12)
                        return true;
                    break;
                case 2:
                    if (hour < 18)
                        return true;
                    break;
                default:
                    return true;
            }
        } else if (diff > 0) {
            return true;
        }
        return false;
    }
}
