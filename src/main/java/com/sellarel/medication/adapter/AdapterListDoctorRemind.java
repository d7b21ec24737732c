/*
 * Shows a string array as a RecyclerView list, one MedicineDescViewHolder per entry holding that
 * entry's text. setItems swaps in a new array and redraws everything. As an Observer, any
 * Observable it is registered with can force a full redraw through update without handing over new
 * data.
 */
package com.sellarel.medication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.medication.R;
import com.sellarel.medication.adapter.viewholder.MedicineDescViewHolder;

import java.util.Observable;
import java.util.Observer;

public class AdapterListDoctorRemind extends RecyclerView.Adapter<MedicineDescViewHolder>
        implements Observer {
    private String[] items;
    private Context context;

    public AdapterListDoctorRemind(Context context) {
        super();
        this.context = context;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later writes to that array appear on the
     * next bind.
     */
    public void setItems(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public MedicineDescViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout_ attributes in the
        // item layout apply.
        return new MedicineDescViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.activity_doctor_remind_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MedicineDescViewHolder holder, final int position) {
        holder.setDesc(items[position]);
    }


    @Override
    public int getItemCount() {
        // Before setItems is called the array is null, so the list is empty instead of failing.
        return items == null ? 0 : items.length;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Both arguments are ignored. The current array is simply redrawn.
        notifyDataSetChanged();
    }
}
