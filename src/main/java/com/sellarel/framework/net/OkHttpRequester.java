/*
 * Implements HttpRequester by passing each request to one HttpEngine built from the given base
 * URL; shutdown is passed to that same engine.
 */
package com.sellarel.framework.net;

import com.sellarel.framework.error.NetworkException;
import com.sellarel.framework.network.HttpEngine;

import okhttp3.OkHttpClient;

public class OkHttpRequester implements HttpRequester<OkHttpClient, Object> {

    private HttpEngine engine ;

    public OkHttpRequester(String baseUrl)
    {
        engine = new HttpEngine(baseUrl);
    }

    @Override
    public Object execute(String url, NetworkInfo2.Request request) throws NetworkException
    {
        return engine.execute(url, request);
    }

    public void shutdown() {
        engine.shutdown();
    }
}
