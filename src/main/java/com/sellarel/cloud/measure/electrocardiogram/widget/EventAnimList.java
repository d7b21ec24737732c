/*
 * Keeps a newest-first list of ECG measurement events and shows the latest three as a sliding row
 * of item views. Two parallel lists, timeStamps and eventNames, are filled from a record cache by
 * setEvents and grown or merged by addFeelEvent and addVrgEvent, which group events into buckets
 * by the high 16 bits of the time stamp. showEvents then compares the list size with the size it
 * last drew, and either relabels the newest item or rebuilds the row or queues one new item. The
 * queued item reaches animHandler, which attaches it and starts the shared enter or exit slide,
 * and the exit listener trims the leftmost item when the slide ends.
 */
package com.sellarel.cloud.measure.electrocardiogram.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.measure.electrocardiogram.EcgScreenProtectActivity;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgReporter;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgTimeUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.Event;
import com.sellarel.mcloud.data.bean.java.VRG;

import java.util.LinkedList;

public class EventAnimList {
    private LinearLayout leftLayout;
    private LinearLayout checkLayout;
    private LinearLayout eventLayout;
    private TranslateAnimation exitAnimation;
    private TranslateAnimation enterAnimation;
    /**
     * Event type bits merged for the newest bucket; addVrgEvent ORs into it and addFeelEvent
     * clears it when it opens a new bucket.
     */
    private int eventFlags = 0;
    /**
     * Start of the newest bucket, bucket number shifted left by 16; -1 before any event, so its
     * bucket (-1 >> 16) is -1 and differs from any bucket of a non-negative stamp.
     */
    private int lastTimeStamp = -1;
    private String feelName;
    private String typeName;

    /**
     * Index 0 is always the newest entry, because every writer uses addFirst, and eventNames is
     * kept at the same length and order.
     */
    private LinkedList<Integer> timeStamps = new LinkedList<Integer>();
    private LinkedList<String> eventNames = new LinkedList<String>();
    /**
     * Size drawn by the last showEvents; an unchanged size means only the newest name may have
     * changed.
     */
    private int lastSize = -1;
    private String latestName = "";

