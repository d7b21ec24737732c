/*
 * Shows a date between a left and a right arrow and moves it back or forward by one year, month or
 * day per tap, as chosen by the unit attribute. The shown instant lives in currentTime, which
 * setTime, setCurrentTime, getCurrentTime and the arrow listener all read or write. Optional
 * minTime and maxTime bound the stepping, and DateFormatUtil.compareDates tests them only at the
 * precision of the display pattern. A tap that passes the limit check redraws the text and calls
 * onDateChanged; a tap at a bound calls onLimitReached instead and changes nothing. The
 * constructors read attributes before building views, because initViews applies textSize.
 */
package com.sellarel.cloud.widget;


import com.sellarel.framework.util.DateUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.mcloud.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 验证：数值范围、格式、
 */
public class DateSwitchView extends LinearLayout {

    private TextView dateText;
    /**
     * Milliseconds of the shown instant; setCurrentTime changes it without redrawing the label,
     * while setTime changes both.
     */
    private long currentTime;

    /**
     * 日期格式化
     */
    private String format;

    private Context context;

    /**
     * 字体大小
     */
    private float textSize;

    /**
     * 箭头的方向
     */
    private  enum Direction {LEFT, RIGHT}

    // 需要读取自定义属性
    private int unit;//时间单位
    /**
     * Null means the right arrow has no upper bound; it stays null until setMaxTime is called.
     */
    private Long maxTime;//允许的最大时间范围
    /**
     * Null means the left arrow has no lower bound; it stays null until setMinTime is called.
     */
    private Long minTime;//允许的最小时间范围

    /**
     * Passed to onLimitReached: REACHER_MINIMUM from a refused left tap, REACHER_MAXIMUM from a
     * refused right tap.
     */
    public static enum LimitReached {REACHER_MINIMUM,REACHER_MAXIMUM};

    private DateSwitchListener listener;
    /**
     * onDateChanged gets the new currentTime after the label has been redrawn; onLimitReached gets
     * a LimitReached constant when a tap is refused.
     */
    public interface DateSwitchListener {
        void onDateChanged(long currentTime);
        void onLimitReached(Enum<?> limit);
    }

    public void setMinTime(long min) {
        minTime = min;
    }

    public void setMaxTime(long max) {
        maxTime = max;
    }

    public void setDateSwitchListener(DateSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the stored time and the label together, unlike setCurrentTime, which leaves the
     * label on the old date until the next tap.
     */
    public void setTime(Long time){
        currentTime = time;
        String formattedDate = DateUtils.format(time, format);
        dateText.setText(formattedDate);
    }
    public TextView getDateText(){
        return dateText;
    }
    public void setCurrentTime(long time){
        this.currentTime=time;
    }
    public long getCurrentTime(){
        // Zero counts as unset and is replaced by the clock time, which is then kept, so later
        // calls return that same value.
        if(currentTime==0){
            currentTime=System.currentTimeMillis();
        }
        return currentTime;
    }
    private void resetCurrentTime() {
        currentTime = System.currentTimeMillis();
    }

    /**
     * Order matters: readAttributes fills textSize and format before initViews and updateText use
     * them, and resetCurrentTime gives updateText a time to show.
     */
    public DateSwitchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        readAttributes(attributeSet);
        resetCurrentTime();
        initViews();
        updateText();
    }

    private void readAttributes(AttributeSet attributeSet) {
        // Index 0 is the format pattern, 1 the text size and 2 the unit, which defaults to 0 when
        // absent; getDimension returns pixels, which is why initViews sets the size with
        // COMPLEX_UNIT_PX.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.switchDate);
        textSize = ta.getDimension(1, getResources().getDimension(R.dimen.font_pressure_history_list_biggest));
        format = ta.getString(0);
        unit = ta.getInt(2, 0);
        Log.i("com.blue.switch_widget","textSize:"+textSize+"--format:"+format+"--enum:"+unit);
        ta.recycle();//记得释放内存
    }

    /**
     * Without attributes, textSize takes the default size, format stays null (so the default
     * pattern is used) and unit stays 0 (years).
     */
    public DateSwitchView(Context context) {
        super(context);
        this.context = context;
        textSize = getResources().getDimension(R.dimen.font_pressure_history_list_biggest);
        resetCurrentTime();
        initViews();
        updateText();
    }

    private void initViews() {
        this.setOrientation(HORIZONTAL);
        ImageView left = new ImageView(context);
        left.setImageResource(R.drawable.group_ic_left);
        ImageView right = new ImageView(context);
        right.setImageResource(R.drawable.group_ic_right);
        dateText = new TextView(context);
        // MATCH_PARENT width with weight 1 lets the label take all the width the two arrows leave
        // over, keeping the arrows at the edges.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llp.weight = 1;
        dateText.setLayoutParams(llp);
        dateText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dateText.setTextColor(Color.parseColor("#525F79"));
        // Each arrow gets its own listener instance holding its direction, so one onClick handles
        // both sides.
        left.setOnClickListener(new ArrowClickListener(Direction.LEFT));
        right.setOnClickListener(new ArrowClickListener(Direction.RIGHT));
        addView(left);
        addView(dateText);
        addView(right);
    }


