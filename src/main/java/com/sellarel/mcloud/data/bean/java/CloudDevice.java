package com.sellarel.mcloud.data.bean.java;

import java.io.Serializable;

/**
 * The device a measurement is made with, as the measuring service knows it: how it is reached
 * ("bluetooth_device" or "audio_device") and its tag ("mCloud-P"...), whose number is the device
 * number the service's workers are registered under.
 */
public class CloudDevice implements Serializable {

    private String deviceCommWay;

    private String deviceTag;

    /**
     * The service's device number of a tag; 0 for an unknown tag.
     */
    public static int getIntType(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "mCloud-P":
                return 1;
            case "mCloud-O":
                return 2;
            case "mCloud-S":
                return 4;
            case "mCloud-ET":
                return 5;
            case "mCloud_ECG":
                return 6;
            case "mCloud_UR":
                return 7;
            case "mCloud-BBT":
                return 8;
            case "mCloud-W":
                return 9;
            case "mCloud-PALL":
                return 10;
            case "mCloud-FH":
                return 16;
            default:
                return 0;
        }
    }

    public String getDeviceCommWay() {
        return deviceCommWay;
    }

    public void setDeviceCommWay(String deviceCommWay) {
        this.deviceCommWay = deviceCommWay;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    /**
     * The number of this device's own tag.
     */
    public int getDeviceTagIntValue() {
        return getIntType(deviceTag);
    }

    /**
     * The number the service looks the device up by (the tag's number; a family tag such as
     * "mCloud-PALL" is already the parent).
     */
    public int getParentTypeIntValue() {
        return getIntType(deviceTag);
    }
}
