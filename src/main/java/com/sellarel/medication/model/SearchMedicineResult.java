/*
 * Gson target for a medicine search reply: "barcode_state" fills barcodeState and "data" fills the
 * item list, and a missing key leaves 0 or null. barcodeState has no setter, so only
 * deserialization sets it.
 */
package com.sellarel.medication.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 该类用于描述搜索药品的结果
 */
public class SearchMedicineResult extends TaskResult implements Serializable {
    @SerializedName("barcode_state")
    protected int barcodeState;
    @SerializedName("data")
    protected ArrayList<SearchMedicineItem> data;

    public ArrayList<SearchMedicineItem> getData() {
        return data;
    }

    public void setData(ArrayList<SearchMedicineItem> data) {
        this.data = data;
    }

    public int getBarcodeState() {
        return barcodeState;
    }
}
