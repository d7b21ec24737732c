/*
 * Wraps the string list from the departmentLists key. It extends BaseObservable, but it has no
 * setter and sends no change notification.
 */
package com.sellarel.subscribe.model;

import android.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 科室模型
 */
public class DepartmentList extends BaseObservable implements Serializable {
    @SerializedName("departmentLists")
    private List<String> departmentLists;

    public List<String> getDepartmentLists() {
        return departmentLists;
    }
}
