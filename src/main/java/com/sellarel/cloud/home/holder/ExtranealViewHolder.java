/*
 * Shows one Extraneal record from a UseLog: bindLog fills in the drainage and ufv values, the
 * in-time text, tags and record UID. The module for tag "df" is cached on the first bind. On click
 * it opens the detail screen for the UID read back from uidView.
 */
package com.sellarel.cloud.home.holder;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.widget.SingleLineTag;

public class ExtranealViewHolder extends BaseViewHolder {

    private TextView outValueView;

    private TextView overValueView;

    private TextView timeView;

    private TextView uidView;

    private SingleLineTag tagView;

    MeasureModule<?> module;

    @Override
    public void bind(Object tempObject) {
        UseLog log = (UseLog) tempObject;
        bindLog(log);
    }

    public ExtranealViewHolder(View itemView) {
        super(itemView);
        outValueView = (TextView) itemView.findViewById(R.id.tv_out_value);
        overValueView = (TextView) itemView.findViewById(R.id.tv_over_value);
        timeView = (TextView) itemView.findViewById(R.id.tv_measure_time);
        tagView = (SingleLineTag) itemView.findViewById(R.id.tagv_df);
        uidView = (TextView) itemView.findViewById(R.id.tv_measure_uid);
    }

    public void bindLog(UseLog log) {
        if (log != null && log.getEntity() != null) {
            if (module == null) {
                module = MeasureProxies.getModuleByTag("df");
            }

            Extraneal dialysis = (Extraneal) log.getEntity();
            int oulitValue = dialysis.getDrainage();
            // A negative drainage is shown as missing, with both drainage and ufv as "--": -1
            // gives "--" and "--", while 0 or more shows both numbers.
            if (oulitValue < 0) {
                outValueView.setText("--");
                overValueView.setText("--");
            } else {
                outValueView.setText(String.valueOf(dialysis.getDrainage()));
                overValueView.setText(String.valueOf(dialysis.getUfv()));
            }

            // The in-time goes in exactly as the entity returns it, with none of the DateUtils
            // formatting the other holders apply.
            timeView.setText(dialysis.getInTime());
            uidView.setText(dialysis.getMeasureUID());
            tagView.setTags(dialysis.getReadme());

        }
    }

    @Override
    public void onItemClick(View v) {
        String idStr = uidView.getText().toString();
        // The module stays null if no usable log was bound or the lookup returned null; in either
        // case only an error is logged.
        if (this.module != null) {
            this.module.toSingleDetail(getContext(), idStr, false);
        } else {
            Log.e(this.getClass().getSimpleName(), "未找到指定模块来填充view holder显示。");
        }
    }

}
