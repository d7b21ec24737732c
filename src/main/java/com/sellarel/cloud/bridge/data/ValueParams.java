/*
 * Packs up to three numeric readings and a serial into map entries, storing numbers as text
 * through String.valueOf. Each constructor sets only the keys it takes, and buildExtras emits
 * whichever of them are present.
 */
package com.sellarel.cloud.bridge.data;

import java.util.LinkedHashMap;

/**
 * 说明： 用于盒子内部的数据模型,适用于在数值传递时提供规范
 */
public class ValueParams extends ParamMap {

    public ValueParams(float value1, float value2, int value3, String serial) {
        // Floats are formatted by String.valueOf, so 36.5f becomes "36.5" and 2f becomes "2.0".
        setValue("value1", String.valueOf(value1));
        setValue("value2", String.valueOf(value2));
        setValue("value3", String.valueOf(value3));
        setValue("serial", serial);
    }


    public ValueParams(float value1, String serial) {
        setValue("value1", String.valueOf(value1));
        setValue("serial", serial);
    }

    public ValueParams(String value1, String serial) {
        // A null string becomes the text "null" here, since String.valueOf of a null object
        // returns "null".
        setValue("value1", String.valueOf(value1));
        setValue("serial", serial);
    }

    public ValueParams(float value1, float value2, String serial) {
        setValue("value1", String.valueOf(value1));
        setValue("value2", String.valueOf(value2));
        setValue("serial", serial);
    }


    /**
     * 获取Serial属性
     *
     * @return serial
     */
    public String getSerial() {
        return getValue("serial");
    }

    /**
     * 获取Value1属性
     *
     * @return value1
     */
    public String getValue1() {
        return getValue("value1");
    }

    /**
     * 获取Value2属性
     *
     * @return value2
     */
    public String getValue2() {
        return getValue("value2");
    }

    /**
     * 获取Value3属性
     *
     * @return value3
     */
    public String getValue3() {
        return getValue("value3");
    }


    @Override
    public LinkedHashMap<String, String> buildExtras() {
        // serial is always put first, even when null. Value keys follow in order only when a
        // constructor set them, so the two-argument forms yield serial and value1 only.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("serial", getSerial());
        if (getValue1() != null) {
            map.put("value1", getValue1());
        }
        if (getValue2() != null) {
            map.put("value2", getValue2());
        }
        if (getValue3() != null) {
            map.put("value3", getValue3());
        }
        return map;
    }


}
