package com.sellarel.framework.api;

import com.google.gson.JsonObject;

import retrofit2.http.POST;
import rx.Observable;

/**
 * The backend's version information, among it the API host name (apihost) the services use.
 */
public interface VersionService {

    @POST("/api/version")
    Observable<JsonObject> getVersion();
}
