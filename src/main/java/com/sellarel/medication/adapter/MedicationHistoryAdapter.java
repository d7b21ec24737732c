/*
 * Lists medication history as groups of Medication records, one row per group, drawn from the
 * group's first record as a unit icon and a medicine name. Tapping a row gathers that medicine's
 * sub-history from every group by name and opens it. When the context is the medication container
 * activity, it swaps in a fragment; from any other context, it starts that activity with the list
 * as an extra.
 */
package com.sellarel.medication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.medication.ActivityMedicationContainer;
import com.sellarel.medication.MedicationSubHistoryFragment;
import com.sellarel.medication.R;
import com.sellarel.medication.util.AlarmScheduler;
import com.sellarel.widget.RoundedImageView;

import java.util.ArrayList;

public class MedicationHistoryAdapter extends RecyclerView.Adapter<MedicationHistoryAdapter.HistoryViewHolder> {
    private Context context;
    private Account account;
    /**
     * Each inner list must hold at least one record, since rows are bound from element 0; onClick
     * also searches the full set.
     */
    private ArrayList<ArrayList<Medication>> groups;

    public MedicationHistoryAdapter(Context context, Account account) {
        groups = new ArrayList<>();
        this.context = context;
        this.account = account;
    }

    public void setGroups(ArrayList<ArrayList<Medication>> groups) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show up on the
        // next bind or click.
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_item_history_medicine, null);
        return new HistoryViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        holder.bind(groups.get(position).get(0));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    protected class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout itemLayout;
        private Context context;
        private RoundedImageView medicineImage;
        private TextView nameText;

        public HistoryViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            itemLayout = (RelativeLayout) view.findViewById(R.id.ll_rihm_medicine_history_item);
            medicineImage = (RoundedImageView) view.findViewById(R.id.iv_rihm_medicine);
            nameText = (TextView) view.findViewById(R.id.tv_rihm_medicine_name);
        }

        public void bind(Object object) {
            if (object != null) {
                Medication medicationItem = (Medication) object;
                medicineImage.setImageResource(AlarmScheduler.getDoseUnitIcon(context, medicationItem.getUnit()));
                nameText.setText(medicationItem.getMedicineName());
                // The listener is attached only when a non-null record is bound; a null object
                // sets no handler here.
                bindClickListener();
            }
        }

        private void bindClickListener() {
            itemLayout.setOnClickListener(this);
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_rihm_medicine_history_item) {
                // The trimmed label text is the key used to collect every matching record across
                // all groups.
                String medicineName = nameText.getText().toString().trim();
                Bundle bundle = new Bundle();
                ArrayList<Medication> medicineSubHistoryList =
                        Medication.convertMedicationSubHistory(medicineName, groups);
                // The Medication class loader is set so its parcelables can be read back from the
                // bundle.
                bundle.setClassLoader(Medication.class.getClassLoader());
                bundle.putParcelableArrayList("medicine_sub_history", medicineSubHistoryList);
                // Inside the container, the sub-history fragment replaces the current one. Any
                // other context starts the container instead, with the list under the same key.
                if (context instanceof ActivityMedicationContainer) {
                    ((ActivityMedicationContainer) context)
                            .replaceFragment(MedicationSubHistoryFragment.newInstance(account, bundle));
                } else {
                    Intent intent = new Intent(context, ActivityMedicationContainer.class);
                    intent.setExtrasClassLoader(Medication.class.getClassLoader());
                    intent.putExtra("medicine_sub_history", medicineSubHistoryList);
                    context.startActivity(intent);
                }
            }
        }
    }
}
