/*
 * Binds one urinalysis record in a measurement list. It shows the record type, the measure time
 * and a result icon, and it lists three entries of the record's abnormal-display list with their
 * names and values. For records that do not belong to a contact person, the whole row opens
 * MeasureDataActivity for that record. The Context passed in is used both for strings and to start
 * that activity.
 */
package com.sellarel.cloud.measure.urinalysis.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.urinalysis.UrinalysisModule;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import java.util.List;

public class UrinalysisGroupViewHolder extends BaseViewHolder {

    public TextView measureTypeText;
    public TextView measureTimeText;
    public TextView value1Text;
    public TextView value2Text;
    public TextView value3Text;
    public TextView unit1Text;
    public TextView unit2Text;
    public TextView unit3Text;
    private ImageView resultIcon;
    private LinearLayout detailLayout;
    private Context context;
    private View itemView;

    public UrinalysisGroupViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
    }

    @Override
    public void init(View view) {
        value1Text = (TextView) view.findViewById(R.id.tv_value_1);
        value2Text = (TextView) view.findViewById(R.id.tv_value_2);
        value3Text = (TextView) view.findViewById(R.id.tv_value_3);

        measureTimeText = (TextView) view.findViewById(R.id.tv_measure_time);
        measureTypeText = (TextView) view.findViewById(R.id.tv_measure_type);

        unit1Text = (TextView) view.findViewById(R.id.tv_unit_1);
        unit2Text = (TextView) view.findViewById(R.id.tv_unit_2);

        resultIcon = (ImageView) view.findViewById(R.id.iv_result_icon);

        detailLayout = (LinearLayout) view.findViewById(R.id.ll_3);

        unit3Text = (TextView) view.findViewById(R.id.tv_unit_3);
    }

    @Override
    public void fillFromItem(Object item) {
        final Urinalysis urinalysis = (Urinalysis) item;
        // getShowAbnormalList may return null; the null check below then hides the detail block.
        List<Urinalysis.FactorItem> list = urinalysis.getShowAbnormalList();
        resultIcon.setImageResource(UrinalysisModule.resourcesMatch(urinalysis.getAbnormal()));
        measureTypeText.setText(context.getString(R.string.module_urinalysis));
        measureTimeText.setText(DateUtils.formatDateTime(urinalysis.getMeasureTime()));
        // The detail block needs at least three entries. A list of two entries, or an empty or
        // null list, hides it entirely, while a list of five shows only its first three.
        if (list != null && list.size() > 2) {
            detailLayout.setVisibility(View.VISIBLE);
            unit1Text.setText(list.get(0).cname);
            unit2Text.setText(list.get(1).cname);
            unit3Text.setText(list.get(2).cname);
            value1Text.setText(list.get(0).display);
            value2Text.setText(list.get(1).display);
            value3Text.setText(list.get(2).display);
            // A factor with state 1 is drawn in the dark default color and any other state in
            // orange, so each value's color follows its own entry.
            if (list.get(0).state == 1) value1Text.setTextColor(Color.parseColor("#1e1e1e"));
            else value1Text.setTextColor(Color.parseColor("#eb7805"));
            if (list.get(1).state == 1) value2Text.setTextColor(Color.parseColor("#1e1e1e"));
            else value2Text.setTextColor(Color.parseColor("#eb7805"));
            if (list.get(2).state == 1) value3Text.setTextColor(Color.parseColor("#1e1e1e"));
            else value3Text.setTextColor(Color.parseColor("#eb7805"));
        } else {
            detailLayout.setVisibility(View.GONE);
        }

        // Records with a contact person get no click action; setting null also drops a listener
        // attached by an earlier fill of this same row view.
        if (urinalysis.getBelongContactPerson() != null) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the data screen with type "ua" and the record's measure UID in the
                    // extras. The UID is read at click time from the record captured when the row
                    // was filled.
                    Intent intent = new Intent(context, MeasureDataActivity.class);
                    intent.putExtra("type", "ua");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("measureUid", urinalysis.getMeasureUID());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }


    }
}
