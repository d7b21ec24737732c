/*
 * Shows one blood oxygen measurement from a UseLog in a list row: bind casts the item, and bindLog
 * fills in the state icon, time, oxygen percentage, pulse rate, tags and record UID. The module
 * for tag "oxy" is looked up on the first bind with a non-null entity and cached in a field. It
 * supplies the state icon URI, and on click it opens the detail screen for the UID read back from
 * uidView.
 */
package com.sellarel.cloud.home.holder;


import com.sellarel.framework.util.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.widget.SingleLineTag;

/**
 * 血氧模块:
 * 
 * 用于显示当前对象
 */
public class BloodOxygenViewHolder extends BaseViewHolder {

    // 状态
    ImageView stateImage;

    // 时间
    TextView timeView;

    // 数值类型
    TextView typeView;

    // 数值大小
    TextView valueView;

    // 值得单位
    TextView unitOneView;

    // 脉率
    TextView rateView;

    // 脉率单位
    TextView unitTwoView;

    // 测量数据的view容器
    LinearLayout dataLayout;

    // 基于uid的存放
    TextView uidView;

    /**
     * Stays null until bindLog first runs with a usable log; while it is null, onItemClick only
     * logs an error.
     */
    MeasureModule<?> module;

    SingleLineTag tagView;

    @Override
    public void bind(Object tempObject) { // 填充数据
        UseLog log = (UseLog) tempObject;
        bindLog(log);
    }

    public BloodOxygenViewHolder(View itemView) {
        super(itemView);
        stateImage = (ImageView) itemView.findViewById(R.id.iv_measure_state);
        timeView = findTextView(itemView, R.id.tv_measure_time);
        typeView = findTextView(itemView, R.id.tv_measure_type);
        valueView = findTextView(itemView, R.id.tv_measure_value);
        unitOneView = findTextView(itemView, R.id.tv_measure_unit_one);
        rateView = findTextView(itemView, R.id.tv_measure_rate);
        unitTwoView = findTextView(itemView, R.id.tv_measure_unit_two);
        dataLayout = (LinearLayout) itemView.findViewById(R.id.ll_measure_data);
        uidView = findTextView(itemView, R.id.tv_measure_uid);
        tagView = (SingleLineTag) itemView.findViewById(R.id.tagv_oxy);
    }

    public void bindLog(UseLog log) {
        if (log != null && log.getEntity() != null) {
            // The lookup runs once per holder, and a recycled holder reuses the cached module for
            // later records.
            if (module == null) {
                module = MeasureProxies.getModuleByTag("oxy");
            }
            BloodOxygen bos = (BloodOxygen) log.getEntity();

            // The module maps the abnormal flag to a state icon resource URI, which ImageLoader
            // then loads into stateImage.
            ImageLoader.loadImageSimple(module.getRecordStateResourceUri(bos.getAbnormal()), stateImage);
            bindText(timeView, DateUtils.formatDateTime(bos.getMeasureTime()));
            bindText(typeView, CloudApplication.getStringById(R.string.blood_oxygen));
            // Appending "" turns the numeric reading into text, so 98 becomes "98".
            bindText(valueView, bos.getOxygen() + "");
            bindText(unitOneView, getContext().getString(R.string.unit_per_cent));
            bindText(rateView, bos.getRate() + "");
            bindText(unitTwoView, getContext().getString(R.string.heart_rate_unit));

            // This UID text is the only link between the row and its record when the row is
            // tapped.
            uidView.setText(bos.getMeasureUID());
            tagView.setTags(bos.getReadme());
        }
    }

    @Override
    public void onItemClick(View v) {
        String idStr = uidView.getText().toString();
        if (module != null) {
            module.toSingleDetail(getContext(), idStr, false);
        } else {
            Log.e(this.getClass().getSimpleName(), "未找到指定模块来填充view holder显示。");
        }
    }

}
