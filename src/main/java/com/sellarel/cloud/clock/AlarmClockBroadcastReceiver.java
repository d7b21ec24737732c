/*
 * Handles each alarm broadcast. It reads the schedule extras and re-arms the next occurrence
 * through AlarmScheduler while still before the end date. It then picks the hint text for this
 * alarm and opens AlarmHintActivity with it.
 */
package com.sellarel.cloud.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.sellarel.framework.AppConfig;
import com.sellarel.mcloud.alarm.scheduler.AlarmScheduler;

import java.util.Calendar;

/**
 * 说明：闹钟广播接收器
 */
public class AlarmClockBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long startTime = intent.getLongExtra("startTime", 0);
        long periodTime = intent.getLongExtra("periodTime", 0);
        String finishTime = intent.getStringExtra("finishTime");
        int requestCode = intent.getIntExtra("requestCode", 0);
        String alarm_hint = intent.getStringExtra("alarm_hint");

        Calendar parseDate = AlarmScheduler.parseDate(finishTime);//获取结束时间
        /*
         * 设置下次的闹钟
         */
        long nextTime = System.currentTimeMillis() + periodTime;

        //当闹钟时间小于结束时间时，进行闹钟
        if (nextTime < parseDate.getTimeInMillis() + DateUtils.DAY_IN_MILLIS) {
            // Scheduling continues through the whole finish day, because the cutoff is the finish
            // date's parsed time plus one day, so an alarm due within that day is still set.
            AlarmScheduler.setAlarm(context, startTime, nextTime, periodTime, requestCode, finishTime, alarm_hint);
        }

        String contentSender = "您的服药时间到了!";

        if (!TextUtils.isEmpty(alarm_hint)) {
            // Hints are ";"-separated. A hint made only of separators splits to an empty array,
            // and the default text is kept.
            String[] split = alarm_hint.split(";");
            if (split != null && split.length >= 1) {
                //根据requestCode选定是第几个
                int index = requestCode % 10 - 1;// 获取闹钟信息的个位数
                // The last digit of requestCode picks the hint, counting from one. 23 selects
                // split[2], 20 gives -1 and falls back to the first hint, and 25 with three hints
                // is clamped to the last.
                if (index < 0) {
                    index = 0;
                } else if (index >= split.length) {
                    //防止闹钟信息数目与提示信息数目不相同的情况
                    index = split.length - 1;
                }
                contentSender = split[index];
            }
        }

        String ts = "";
        // 调试模式下在提示前加上开始时间
        if (AppConfig.DEBUG) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            ts = calendar.get(Calendar.YEAR) + "-";
            // Calendar months are zero-based, so 1 is added; the int addition happens before the
            // string concatenation.
            ts += calendar.get(Calendar.MONTH) + 1 + "-";
            ts += calendar.get(Calendar.DAY_OF_MONTH) + "-";
            ts += calendar.get(Calendar.HOUR_OF_DAY) + "-";
            ts += calendar.get(Calendar.MINUTE);
        }
        AlarmHintActivity.launch(context, ts + contentSender);
    }

}
