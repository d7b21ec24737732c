/*
 * Abstract base for search-result rows. It keeps the selection listener given at construction and
 * the item passed to setMedicineItem, and subclasses read both from the protected fields.
 */
package com.sellarel.medication.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.adapter.SearchMedicineAdapter;

public abstract class SearchMedicineViewHolder extends RecyclerView.ViewHolder {
    protected SearchMedicineItem medicineItem;
    protected SearchMedicineAdapter.OnMedicineSelectedListener presenter;

    public SearchMedicineViewHolder(View itemView, SearchMedicineAdapter.OnMedicineSelectedListener presenter) {
        super(itemView);
        this.presenter = presenter;
    }

    /**
     * Empty hook for subclasses to fill their views; setMedicineItem only stores the item and does
     * not call it.
     */
    public void bindView(View itemView) {
    }

    public void setMedicineItem(SearchMedicineItem item) {
        medicineItem = item;
    }
}
