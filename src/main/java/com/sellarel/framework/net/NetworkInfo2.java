package com.sellarel.framework.net;

import android.os.Build;

import com.sellarel.framework.util.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What one request sends, and the device's own network information.
 */
public class NetworkInfo2 {

    /** The form fields of one POST request; a null value is not sent. */
    public static class Request {
        private final Map<String, String> params = new LinkedHashMap<>();

        public Request add(String name, Object value) {
            if (value != null)
                params.put(name, String.valueOf(value));
            return this;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }

    /** The device's model, system version and local IP address as request fields. */
    public static Request getInfo() {
        return new Request().add("model", Build.MODEL).add("os", Build.VERSION.RELEASE)
                .add("ip", NetworkUtils.getLocalIpAddress());
    }
}
