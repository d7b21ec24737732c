/*
 * Event payload for medicine search results plus two strings. MedicineSearchByCode puts its code
 * argument in first and an empty string in second, and MedicineSearchByKeyword does the opposite.
 */
package com.sellarel.medication.event;

import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;

import java.util.ArrayList;

public final class MedicineSearchEvent {
    private String first;
    private String second;
    private ArrayList<SearchMedicineItem> results;

    public MedicineSearchEvent(String first, String second,ArrayList<SearchMedicineItem> results) {
        this.first = first;
        this.second=second;
        this.results = results;
    }

    public ArrayList<SearchMedicineItem> getResults() {
        return results;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
