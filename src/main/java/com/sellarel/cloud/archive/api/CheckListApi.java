/*
 * Declares a Retrofit call that posts the value_type form field to /api/checkList and emits the
 * returned list of CheckFactor items through an RxJava Observable.
 */
package com.sellarel.cloud.archive.api;

import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

public interface CheckListApi {

    //体检项
    @FormUrlEncoded
    @POST("/api/checkList")
    Observable<List<CheckListFactor.CheckFactor>> fetchCheckList(@Field("value_type") String value_type);
}
