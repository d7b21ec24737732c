/*
 * Event payload for a MedicineItem list, which the loaders post when their flag is not "Y"; the
 * list is kept exactly as passed.
 */
package com.sellarel.medication.event;

import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;

import java.util.ArrayList;

public class MedicineItemListEvent {

    private ArrayList<MedicineItem> items;

    public MedicineItemListEvent(ArrayList<MedicineItem> items) {
        this.items = items;
    }

    public ArrayList<MedicineItem> getItems() {
        return items;
    }
}
