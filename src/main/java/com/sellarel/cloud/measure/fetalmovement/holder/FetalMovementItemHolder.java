/*
 * Binds one fetal-movement record to a list item. init finds the views. fillFromItem fills the
 * measure time, a formatted duration, fixed type and hint labels, the unit, an icon and the
 * rounded average, with a null average shown as 0. Tapping the item asks the current FM module
 * from ModuleManager to open the single-record detail for the record's measureUID.
 */
package com.sellarel.cloud.measure.fetalmovement.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

public class FetalMovementItemHolder extends BaseViewHolder {
    private Context context;
    public TextView valueView;
    /**
     * 时间显示
     */
    public TextView measureTimeView;

    public TextView typeView;
    public TextView hintView;//提示语句：
    public TextView unitView;

    private TextView titleView;

    public TextView continueTimeView;
    private View itemView;
    private ImageView resultIconView;

    public FetalMovementItemHolder(View view, Context context) {
        super(view);
        itemView = view;
        // This constructor context, not the view's own, is used for the unit string and for
        // opening the detail page.
        this.context = context;
    }

    @Override
    public void init(View view) {

        valueView = (TextView) view.findViewById(R.id.tv_value);
        measureTimeView = (TextView) view.findViewById(R.id.tv_measure_time);
        typeView = (TextView) view.findViewById(R.id.tv_measure_type);
        hintView = (TextView) view.findViewById(R.id.tv_hint);
        titleView = (TextView) view.findViewById(R.id.tv_movement_title);
        unitView = (TextView) view.findViewById(R.id.tv_unit);
        continueTimeView = (TextView) view.findViewById(R.id.tv_continue_time);
        resultIconView = (ImageView) view.findViewById(R.id.iv_result_icon);

    }

    @Override
    public void fillFromItem(Object object) {
        // The record is final so the click listener can capture it. Each call replaces the item's
        // listener, so a reused view opens the record bound to it last.
        final FetalMovement fetalMovement = (FetalMovement) object;

        measureTimeView.setText(DateUtils.formatDateTime(fetalMovement.getMeasureTime()));
        continueTimeView.setText(formatDuration(fetalMovement));

        typeView.setText("胎动");
        titleView.setVisibility(View.VISIBLE);
        hintView.setText("平均胎动");

        unitView.setText(context.getString(R.string.fetal_move_unit));
        resultIconView.setImageResource(R.drawable.ic_fhr_move);

        valueView.setText((fetalMovement.getAvgFetal() == null ? 0 : (int)Math.rint(fetalMovement.getAvgFetal())) + "");//返回int 四 舍五入
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ModuleManager.getInstance().getCurrentModule(MeasureDevice2.FM)
                        .toSingleDetail(context, fetalMovement.getMeasureUID(), false);
            }
        });
    }

    /**
     * 将测量时长格式化为时分秒文本
     *
     * @return 无时长时为 "--"
     */
    @Deprecated
    private String formatDuration(FetalMovement bean) {
        String result = "--";
        if (bean == null || bean.getMeasureDuration() == null) {
        } else {
            // measureDuration is read as seconds. For 3725: hour 1, min 2, seconds 5, rendered as
            // "1时02分05秒".
            int totalsecond = (bean.getMeasureDuration() % 60);
            int hour = bean.getMeasureDuration() / 3600;
            int min = (bean.getMeasureDuration() % 3600) / 60;

            String hourString = "";
            String minString = "";
            // Zero hours and zero minutes are left out, minutes under 10 get a leading zero, and
            // seconds are always written padded. So 45 gives "45秒" and 3600 gives "1时00秒"; a null
            // bean or duration keeps "--".
            if (hour != 0) {
                hourString = (hour + "时");
            }
            if (min != 0) {

                if (min < 10) {
                    minString = (hourString + "0" + min + "分");

                } else {
                    minString = (hourString + min + "分");

                }
            } else {
                minString = (hourString);
            }
            if (totalsecond < 10) {
                result = (minString + 0 + totalsecond + "秒");
            } else {
                result = (minString + totalsecond + "秒");
            }
        }

        return result;
    }

}
