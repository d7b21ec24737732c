/*
 * Shows a mixed list in which String items become title rows and Medication items become medicine
 * rows with a unit icon and a name. The view type comes from each item's runtime class. Tapping a
 * medicine row opens ActivityMedicationContainer. When the record's stop time is null or the
 * all-zero date string, the bundle is built by Medication.parse. Otherwise it carries the
 * sub-history found by the row's displayed name in the lists passed to setItemsWithSubHistory.
 */
package com.sellarel.medication.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.medication.ActivityMedicationContainer;
import com.sellarel.medication.MedicationArchiveFragment;
import com.sellarel.medication.R;
import com.sellarel.medication.util.AlarmScheduler;
import com.sellarel.widget.RoundedImageView;

import java.util.ArrayList;

public class MedicationCurHistoryAdapter extends RecyclerView.Adapter<MedicationCurHistoryAdapter.BaseViewHolder> {

    private ArrayList<Object> items = new ArrayList<>();
    private ArrayList<Object> titles = new ArrayList<>();
    private ArrayList<Object> headers = new ArrayList<>();
    /**
     * Searched by medicine name only when a medication row with a stop time is tapped.
     */
    private ArrayList<ArrayList<Medication>> subHistory = new ArrayList<>();
    private Context context;

    public MedicationCurHistoryAdapter(Context context) {
        this.context = context;
    }


    public void setItems(ArrayList<Object> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setItemsWithSubHistory(ArrayList<Object> items,
                                       ArrayList<ArrayList<Medication>> subHistory) {
        // A null subHistory makes the whole call do nothing, and the items are not replaced
        // either.
        if (subHistory != null) {
            this.subHistory.clear();
            this.subHistory.addAll(subHistory);
            setItems(items);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a String to 0 and a Medication to 1. Any other object also gets 0, so its title
        // holder's cast to String would throw.
        return items.get(position) instanceof String ? 0 : items.get(position) instanceof
                Medication ? 1 : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Inflated with the parent's context rather than the adapter's stored context.
                return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_holder_archieve_medicine_string, parent, false));
            default:
                return new MedicineViewHolder(LayoutInflater.from
                        (parent.getContext())
                        .inflate(R.layout.view_holder_archieve_medicine_medicine, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Object item);
    }

    class TitleViewHolder extends BaseViewHolder {
        private TextView titleView;
        private View view;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_vh_ams_title);
            this.view = itemView;
        }

        @Override
        public void bind(Object item) {
            String title = (String) item;
            titleView.setText(title);
        }
    }

    class MedicineViewHolder extends BaseViewHolder implements View.OnClickListener {
        private RoundedImageView iconView;
        private TextView nameView;
        private RelativeLayout itemLayout;
        private View view;
        private Medication medication;

        public MedicineViewHolder(View itemView) {
            super(itemView);
            iconView = (RoundedImageView) itemView.findViewById(R.id.riv_vh_amm_medicine);
            nameView = (TextView) itemView.findViewById(R.id.tv_vh_amm_name);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_vhamm_item);
            this.view = itemView;
        }

        @Override
        public void bind(Object item) {
            // The listener goes on the inner layout, not on the whole row, and onClick checks for
            // that layout's id.
            setClickListener();
            medication = (Medication) item;
            iconView.setImageResource(AlarmScheduler.getDoseUnitIcon(context,
                    medication.getUnit()));
            nameView.setText(medication.getMedicineName());
        }

        private void setClickListener() {
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reacts only to clicks on the item layout. Other views that share this listener are
            // ignored.
            if (v.getId() == R.id.rl_vhamm_item) {
                openMedicationDetail();
            }
        }

        private void openMedicationDetail() {
            Bundle bundle;
            // A null stop time or the all-zero date string selects the single-record bundle. Any
            // other stop time sends the grouped sub-history instead.
            if(medication.getStopTime() == null || medication.getStopTime().equals
                    ("0000-00-00")){
                bundle = Medication.parse(medication,null);
            }
            else {
                bundle = new Bundle();
                // The lookup key is the name text shown in the row, so it must match the name used
                // inside subHistory.
                ArrayList<Medication> medicationSubHistory = Medication
                        .convertMedicationSubHistory
                                (nameView.getText().toString(), subHistory);
                // The class loader is set so the Medication entries can be unparceled when the
                // bundle is read.
                bundle.setClassLoader(Medication.class.getClassLoader());
                bundle.putParcelableArrayList("medicine_sub_history",
                        medicationSubHistory);
            }
            Intent intent = new Intent(context, ActivityMedicationContainer.class);
            intent.putExtras(bundle);
            // The fragment TAG is used as both key and value, so the receiver can test whether the
            // extra is present.
            intent.putExtra(MedicationArchiveFragment.TAG, MedicationArchiveFragment.TAG);
            context.startActivity(intent);
        }
    }
}
