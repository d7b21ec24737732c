/*
 * Lists medication history records, one row per record, showing its usage text from
 * MedicationApi.formatUsage and a start~stop date range. setItems swaps in the caller's list, and
 * each bind reads its record directly.
 */
package com.sellarel.medication.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.medication.ActivityMedicationContainer;
import com.sellarel.medication.R;
import com.sellarel.medication.util.MedicationApi;

import java.util.ArrayList;

public class UseDrugHistoryAdapter extends RecyclerView.Adapter<UseDrugHistoryAdapter.UseDrugHistoryViewHolder> {
    private ActivityMedicationContainer container;
    private ArrayList<Medication> items;

    public UseDrugHistoryAdapter(ActivityMedicationContainer container) {
        this.items = new ArrayList<>();
        this.container = container;
    }

    public void setItems(ArrayList<Medication> items) {
        // A null list is ignored and the old one is kept; otherwise the caller's list is used
        // directly. No change notice is sent here, so rows update only on a later refresh.
        if (items != null) {
        	this.items = items;
        }
    }

    @Override
    public UseDrugHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(container).inflate(R.layout.use_drug_his_item, null);
        return new UseDrugHistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UseDrugHistoryViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected class UseDrugHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView doseText;
        private TextView timeText;

        public UseDrugHistoryViewHolder(View view) {
            super(view);
            doseText = (TextView) view.findViewById(R.id.tv_dose);
            timeText = (TextView) view.findViewById(R.id.tv_time);
        }

        public void bind(Object object) {
            if (object != null) {
            	Medication item = (Medication) object;
                doseText.setText(MedicationApi.formatUsage(item, container));
                // Missing dates become empty strings, and a stop time of "0000-00-00" counts as
                // none. A record with no stop date therefore shows its start date followed by "~"
                // and nothing after it.
                String startTime = !TextUtils.isEmpty(item.getStartTime()) ? item.getStartTime() : "";
                String stopTime = !TextUtils.isEmpty(item.getStopTime()) 
                		&& !TextUtils.equals(item.getStopTime(), "0000-00-00") ? item.getStopTime() : "";
                timeText.setText(startTime + "~" + stopTime);
            }
        }

    }
}
