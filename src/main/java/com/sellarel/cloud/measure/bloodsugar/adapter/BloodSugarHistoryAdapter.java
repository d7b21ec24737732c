/*
 * Feeds a day-per-row blood sugar history table. addHistory stores each month's list of daily maps
 * under a key made of year, month and the month's day count, keeps those keys in dateKeys and
 * keeps their summed day count in totalDays. getView turns a row position into a one-based day
 * index, findDayEntry walks dateKeys to find the month and day, and getRowData picks that day's
 * stored map or builds a placeholder holding only a label. Each row's ViewHolder hooks its
 * horizontal scroll view to the shared header through ScrollSyncListener, so scrolling the header
 * moves the rows. getCount drops the current month's remaining days, so the rows end at today.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.widget.CustomHorizalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 血糖历史适配器
 */
public class BloodSugarHistoryAdapter extends BaseAdapter implements Observer {

    /**
     * Holders of every row view created so far; bindData reads the first one's scroll position.
     */
    private List<ViewHolder> viewHolders = new ArrayList<>();

    /**
     * 按日收集血糖数据的列表(历史数据)
     */
    private Map<String, List<Map<String, String>>> historyData = new HashMap<>();
    /**
     * 日期索引
     */
    private LinkedList<String> dateKeys = new LinkedList<String>();
    /**
     * 最近一次添加的历史数据对应的时间
     */
    private long lastTime = 0;
    /**
     * 已加载的总天数
     */
    private int totalDays;

    /**
     * Set once by the instance initializer, so "today" in getRowData is the date the adapter was
     * built, not the date a row is bound.
     */
    private Calendar nowCalendar;

    /**
     * Scratch calendar reused by buildDateKey for every conversion.
     */
    private Calendar dateCalendar;

    private MeasureDataActivity activity;

    /**
     * 表头视图，其横向滚动与各行同步
     */
    private View headerView;

    /**
     * When false, formatValue converts the stored values to mg/dL before display.
     */
    private boolean useMmol;

    public LinkedList<String> getDateKeys() {
        return dateKeys;
    }

    public Map<String, List<Map<String, String>>> getHistoryData() {
        return historyData;
    }

    public Long getLastTime() {
        return lastTime;
    }

    {
        nowCalendar = Calendar.getInstance();
        dateCalendar = Calendar.getInstance();
    }

    /**
     * vw must be the header view that contains horizontalScrollView1, because every ViewHolder
     * looks that view up in it.
     */
    public BloodSugarHistoryAdapter(MeasureDataActivity activity, View vw) {
        this.activity = activity;
        this.headerView = vw;
    }

    public void setUseMmol(boolean useMmol) {
        this.useMmol = useMmol;
    }

