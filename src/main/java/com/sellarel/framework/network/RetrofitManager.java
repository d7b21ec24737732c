package com.sellarel.framework.network;

import com.sellarel.framework.error.ErrorCodeException;
import com.sellarel.framework.net.HttpSender;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the HTTP clients and the Retrofit instance that talk to the backend.
 */
public class RetrofitManager {

    private static final RetrofitManager instance = new RetrofitManager();

    public static RetrofitManager getInstance() {
        return instance;
    }

    /** A client with 10 second timeouts. */
    public OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * A Retrofit on the backend's base URL with Gson and RxJava. An answer whose JSON object
     * carries a non-zero errcode fails the call with an ErrorCodeException holding errcode and
     * errmsg, so Retrofit callers get the server's error in onError.
     */
    public Retrofit createRetrofit(OkHttpClient client) {
        OkHttpClient checked = client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                checkErrorCode(response);
                return response;
            }
        }).build();
        return new Retrofit.Builder()
                .baseUrl(HttpSender.getBaseUrl() + "/")
                .client(checked)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private static void checkErrorCode(Response response) throws IOException {
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (type == null || !"json".equals(type.subtype()))
            return;
        String text = response.peekBody(Long.MAX_VALUE).string().trim();
        if (!text.startsWith("{"))
            return;
        try {
            JSONObject json = new JSONObject(text);
            int code = json.optInt("errcode", 0);
            if (code != 0) {
                response.close();
                throw new ErrorCodeException(code, json.optString("errmsg"));
            }
        } catch (org.json.JSONException e) {
            // not an envelope: handed on as it is
        }
    }
}
