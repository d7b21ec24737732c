/*
 * Holds one hemodialysis recipe as Gson reads or writes it, with each field bound to its JSON key
 * through @SerializedName. Numeric fields are boxed Float or Integer, so a missing key leaves them
 * null rather than zero. Every field has a getter and a setter except createTime, which has only a
 * getter and can be filled only by deserialization or reflection. The class is Serializable, so a
 * whole recipe can pass through Java serialization.
 */
package com.sellarel.cloud.measure.hemodialysis.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Recipe implements Serializable {
    /**
     * The field and its key keep the spelling frequence, and the key must match the JSON exactly
     * for Gson to fill the field.
     */
    @SerializedName("frequence")
    private String frequence;
    @SerializedName("duration")
    private Float duration;
    /**
     * From here on, Java names differ from their keys: instrumentId maps to instrumentid, and the
     * am, channel and hdf fields below map to snake_case keys.
     */
    @SerializedName("instrumentid")
    private String instrumentId;
    @SerializedName("weight")
    private Float weight;
    @SerializedName("am_type")
    private String amType;
    @SerializedName("am_name")
    private String amName;
    @SerializedName("am_value")
    private Float amValue;
    @SerializedName("channel_position")
    private String channelPosition;
    @SerializedName("channel_type")
    private String channelType;
    /**
     * channelValue is the only Integer field; every other numeric field is a Float.
     */
    @SerializedName("channel_value")
    private Integer channelValue;
    @SerializedName("hdf_open")
    private String hdfOpen;
    @SerializedName("hdf_frequence")
    private String hdfFrequence;
    @SerializedName("hdf_instrumentid")
    private String hdfInstrumentId;
    @SerializedName("hdf_duration")
    private Float hdfDuration;
    @SerializedName("remark")
    private String remark;
    @SerializedName("createtime")
    private String createTime;

    public String getFrequence() {
        return frequence;
    }

    public void setFrequence(String frequence) {
        this.frequence = frequence;
    }

    public Float getDuration() {
        return duration;
    }

    public void setDuration(Float duration) {
        this.duration = duration;
    }

    public String getInstrumentId() {
        return instrumentId;
    }

    public void setInstrumentId(String instrumentId) {
        this.instrumentId = instrumentId;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public String getAmType() {
        return amType;
    }

    public void setAmType(String amType) {
        this.amType = amType;
    }

    public String getAmName() {
        return amName;
    }

    public void setAmName(String amName) {
        this.amName = amName;
    }

    public Float getAmValue() {
        return amValue;
    }

    public void setAmValue(Float amValue) {
        this.amValue = amValue;
    }

    public String getChannelPosition() {
        return channelPosition;
    }

    public void setChannelPosition(String channelPosition) {
        this.channelPosition = channelPosition;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public Integer getChannelValue() {
        return channelValue;
    }

    public void setChannelValue(Integer channelValue) {
        this.channelValue = channelValue;
    }

    public String getHdfOpen() {
        return hdfOpen;
    }

    public void setHdfOpen(String hdfOpen) {
        this.hdfOpen = hdfOpen;
    }

    public String getHdfFrequence() {
        return hdfFrequence;
    }

    public void setHdfFrequence(String hdfFrequence) {
        this.hdfFrequence = hdfFrequence;
    }

    public String getHdfInstrumentId() {
        return hdfInstrumentId;
    }

    public void setHdfInstrumentId(String hdfInstrumentId) {
        this.hdfInstrumentId = hdfInstrumentId;
    }

    public Float getHdfDuration() {
        return hdfDuration;
    }

    public void setHdfDuration(Float hdfDuration) {
        this.hdfDuration = hdfDuration;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }
}