    /**
     * 1 to 3 select the enter slide in animHandler; showEvents raises it by one per added item, so
     * values of 4 and above select the exit slide.
     */
    private int animState = 0;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds this object; sendMessage therefore attaches the new item on a later loop pass,
     * after showEvents returns. handleMessage does not read msg.what.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View itemView = (View) msg.obj;
            if (itemView != null) {
                // Items built with a null animation (the rebuilt rows) carry no animation and are
                // not added here; they were already added directly.
                if (itemView.getAnimation() == null) {
                    return;
                }
                eventLayout.addView(itemView);
                switch (animState) {
                case 1:
                    /* 只有一个，添加动画 */
                case 2:
                    /* 第一次变两个添加动画，第二次变两个直接出现 */
                case 3:
                    /* 第一次变三个添加动画，第二次变三个直接出现 */
                    enterAnimation.startNow();
                    break;
                default:
                    // Each child, the new one included, gets the shared exit slide, so the whole
                    // row moves left by one item width together.
                    for (int i = 0; i < eventLayout.getChildCount(); i++) {
                        eventLayout.getChildAt(i).clearAnimation();
                        eventLayout.getChildAt(i).setAnimation(exitAnimation);
                    }
                    exitAnimation.startNow();
                    break;
                }
            }
        }
    };

    public EventAnimList(View holder) {
        leftLayout = (LinearLayout) holder.findViewById(R.id.anim_l);
        checkLayout = (LinearLayout) holder.findViewById(R.id.anim_check);
        eventLayout = (LinearLayout) holder.findViewById(R.id.ll_event_anim);
        initAnimations();
    }

    /**
     * Does nothing until at least one event is stored; all list reads below assume timeStamps is
     * non-empty.
     */
    public void showEvents(Activity activity, View.OnClickListener onEventClickListener) {
        if (timeStamps.size() > 0 && eventLayout != null) {
            leftLayout.setVisibility(View.VISIBLE);
            eventLayout.setVisibility(View.VISIBLE);

            // The array holds references to both lists, not copies made here.
            Object[] objs = new Object[] { timeStamps, eventNames };
            EcgTimeUtil.timeStampToMillis(timeStamps.get(0));

            EcgScreenProtectActivity.postMessage(2, objs);
            View itemView = null;

            int currentSize = timeStamps.size();
            // Same count as last time means an event was merged into the newest bucket, so only
            // the newest item's text is refreshed.
            if (lastSize == currentSize) {
                refreshLabel();
            } else {
                lastSize = currentSize;
                latestName = eventNames.getFirst();

                if (currentSize == 1) {
                    clearAnimations();
                    eventLayout.removeAllViews();
                    animState = 1;
                    itemView = createEventItem(activity, onEventClickListener, enterAnimation, eventNames.get(0),
                            timeStamps.get(0), currentSize);
                } else if (currentSize == 2) {
                    // No children means the row was never drawn at this size, so both items are
                    // placed at once without animation and itemView stays null, which makes the
                    // handler skip the message.
                    if (eventLayout.getChildCount() < 1) {
                        /* 第一次变两个 */
                        clearAnimations();
                        eventLayout.removeAllViews();
                        animState = 0;
                        ++animState;
                        ++animState;

                        // Oldest first so the newest ends on the right; the oldest gets count 1,
                        // which hides its divider.
                        eventLayout.addView(createEventItem(activity, onEventClickListener, null, eventNames.get(1),
                                timeStamps.get(1), 1));
                        eventLayout.addView(createEventItem(activity, onEventClickListener, null, eventNames.get(0),
                                timeStamps.get(0), currentSize));
                    } else {
                        /* 累加一个 */
                        ++animState;
                        itemView = createEventItem(activity, onEventClickListener, enterAnimation, eventNames.get(0),
                                timeStamps.get(0), currentSize);
                    }
                } else if (currentSize == 3) {
                    // Example: jumping from 0 or 1 shown items to 3 events rebuilds all three
                    // items statically with animState 3.
                    if (eventLayout.getChildCount() < 2) {
                        /* 第一次变三个 */
                        clearAnimations();
                        eventLayout.removeAllViews();
                        animState = 0;
                        ++animState;
                        ++animState;
                        ++animState;
                        eventLayout.addView(createEventItem(activity, onEventClickListener, null, eventNames.get(2),
                                timeStamps.get(2), 1));
                        eventLayout.addView(createEventItem(activity, onEventClickListener, null, eventNames.get(1),
                                timeStamps.get(1), currentSize));
                        eventLayout.addView(createEventItem(activity, onEventClickListener, null, eventNames.get(0),
                                timeStamps.get(0), currentSize));
                    } else {
                        /* 累加一个 */
                        ++animState;
                        itemView = createEventItem(activity, onEventClickListener, enterAnimation, eventNames.get(0),
                                timeStamps.get(0), currentSize);
                    }
                } else {
                    // Also covers a first draw with many stored events: only the three newest,
                    // get(2) to get(0), are shown.
                    if (eventLayout.getChildCount() < 3) {
                        /* 第一次超过三个 */
                        clearAnimations();
                        eventLayout.removeAllViews();
                        animState = 0;
                        ++animState;
                        ++animState;
                        ++animState;
                        eventLayout.addView(createEventItem(activity, onEventClickListener, null, eventNames.get(2),
                                timeStamps.get(2), 1));
                        eventLayout.addView(createEventItem(activity, onEventClickListener, null, eventNames.get(1),
                                timeStamps.get(1), currentSize));
                        eventLayout.addView(createEventItem(activity, onEventClickListener, null, eventNames.get(0),
                                timeStamps.get(0), currentSize));
                    } else {
                        /** 超过三个 */
                        ++animState;
                        // Trims any item left over from an exit slide that has not finished, so
                        // the row holds three before the fourth arrives.
                        while (eventLayout.getChildCount() > 3) {
                            /* 防止退出较慢，多个item一起退出 */
                            eventLayout.removeViewAt(0);
                        }
                        // Example with three shown items and a fourth event: animState goes from 3
                        // to 4, the handler appends this item, all four slide left over 1000 ms,
                        // and the exit listener then removes the leftmost, leaving three.
                        itemView = createEventItem(activity, onEventClickListener, exitAnimation, eventNames.get(0),
                                timeStamps.get(0), currentSize);
                    }
                }

                Message msg = Message.obtain();
                msg.what = 0x123;
                msg.obj = itemView;
                animHandler.sendMessage(msg);

                if (currentSize > 0) {
                    leftLayout.setVisibility(View.VISIBLE);
                    checkLayout.setVisibility(View.GONE);
                } else {
                    leftLayout.setVisibility(View.GONE);
                    checkLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds both lists from the cache; entries are read in index order and pushed with
     * addFirst, so the last index becomes the newest entry.
     */
    public void setEvents(RecordDataCache data_cache) {
        timeStamps.clear();
        eventNames.clear();

        final int count = data_cache.events.size();
        Log.e("EventAnimList", "event size =" + count);
        for (int i = 0; i < count; ++i) {
            Event event = data_cache.events.valueAt(i);
            if (event != null) {
                // Masking the low 16 bits keeps only the bucket part of the stamp.
                Log.v("EventAnimList", "measure event time=" + (event.timeStamp & 0xffff0000));
                timeStamps.addFirst(event.timeStamp & 0xffff0000);
                String name = EcgReporter.TypeAndTime.describeFeel(event.feel);
                String nameType = EcgReporter.TypeAndTime.describeType(event.type);
                // The shown name is "feel,type" when both descriptions are non-empty, else
                // whichever is non-empty, else the empty type text.
                if (name.length() > 0 && nameType.length() > 0) {
                    name = name + "," + nameType;
                } else if (name.length() > 0 && nameType.length() == 0) {
                    name = name;
                } else {
                    name = nameType;
                }
                eventNames.addFirst(name);

                // lastTimeStamp only rises here and keeps the unmasked value, so later adds
                // compare buckets against the highest stamp seen.
                if (event.timeStamp > lastTimeStamp) {
                    lastTimeStamp = event.timeStamp;
                }
            }
        }
    }

    /**
     * The timeStamp argument is converted from milliseconds into the bucketed stamp format before
     * comparing buckets.
     */
    public void addFeelEvent(int timeStamp, int feel) {
        int currentStamp = EcgTimeUtil.millisToTimeStamp((long) timeStamp);
        int lastStamp = lastTimeStamp >> 16;
        //记录事件
        int nowStamp = (currentStamp >> 16) + 1;

        // Any different bucket, earlier ones included, opens a new entry; unlike addVrgEvent there
        // is no older-bucket check.
        if (nowStamp != lastStamp) {
            //跟上次时间不同
            lastTimeStamp = (nowStamp << 16);//00:00
            // A new bucket starts with no type bits, so a later merge in the same bucket shows
            // only the feel until a VRG event adds bits.
            eventFlags = 0;
            feelName = EcgReporter.TypeAndTime.describeFeel(feel);
            timeStamps.addFirst(lastTimeStamp);
            eventNames.addFirst(feelName);
        } else if (lastTimeStamp > 0) {
            //跟上次时间相同
            typeName = EcgReporter.TypeAndTime.describeType(eventFlags);
            feelName = EcgReporter.TypeAndTime.describeFeel(feel);

            //描述文字依然默认为空
            String describe = "";
            //依然没有症状事件
            if (typeName.length() == 0) {
                describe = feelName;
            }

            //存在症状事件
            if (typeName.length() > 0) {
                describe = feelName + "," + typeName;
            }

            eventNames.set(0, describe);
        }
    }

    /**
     * Adds a new entry when the VRG bucket is later than the newest one, merges type bits when it
     * is the same bucket, and only logs when it is older.
     */
    public void addVrgEvent(VRG vrg) {
        int lastStamp = lastTimeStamp >> 16;
        int nowStamp = (vrg.timeStamp >> 16) + 1;
        if (nowStamp > lastStamp) {
            lastTimeStamp = (nowStamp << 16);//00:00
            eventFlags = vrg.event;
            // Empty, not null, so a merge in this bucket shows only the type until a feel event
            // sets it.
            feelName = "";
            typeName = EcgReporter.TypeAndTime.describeType(vrg.event);
            timeStamps.addFirst(lastTimeStamp);
            eventNames.addFirst(typeName);

        } else if (nowStamp == lastStamp) {
            // Example: flags 0x1 stored and a VRG with event 0x4 in the same bucket leave 0x5, and
            // the type text is redescribed from the combined bits.
            eventFlags |= vrg.event;

            typeName = EcgReporter.TypeAndTime.describeType(eventFlags);

            //描述文字默认为空
            String describe = "";
            //感受不为空且类型为空
            if (feelName != null && feelName.length() > 0 && typeName.length() == 0) {
                describe = feelName;
            }
            //感受为null且类型不为空
            if (feelName == null && typeName.length() > 0) {
                describe = typeName;
            }
            //感受为空且类型不为空
            if (feelName != null && feelName.length() == 0 && typeName.length() > 0) {
                describe = typeName;
            }
            //感受和类型都不为空
            if (feelName != null && feelName.length() > 0 && typeName.length() > 0) {
                describe = feelName + "," + typeName;
            }

            // The head name is replaced only when the new text differs, through replaceName.
            String nameList = eventNames.getFirst();
            replaceName(nameList, describe);

        } else {
            Log.e("EventAnimList", "vrg returns old events");
        }

        final int count = Math.min(timeStamps.size(), 3);
        for (int i = 0; i < count; ++i) {
            Log.v("EventAnimList", "timeStamps [" + i + "]=" + timeStamps.get(i));
        }
    }

    /**
     * Replaces the head entry by removing and re-adding it, keeping the name list aligned with
     * timeStamps.
     */
    private void replaceName(String old, String now) {
        if (!TextUtils.equals(old, now)) {
            //移除之前，重新在队列头部添加
            eventNames.removeFirst();
            eventNames.addFirst(now);
        }
    }


    /**
     * Updates the last child, which holds the newest event, and bails out if more items are shown
     * than events are stored.
     */
    private synchronized void refreshLabel() {
        if (eventLayout != null) {
            final int count = eventLayout.getChildCount();
            if (count > timeStamps.size())
                return;

            if (count > 0) {
                View temp = eventLayout.getChildAt(count - 1);
                TextView feel = (TextView) temp.findViewById(R.id.tv_event_name);
                String feelText = feel.getText().toString();

                if (!TextUtils.equals(feelText, eventNames.getFirst()))
                    feel.setText(eventNames.getFirst());
            }
        }
    }

    /**
     * Builds one row item; count 1 or less hides the divider, so only the leftmost item shows
     * none.
     */
    private View createEventItem(Activity activity, View.OnClickListener onEventClickListener, Animation anim, String name,
                                 int time, int count) {
        View holder = inflateItemView(activity, anim, onEventClickListener);
        View divider = holder.findViewById(R.id.view_divider);
        TextView feel = (TextView) holder.findViewById(R.id.tv_event_name);
        TextView stamp = (TextView) holder.findViewById(R.id.tv_event_time);
        LinearLayout ll_background = (LinearLayout) holder.findViewById(R.id.ll_anim);
        ll_background.setOnClickListener(onEventClickListener);

        if (count <= 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        feel.setText(name);
        stamp.setText(formatTimestamp(time));

        feel.setTag(name);
        // setTag replaces the name tag set just before, so the label, the item and its background
        // all end up tagged with the bucket stamp for the click listener.
        feel.setTag(time);
        holder.setTag(time);
        ll_background.setTag(time);

        return holder;
    }

    /**
     * Inflated without a parent, so the layout params are set here; each item is one third of the
     * screen width so three fill the row, for example 360 px on a 1080 px wide screen.
     */
    private View inflateItemView(Activity activity, Animation anim, View.OnClickListener onEventClickListener) {
        View holder = LayoutInflater.from(activity).inflate(R.layout.ecg_measure_event_anim_layout, null, false);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        holder.setLayoutParams(new ViewGroup.LayoutParams(width / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The animation is only attached here; it starts when animHandler calls startNow.
        holder.setAnimation(anim);
        holder.setOnClickListener(onEventClickListener);

        return holder;
    }

    private void initAnimations() {
        // Exit moves each item left by its own width; enter starts one parent width to the right
        // and slides to its place.
        exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        exitAnimation.setDuration(1000);
        enterAnimation.setDuration(1000);

        setExitListener();
    }

    private void setExitListener() {
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                eventLayout.removeViewAt(0);

                View holder = eventLayout.getChildAt(0);
                if (holder != null) {
                    View divider = holder.findViewById(R.id.view_divider);
                    divider.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stops pending slides before the row is cleared and rebuilt, so a running exit does not fire
     * its listener on the new row.
     */
    private void clearAnimations() {
        if (eventLayout != null) {
            for (int i = 0; i < eventLayout.getChildCount(); i++) {
                eventLayout.getChildAt(i).clearAnimation();
            }
        }
    }

    /**
     * Example: a stamp that converts to 90000 ms is shown as 60000 ms after the record start time.
     */
    private String formatTimestamp(int stamp) {
        // 事件时间前移30秒，加上记录开始时间
        return EcgTimeUtil.formatTime(EcgTimeUtil.timeStampToMillis(stamp) - 30000L +
                RecordDataCache.recordStartTime);
    }
}
