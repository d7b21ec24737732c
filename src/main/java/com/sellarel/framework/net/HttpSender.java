package com.sellarel.framework.net;

import com.sellarel.framework.error.NetworkException;
import com.sellarel.framework.network.HttpEngine;

/**
 * Forms the backend's URLs. The backend's address is the setting {@link #SERVER_PROPERTY}, a
 * system property read each time a URL is formed (a test or the start sets it to the local
 * backend stand-in).
 */
public class HttpSender {

    /** System property holding the backend's base URL, e.g. http://127.0.0.1:8080. */
    public static final String SERVER_PROPERTY = "mcloud.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    /** The backend's base URL, without a trailing slash. */
    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER).trim();
        while (url.endsWith("/"))
            url = url.substring(0, url.length() - 1);
        return url;
    }

    /**
     * The base URL followed by the path built from format and args (String.format); a full URL is
     * returned as it is.
     */
    public static String buildUrl(String format, Object... args) {
        String path = args.length == 0 ? format : String.format(format, args);
        if (path.startsWith("http://") || path.startsWith("https://"))
            return path;
        return getBaseUrl() + (path.startsWith("/") ? path : "/" + path);
    }

    /** Posts the request's fields to url and returns the answer's body, or null when it fails. */
    public static Object send(String url, NetworkInfo2.Request request) {
        HttpEngine engine = new HttpEngine(getBaseUrl());
        try {
            return engine.execute(url, request);
        } catch (NetworkException e) {
            e.printStackTrace();
            return null;
        } finally {
            engine.shutdown();
        }
    }
}
