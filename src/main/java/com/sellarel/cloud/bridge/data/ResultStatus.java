/*
 * Carries a result code and message as map entries and exposes both as query pairs for buildUrl.
 */
package com.sellarel.cloud.bridge.data;

import com.sellarel.cloud.bridge.error.BridgeErrors;

import java.util.LinkedHashMap;

/**
 * 说明： 用于盒子内部的数据模型,适用于设备主动上传的结果
 */
public class ResultStatus extends ParamMap {

    public ResultStatus(int code, String message) {
        setValue("code", String.valueOf(code));
        setValue("message", message);
    }

    public ResultStatus(int code) {
        setValue("code", String.valueOf(code));
        // The message is looked up from BridgeErrors for the given code.
        setValue("message", BridgeErrors.getMessage(code));
    }

    public boolean isSuccess() {
        // Codes are stored as text, so success means the stored string equals "10000".
        return getCode() != null && getCode().equals(String.valueOf(10000));
    }

    public String getCode() {
        return getValue("code");
    }

    public String getMessage() {
        return getValue("message");
    }

    @Override
    public LinkedHashMap<String, String> buildExtras() {
        // Always emits code then message, even when the message is null.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("code", getCode());
        map.put("message", getMessage());
        return map;
    }
}