    /**
     * 添加历史数据
     *
     * @param values 历史血糖数据的每日数组
     */
    public void addHistory(List<Map<String, String>> values, long date) {
        this.lastTime = date;
        int dayCount = DateUtils.getDaysInMonth(date);//当月天数
        // Key example: a time in February 2024 gives a dayCount of 29 and the key "20240229".
        String key = buildDateKey(date, dayCount);
        if (historyData.containsKey(key)) {
            historyData.remove(key);
        }
        historyData.put(key, values);
        // Only a new month changes the count. It goes to the front of dateKeys, so months added
        // from newest to oldest end up oldest first, which is the order findDayEntry walks.
        if (!dateKeys.contains(key)) {
            dateKeys.addFirst(key);
            //根据当前加入的值，动态补充上缺失部分
            totalDays += dayCount;
        }
        //若当前日期索引大于最后日期，则移除发现的最后一个日期量
        int current = Integer.valueOf(key);
        int last = Integer.valueOf(dateKeys.getFirst());
        // Runs only when the key was already present with other keys in front of it. Those front
        // entries are dropped and each one's day count (its last two digits) is taken off
        // totalDays. Example: with keys 20230131, 20230228 and 20230331, re-adding 20230228 drops
        // 20230131 and subtracts 31.
        while (current > last) {
            dateKeys.removeFirst();
            int splace = last % 100;
            last = Integer.valueOf(dateKeys.getFirst());
            totalDays -= splace;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: on the 10th of a 30-day month, 20 days are left. With totalDays 61 (a 31-day
        // month plus this one), the list shows 41 rows.
        int isDayFirst = getElapsedDays();
        int covered = totalDays - isDayFirst;
        // Clamped so that fewer loaded days than days left in the month give no rows instead of a
        // negative count.
        return Math.max(covered, 0);
    }

    /**
     * 获取本月今日之后剩余的天数
     */
    public int getElapsedDays() {
        // Reads a fresh Calendar on each call, unlike nowCalendar, which is fixed at construction.
        return DateUtils.getDaysInMonth(System.currentTimeMillis()) - Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public Object getItem(int i) {
        // Rows are never looked up through getItem; getView builds each row's data with
        // getRowData.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // New rows are inflated with their holder as tag and recorded in viewHolders; recycled
            // rows keep the holder they already have.
            convertView = inflateRow();
            viewHolders.add((ViewHolder) convertView.getTag());
        }
        // Positions are zero-based, while findDayEntry counts days from 1.
        bindRow(convertView, getRowData(i + 1));

        return convertView;
    }

    /**
     * 根据天索引，找到对应日期的数据。
     */
    private Map<String, String> findDayEntry(int index) {
        // Example: with keys 20230228 and 20230331 and an index of 30, February's 28 days are
        // skipped, leaving 2, so the result is item_day "02" with date "20230331". An index past
        // all loaded days leaves the map empty.
        Map<String, String> map = new HashMap<String, String>();
        int i = 0;
        for (String date : dateKeys) {
            // Characters 6 and 7 of the key hold the month's day count written by buildDateKey.
            int size = Integer.valueOf(date.substring(6, 8));
            if (size >= index) {
                // Zero-padded so it matches the two-digit day labels in the stored maps.
                map.put("item_day", index < 10 ? "0" + index : "" + index);
                map.put("date", dateKeys.get(i));
                break;
            } else {
                index -= size;
                i++;
            }
        }
        return map;
    }

    /**
     * 根据天索引，获取某一天的数据。
     */
    private Map<String, String> getRowData(int index) {
        Map<String, String> map = findDayEntry(index);
        String date = map.get("date");
        String item_day = map.get("item_day");
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowMon = nowCalendar.get(Calendar.MONTH) + 1;
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        // Year and month are read back out of the first six characters of the key.
        int year = Integer.valueOf(date.substring(0, 4));
        int month = Integer.valueOf(date.substring(4, 6));
        Iterator<Map<String, String>> iterator = historyData.get(date).iterator();
        while (iterator.hasNext()) {
            Map<String, String> p = iterator.next();
            String dd = p.get("name_statistic_date");
            // A stored map matches when its label is still the two-digit day, or when an earlier
            // call relabeled it as today or as a month and kept the day in change_.
            if (dd.equals(item_day) || (dd.equals("今天") && item_day.equals(p.get("change_"))) || (dd.contains("月") && item_day.equals(p.get("change_")))) {
                // The stored map itself is relabeled, so later lookups for this day must go
                // through the change_ branches above.
                if (nowYear == year && nowMon == month && nowDay == Integer.valueOf(item_day)) {
                    p.put("name_statistic_date", "今天");
                    p.put("change_", item_day);
                }

                // Day 01 wins over today: its label becomes the month, e.g. "3月" for March.
                if ("01".equals(item_day)) {
                    p.put("change_", item_day);
                    p.put("name_statistic_date", month + "月");
                }
                return p;
            }
        }

        // No stored map exists for that day, so a placeholder carries only the label. bindData
        // then sets each value cell to null, which TextView shows as empty.
        HashMap<String, String> pp = new HashMap<String, String>();
        String yearText = null;
        if (nowYear == year && nowMon == month && nowDay == Integer.valueOf(item_day)) {
            yearText = "今天";
        } else {
            yearText = item_day;
        }

        pp.put("name_statistic_date", "01".equals(item_day) ? month + "月" : yearText);

        return pp;
    }

    private View inflateRow() {
        // Inflated without a parent; the holder is stored as the tag and read back by bindRow.
        View vw = LayoutInflater.from(activity).inflate(R.layout.item_blood_sugar_table_history_content, null);
        vw.setTag(new ViewHolder(vw));
        return vw;
    }

    /**
     * 绑定数据到table上
     */
    private void bindRow(View vw, Object data) {
        ((ViewHolder) vw.getTag()).bindData(data);
    }

    /**
     * 构建天索引
     */
    private String buildDateKey(long date, int dayCount) {
        dateCalendar.setTimeInMillis(date);
        String yearSt = "" + dateCalendar.get(Calendar.YEAR);
        int month = dateCalendar.get(Calendar.MONTH) + 1;
        String monthSt = month < 10 ? "0" + month : "" + month;
        // Day counts run from 28 to 31, so with a four-digit year the key always has eight digits,
        // which findDayEntry and the %100 in addHistory rely on.
        return yearSt + monthSt + dayCount;
    }

    /**
     * Caches one row's cells and keeps the row's horizontal scroll view in step with the header.
     */
    private class ViewHolder {
        TextView dateView;
        TextView beforeDawnView;
        TextView beforeBreakfastView;
        TextView afterBreakfastView;
        TextView beforeLunchView;
        TextView afterLunchView;
        TextView beforeDinnerView;
        TextView afterDinnerView;
        TextView beforeSleepView;
        View dividerView;

        CustomHorizalScrollView scrollView;
        CustomHorizalScrollView headerScrollView;

        public ViewHolder(View view) {
            initViews(view);
        }

        private void initViews(View vw) {
            scrollView = (CustomHorizalScrollView) vw.findViewById(R.id.horizontalScrollView1);
            beforeBreakfastView = (TextView) vw.findViewById(R.id.tv_before_breakfast);
            afterBreakfastView = (TextView) vw.findViewById(R.id.tv_after_breakfast);
            beforeLunchView = (TextView) vw.findViewById(R.id.tv_before_lunch);
            afterLunchView = (TextView) vw.findViewById(R.id.tv_after_lunch);
            beforeDinnerView = (TextView) vw.findViewById(R.id.tv_before_dinner);
            afterDinnerView = (TextView) vw.findViewById(R.id.tv_after_dinner);
            beforeSleepView = (TextView) vw.findViewById(R.id.tv_before_sleep);
            beforeDawnView = (TextView) vw.findViewById(R.id.tv_before_dawn);
            dateView = (TextView) vw.findViewById(R.id.tv_date);
            dividerView = vw.findViewById(R.id.view_div);

            // Each holder adds its own listener to the header's scroll view, so one header scroll
            // is relayed to every row created so far.
            headerScrollView = (CustomHorizalScrollView) headerView.findViewById(R.id.horizontalScrollView1);
            headerScrollView.addScrollListener(new ScrollSyncListener(scrollView));
        }

        public void bindData(Object data) {
            // Before filling a row, the first row's current scroll offset is read and handed to
            // the header's scrollDispatcher as a scroll event, with old offsets of 0.
            if (viewHolders.size() > 0 && viewHolders.get(0) != null) {
                Rect rect = new Rect();
                viewHolders.get(0).scrollView.getDrawingRect(rect);
                headerScrollView.scrollDispatcher.onScrolled(rect.left, rect.top, 0, 0);
                Log.d("tableRange", ">>>view:" + rect.left + "," + rect.top);
            }
            Map<String, String> bean = (Map<String, String>) data;

            if (bean != null && bean.size() > 0) {
                int ok_color = Color.parseColor("#525F79");
                int no_color = Color.parseColor("#525F79");
                String dateName = bean.get("name_statistic_date");
                // Only first-of-month rows carry a label containing 月 (see getRowData), so the
                // divider marks where a month starts.
                if (dateName.contains("月")) {
                    this.dividerView.setVisibility(View.VISIBLE);
                } else {
                    this.dividerView.setVisibility(View.GONE);
                }
                this.dateView.setText(dateName);

                this.beforeDawnView.setText(formatValue(bean.get("name_statistic_before_dawn")));
                this.beforeDawnView.setTextColor(TextUtils.equals(bean.get("abnormalname_statistic_before_dawn"), String.valueOf(4)) ? ok_color : no_color);
                // Each cell's listener is given the measurement id stored under that slot's
                // measureUID-prefixed key.
                this.beforeDawnView.setOnClickListener(new MeasureClickListener(bean.get("measureUIDname_statistic_before_dawn")));

                this.beforeBreakfastView.setText(formatValue(bean.get("name_statistic_before_breakfast")));
                this.beforeBreakfastView.setTextColor(TextUtils.equals(bean.get("abnormalname_statistic_before_breakfast"), String.valueOf(4)) ? ok_color : no_color);
                this.beforeBreakfastView.setOnClickListener(new MeasureClickListener(bean.get("measureUIDname_statistic_before_breakfast")));

                this.afterBreakfastView.setText(formatValue(bean.get("name_statistic_after_breakfast")));
                this.afterBreakfastView.setTextColor(TextUtils.equals(bean.get("abnormalname_statistic_after_breakfast"), String.valueOf(4)) ? ok_color : no_color);
                this.afterBreakfastView.setOnClickListener(new MeasureClickListener(bean.get("measureUIDname_statistic_after_breakfast")));

                this.beforeLunchView.setText(formatValue(bean.get("name_statistic_before_lunch")));
                this.beforeLunchView.setTextColor(TextUtils.equals(bean.get("abnormalname_statistic_before_lunch"), String.valueOf(4)) ? ok_color : no_color);
                this.beforeLunchView.setOnClickListener(new MeasureClickListener(bean.get("measureUIDname_statistic_before_lunch")));

                this.afterLunchView.setText(formatValue(bean.get("name_statistic_after_lunch")));
                this.afterLunchView.setTextColor(TextUtils.equals(bean.get("abnormalname_statistic_after_lunch"), String.valueOf(4)) ? ok_color : no_color);
                this.afterLunchView.setOnClickListener(new MeasureClickListener(bean.get("measureUIDname_statistic_after_lunch")));

                this.beforeDinnerView.setText(formatValue(bean.get("name_statistic_before_dinner")));
                this.beforeDinnerView.setTextColor(TextUtils.equals(bean.get("abnormalname_statistic_before_dinner"), String.valueOf(4)) ? ok_color : no_color);
                this.beforeDinnerView.setOnClickListener(new MeasureClickListener(bean.get("measureUIDname_statistic_before_dinner")));

                this.afterDinnerView.setText(formatValue(bean.get("name_statistic_after_dinner")));
                this.afterDinnerView.setTextColor(TextUtils.equals(bean.get("abnormalname_statistic_after_dinner"), String.valueOf(4)) ? ok_color : no_color);
                this.afterDinnerView.setOnClickListener(new MeasureClickListener(bean.get("measureUIDname_statistic_after_dinner")));

                this.beforeSleepView.setText(formatValue(bean.get("name_statistic_before_sleep")));
                this.beforeSleepView.setTextColor(TextUtils.equals(bean.get("abnormalname_statistic_before_sleep"), String.valueOf(4)) ? ok_color : no_color);
                this.beforeSleepView.setOnClickListener(new MeasureClickListener(bean.get("measureUIDname_statistic_before_sleep")));

            }

        }

        /**
         * 非 mmol/L 显示时，将数值换算为 mg/dL 并保留一位小数
         */
        private String formatValue(String value) {
            // Null or empty values, and all values in mmol mode, are returned unchanged.
            if (useMmol || TextUtils.isEmpty(value)) {
                return value;
            }

            float v = Float.valueOf(value);
            // Example: "5.5" gives 5.5*10*18 = 990, which rounds to 990 and divides to 99.0,
            // returned as "99.0". A non-numeric value makes Float.valueOf throw
            // NumberFormatException.
            float v_now = Math.round(v * 10 * 18) / 10.0F;
            return "" + v_now;
        }

        class MeasureClickListener implements View.OnClickListener {

            private String measureUid;

            MeasureClickListener(String measureUid) {
                this.measureUid = measureUid;
            }

            @Override
            public void onClick(View v) {
            }

        }

    }

    /**
     * Relays each scroll of the header to one row's scroll view.
     */
    class ScrollSyncListener implements CustomHorizalScrollView.ScrollListener {

        CustomHorizalScrollView scrollView;

        public ScrollSyncListener(CustomHorizalScrollView scrollView) {
            this.scrollView = scrollView;
        }

        @Override
        public void onScrolled(final int x, final int y, int oldX, int oldY) {
            // Posting runs the smooth scroll later on the row view's message queue, not inside the
            // header's scroll callback.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(x, y);
                }
            });
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        // Observer hook: any notification rebuilds the visible rows from the current data.
        notifyDataSetChanged();
    }
}
