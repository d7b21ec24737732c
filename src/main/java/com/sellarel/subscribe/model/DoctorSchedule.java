package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import Jama.Matrix;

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

    /**
     * The week as a 7 x 3 matrix (row = day, column = slot) whose cells hold the schedule values;
     * the schedule table binding reads each cell through getType.
     */
    public static class DoctorScheduleData extends Matrix {

        public DoctorScheduleData(int days, int slots) {
            super(days, slots);
        }

        public double getType(int day, int slot) {
            return get(day, slot);
        }
    }
}
