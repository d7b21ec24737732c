/*
 * Fills a summary card for one BloodOxygenLong record: average oxygen and pulse rate, the measure
 * time, fixed labels and units, the measured duration in minutes, and a result icon. The Context
 * comes from the constructor and is used for string lookups and for opening the detail screen. A
 * click on the card opens that record's single-detail page through the OXYL module from
 * ModuleManager, but only when the record has no belonging contact person. Otherwise the click
 * handler is removed.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

import java.text.DecimalFormat;

public class BloodOxygenLongSummaryViewHolder extends BaseViewHolder {

    public TextView oxygenAverageView;
    public TextView rateAverageView;
    public TextView measureTimeView;
    public TextView measureTypeView;
    public TextView unit1View;
    public TextView unit2View;
    public TextView unitEn1View;
    public TextView unitEn2View;
    private View itemView;
    private Context context;

    private TextView durationView;
    private ImageView resultIconView;

    /**
     * The item view is kept so fillFromItem can attach or clear its click listener.
     */
    public BloodOxygenLongSummaryViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
    }

    @Override
    public void init(View contentView) {
        oxygenAverageView = (TextView) contentView.findViewById(R.id.tv_value_1);
        rateAverageView = (TextView) contentView.findViewById(R.id.tv_value_2);
        measureTimeView = (TextView) contentView.findViewById(R.id.tv_measure_time);
        measureTypeView = (TextView) contentView.findViewById(R.id.tv_measure_type);
        unit1View = (TextView) contentView.findViewById(R.id.tv_unit_1);
        unit2View = (TextView) contentView.findViewById(R.id.tv_unit_2);
        unitEn1View = (TextView) contentView.findViewById(R.id.tv_unit_en_1);
        unitEn2View = (TextView) contentView.findViewById(R.id.tv_unit_en_2);

        resultIconView = (ImageView) contentView.findViewById(R.id.iv_result_icon);
        durationView = (TextView) contentView.findViewById(R.id.tv_duration);
    }

    @Override
    public void fillFromItem(Object item) {
        // The item must be a BloodOxygenLong, or the cast throws ClassCastException.
        final BloodOxygenLong bloodOxygenLong = (BloodOxygenLong) item;
        oxygenAverageView.setText(String.valueOf(bloodOxygenLong.getOxygenAverage()));
        rateAverageView.setText(String.valueOf(bloodOxygenLong.getRateAverage()));
        measureTimeView.setText(DateUtils.formatDateTime(bloodOxygenLong.getMeasureTime()));
        measureTypeView.setText(context.getString(R.string.blood_oxygen_long));
        unit1View.setText(context.getString(R.string.blood_oxygen_long_saturation));
        unit2View.setText(context.getString(R.string.heart_rate_long));
        unitEn2View.setText(context.getString(R.string.heart_rate_unit));
        unitEn1View.setText(context.getString(R.string.blood_oxygen_unit));

        // The record works out its own duration from the bounds 0.0 and 100.0. The result is read
        // as milliseconds by formatDuration.
        long duration = bloodOxygenLong.getDuration(0.0, 100.0);
        // The duration string resource is a format pattern, and its placeholder receives the
        // minute value from formatDuration.
        durationView.setText(String.format(context.getString(R.string.blood_oxygen_long_duration), formatDuration(duration)));

        resultIconView.setImageResource(R.drawable.group_chat_testresult_oxyl);

        // The listener is set to null explicitly so that a handler from an earlier fill of the
        // same view does not stay attached.
        if (bloodOxygenLong.getBelongContactPerson() != null) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The measure UID picks the record to show. The final false is passed through
                    // to toSingleDetail.
                    ModuleManager.getInstance().getCurrentModule(MeasureDevice2.OXYL).toSingleDetail(context, bloodOxygenLong.getMeasureUID(), false);
                }
            });
        }
    }

    /**
     * Converts milliseconds to minutes with at most one decimal and no trailing zeros. For
     * example, 90000 gives 1.5, 125000 gives 2.0833, shown as "2.1", and 60000 gives "1".
     */
    private String formatDuration(long duration) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);

        return df.format((duration / 1000.0) / 60.0);
    }
}
