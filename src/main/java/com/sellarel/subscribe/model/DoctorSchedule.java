package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Schedule entries plus a remark. Both are null when absent from the JSON.
 */
public class DoctorSchedule implements Serializable {

    @SerializedName("remark")
    private String remark;

    @SerializedName("schedule")
    private List<ScheduleItem> schedule;

    public List<ScheduleItem> getSchedule() {
        return schedule;
    }

    public String getRemark() {
        return remark;
    }
}
