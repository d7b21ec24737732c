package com.sellarel.framework.network;

import com.sellarel.framework.error.NetworkException;
import com.sellarel.framework.net.NetworkInfo2;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends form POST requests with its own OkHttp client; a path that is not a full URL is taken
 * relative to the base URL.
 */
public class HttpEngine {

    private final String baseUrl;
    private final OkHttpClient client;

    public HttpEngine(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        this.client = RetrofitManager.getInstance().createHttpClient();
    }

    /** Returns the answer's body as a String; a failed exchange or an empty answer throws. */
    public Object execute(String url, NetworkInfo2.Request request) throws NetworkException {
        String full = url.startsWith("http://") || url.startsWith("https://") ? url
                : baseUrl + (url.startsWith("/") ? url : "/" + url);
        FormBody.Builder form = new FormBody.Builder();
        if (request != null) {
            for (Map.Entry<String, String> field : request.getParams().entrySet())
                form.add(field.getKey(), field.getValue());
        }
        Request call = new Request.Builder().url(full).post(form.build()).build();
        try (Response response = client.newCall(call).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (text.isEmpty())
                throw new NetworkException("HTTP " + response.code() + " without a body from " + full);
            return text;
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    public void shutdown() {
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }
}
