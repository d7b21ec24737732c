/*
 * Event payload for grouped Medication lists, which the loaders post when their flag is "Y"; the
 * outer list is stored and returned without copying.
 */
package com.sellarel.medication.event;

import com.sellarel.mcloud.data.bean.dbtable.Medication;

import java.util.ArrayList;

public class MedicationHistoryEvent {
    private ArrayList<ArrayList<Medication>> histories;

    public MedicationHistoryEvent(ArrayList<ArrayList<Medication>> medications) {
        this.histories = medications;
    }

    public ArrayList<ArrayList<Medication>> getHistories() {
        return histories;
    }
}