    private void updateText() {
        String formattedDate = DateUtils.format(currentTime, format);
        dateText.setText(formattedDate);
    }

    private class ArrowClickListener implements OnClickListener {

        /**
         * 箭头的方向
         */
        private Enum<?> direction;

        public ArrowClickListener(Enum<?> direction) {
            this.direction = direction;
        }

        @Override
        public void onClick(View v) {
            // A fresh Calendar per tap, loaded from currentTime only after the limit check has
            // passed.
            Calendar c = Calendar.getInstance(Locale.CHINA);
            // 向左移
            if (direction == Direction.LEFT) {
                // The limit is checked before stepping and at the precision of format, so the date
                // left of the minimum's displayed value is never reached. With a unit coarser than
                // format, a step that would land before minTime stops at minTime.
                if (minTime != null && DateFormatUtil.compareDates(currentTime, minTime, format) <= 0) {
                    if (listener != null) {
                        listener.onLimitReached(LimitReached.REACHER_MINIMUM);
                    }
                    return;
                }
                c.setTimeInMillis(currentTime);
                // 时间单位：0 年，1 月，2 日
                switch (unit) {
                    case 0:
                        c.add(Calendar.YEAR, -1);
                        break;
                    case 1:
                        c.add(Calendar.MONTH, -1);
                        break;
                    case 2:
                        c.add(Calendar.DATE, -1);
                        break;
                }
                // The strict comparison keeps a step that lands on the minimum's displayed value,
                // such as the same day at another hour under a day pattern, instead of replacing
                // it with minTime.
                if (minTime != null && DateFormatUtil.compareDates(c.getTimeInMillis(), minTime, format) < 0) {
                    c.setTimeInMillis(minTime);
                }
                currentTime = c.getTimeInMillis();
                Log.i("com.blue.switch_widget", ">>>click on left--currentTime" + DateUtils.format(currentTime, DateUtils.DATE_PATTERN));
                // 向右移
            } else if (direction == Direction.RIGHT) {
                // Mirror of the left check: at or past maxTime at the pattern's precision, the tap
                // is refused and currentTime is left as it was.
                if (maxTime != null && DateFormatUtil.compareDates(currentTime, maxTime, format) >= 0) {
                    if (listener != null) {
                        listener.onLimitReached(LimitReached.REACHER_MAXIMUM);
                    }
                    return;
                }
                c.setTimeInMillis(currentTime);
                switch (unit) {
                    case 0:
                        c.add(Calendar.YEAR, 1);
                        break;
                    case 1:
                        c.add(Calendar.MONTH, 1);
                        break;
                    case 2:
                        c.add(Calendar.DATE, 1);
                        break;
                }
                // An overshooting step snaps to maxTime exactly, so the next right tap compares
                // equal and is refused.
                if (maxTime != null && DateFormatUtil.compareDates(c.getTimeInMillis(), maxTime, format) > 0) {
                    c.setTimeInMillis(maxTime);
                }
                currentTime = c.getTimeInMillis();
                Log.i("com.blue.switch_widget", ">>>click on right--currentTime" + DateUtils.format(currentTime, DateUtils.DATE_PATTERN));
            }
            // Reached only after one of the two branches has stepped; the label is redrawn before
            // the listener runs, so it already shows the new date.
            updateText();
            if (listener != null) {
                listener.onDateChanged(currentTime);
            }
        }

    }

    /**
     * 格式化日期时间的工具类
     */
    public static class DateFormatUtil {
        /**
         * Resource pattern used whenever a caller passes a null or empty pattern; it is read once,
         * when the class is initialized.
         */
        private final static String datePattern = CloudApplication.getStringById(R.string.format_data);

        /**
         * SimpleDateFormat 格式化日期
         */
        public static String formatDate(long timeMills, String pattern) {
            // A new formatter per call, so no SimpleDateFormat instance is shared between calls;
            // applyPattern replaces the default pattern only when the argument is non-empty.
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.CHINA);
            if (!TextUtils.isEmpty(pattern)) {
                sdf.applyPattern(pattern);
            }
            return sdf.format(new Date(timeMills));
        }

        /**
         * Returns negative, zero or positive like Date.compareTo, but only at the pattern's
         * precision: each time is formatted and parsed back, which drops finer fields. With
         * pattern yyyy-MM, two times in the same month both parse to that month's first day at
         * midnight and compare as 0. A ParseException also yields 0.
         */
        public static int compareDates(long currentTime, long compareTime, String pattern) {
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.CHINA);
            if (!TextUtils.isEmpty(pattern)) {
                sdf.applyPattern(pattern);
            }
            try {
                // 必须要parse一下
                Date date = sdf.parse(formatDate(currentTime, pattern));
                Date compareDate = sdf.parse(formatDate(compareTime, pattern));
                return date.compareTo(compareDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
