/*
 * Singleton that holds the one OkHttp client and Retrofit instance that API services are created
 * from, plus Rx transformers for calls. The client is derived from RetrofitManager's base client,
 * with 10-second connect, read and write timeouts and a HostInterceptor. Before an API call runs,
 * the host resolver fetches a version document if no host is known yet. It reads that document's
 * apihost field, stores the value through setHost and then continues with the caller's observable.
 * The combined transformer also applies the shared schedulers.
 */
package com.sellarel.framework.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sellarel.framework.api.VersionService;
import com.sellarel.framework.http.HostInterceptor;
import com.sellarel.framework.network.RetrofitManager;
import com.sellarel.framework.util.RxSchedulers;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rx.Observable;
import rx.functions.Func1;

public class ApiManager {

    private OkHttpClient client;
    private Retrofit retrofit;
    private volatile String host;
    private HostInterceptor headerInterceptor=new HostInterceptor();

    private static volatile ApiManager instance;
    public ApiManager(){
        client = buildBaseClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(headerInterceptor)
                .build();
        retrofit = createRetrofit(client);
    }

    public static ApiManager getInstance(){
        // Double-checked locking: the volatile field makes a constructed instance visible to other
        // threads, and the second check inside the lock stops two threads from both constructing
        // one.
        if(instance == null){
            synchronized(ApiManager.class){
                if(instance == null){
                    instance= new ApiManager();
                }
            }
        }
        return instance;
    }

    private OkHttpClient buildBaseClient() {
        return RetrofitManager.getInstance().createHttpClient();
    }

    private Retrofit createRetrofit(OkHttpClient client){
       return RetrofitManager.getInstance().createRetrofit(client);
    }

    public void setHost(String host) {
        this.host = host;
        // A null host is stored, which makes the resolver fetch it again, but it is not passed to
        // the interceptor.
        if(host!= null)
            headerInterceptor.setUrl(this.host);
    }


    public static <T> T createService(Class<T> clazz){
        return ApiManager.getInstance().retrofit.create(clazz);
    }

    public <T> Observable.Transformer<T, T> hostAndSchedulerTransformer(){
        return new Observable.Transformer<T,T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.compose(ApiManager.<T>hostResolverTransformer())
                        .compose(RxSchedulers.applySchedulers());
            }
        };
    }

    public static <T> Observable.Transformer<T, T> apiTransformer(){
        return getInstance().hostAndSchedulerTransformer();
    }

    public static <T> Observable.Transformer<T,T> hostResolverTransformer(){
        return getInstance().createHostResolver();
    }

    private <T> Observable.Transformer<T,T> createHostResolver(){
        return new HostResolver<>();
    }

    // Resolves the API host first when none is set yet, then continues with the original stream
    private class HostResolver<T> implements Observable.Transformer<T,T> {
        @Override
        public Observable<T> call(final Observable<T> tObservable) {

            // The host is checked when the transformer is applied, not when the result is
            // subscribed, so an observable composed before the host is set still waits on a
            // version lookup.
            if(ApiManager.this.host == null){
                return createService(VersionService.class).getVersion()
                        .flatMap(new ApiHostParser())
                        .flatMap(new Func1<String, Observable<? extends T>>() {
                            @Override
                            public Observable<? extends T> call(String s) {
                                // The host is set before the original observable is returned, so
                                // that observable's requests are made after setHost.
                                ApiManager.this.setHost(s);
                                return tObservable;
                            }
                        });
            }
            return tObservable;
        }
    }

    private class ApiHostParser implements Func1<JsonObject,Observable<String>>{

        @Override
        public Observable<String> call(JsonObject json) {
            JsonElement element = json.get("apihost");
            String apihost = element.getAsString();
            return Observable.just(apihost);
        }
    }


}
