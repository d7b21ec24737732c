/*
 * Binds one alarm Clock to a list row: the time text, a repetition description built by
 * ClockUtils, the label, and a checkbox showing whether the alarm is switched on. fillFromItem
 * uses the views that init looks up. A tap on the checkbox flips the clock's switch state and,
 * when the manager is a ClockSaver, hands the clock to it for saving.
 */
package com.sellarel.cloud.clock.alarm;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.clock.adapter.AlarmListAdapter;
import com.sellarel.cloud.clock.controller.ClockSaver;
import com.sellarel.cloud.clock.controller.TimeTextCallback;
import com.sellarel.cloud.clock.util.ClockUtils;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Clock;

public class AlarmViewHolder extends BaseViewHolder {

    private TextView clockTimeView;
    private TextView remarkView;
    private TextView repetitionView;

    public CheckBox newNoticeCheckBox;

    private Context context;

    public AlarmViewHolder(View rootView, Context context, AlarmListAdapter parent) {
        super(rootView);
        this.context = context;
    }

    @Override
    public void init(View rootView) {
        clockTimeView = (TextView) rootView.findViewById(R.id.tv_clock_time);
        remarkView = (TextView) rootView.findViewById(R.id.tv_clock_remark);
        repetitionView = (TextView) rootView.findViewById(R.id.tv_clock_repeation);
        newNoticeCheckBox = (CheckBox) rootView.findViewById(R.id.cb_new_notice);
    }

    @Override
    public void fillFromItem(Object params, final Object manager) {
        final Clock clock = (Clock) params;
        clockTimeView.setText(clock.getClockTime());
        String repetitionText = ClockUtils.describeRepetition(context, clock.getRepetition());
        repetitionView.setText(repetitionText);
        remarkView.setText(clock.getLabel());
        // A click listener, not a checked-change listener, so the setChecked call below, made each
        // time a row is bound, neither flips nor saves the clock; only a real tap does.
        newNoticeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.e("health_clock","current:"+(clock == null ? "object is null" : clock.toString()));
                // The bound Clock object itself is flipped before saving, so it already holds the
                // new state; if manager is not a ClockSaver, the change stays in memory only.
                clock.setSwitchState(!clock.isSwitchState());
                if (manager != null && manager instanceof ClockSaver) {
                    ((ClockSaver)manager).addOrUpdateClock(clock, new TimeTextCallback() {
                        @Override
                        public void onTextReady(String text) {
                            // A toast appears only when the saver's callback delivers non-empty
                            // text; empty or null text shows nothing.
                            if (!TextUtils.isEmpty(text)) {
                                Toasts.showMessage(context, text);
                            }
                        }
                    });
                }
            }
        });
        newNoticeCheckBox.setChecked(clock.isSwitchState());
    }
}
