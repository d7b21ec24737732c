package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One cell of a doctor's week: day in Calendar numbering (1 = Sunday ... 7 = Saturday), slot 1-3
 * (morning, afternoon, evening) and its value (1 outpatient clinic, 2 ward; 0 none).
 */
public class ScheduleItem implements Serializable {

    @SerializedName("day")
    private int day;
    @SerializedName("slot")
    private int slot;
    @SerializedName("value")
    private double value;

    public int getDay() {
        return day;
    }

    public int getSlot() {
        return slot;
    }

    public double getValue() {
        return value;
    }
}
