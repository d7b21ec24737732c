/*
 * A read-only Gson model of one doctor: the four strings come from the JSON keys in the
 * annotations and are returned unchanged. It extends BaseObservable but never calls
 * notifyPropertyChanged, so a view bound to it changes only when the object is bound again.
 */
package com.sellarel.subscribe.model;

import android.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One doctor of a service (the "doctor" list of service2Data), shown by DoctorListView.
 */
public class DoctorInfo extends BaseObservable implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("hospital")
    private String hospital;
    @SerializedName("description")
    private String description;
    @SerializedName("avatar")
    private String avatar;

    public String getName() {
        return name;
    }

    public String getHospital() {
        return hospital;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatar() {
        return avatar;
    }
}
