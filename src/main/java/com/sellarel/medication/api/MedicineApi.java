/*
 * Retrofit declarations for the medicine backend. Each method POSTs a form-encoded body made of
 * the access token and named fields, and returns an RxJava Observable of the parsed response.
 * MedicineRepository gets an implementation through ApiManager.createService and wraps every call.
 * The @Field strings are the exact keys sent to the server: renaming a Java parameter changes
 * nothing, but editing an @Field string changes the request.
 */
package com.sellarel.medication.api;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.model.DefaultTaskResult;
import com.sellarel.medication.model.SearchMedicineResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

public interface MedicineApi {

    /**
     * Sends a complete medicine record in one form. The flags are strings, restnum is a float, and
     * freq and drugid are ints, sent as given.
     */
    @POST("/api/medicineHandle")
    @FormUrlEncoded
    Observable<DefaultTaskResult> handleMedicine(@Field("access_token") String access_token,
                                          @Field("id") String id,
                                          @Field("medicinename") String medicinename,
                                          @Field("freq") int freq,
                                          @Field("setting") String setting,
                                          @Field("unit") String unit,
                                          @Field("isclock") String isclock,
                                          @Field("isclock2") String isclock2,
                                          @Field("restnum") float restnum,
                                          @Field("drugid") int drugid,
                                          @Field("starttime") String starttime,
                                          @Field("stoptime") String stoptime,
                                          @Field("isdelete") String isdelete);

    /**
     * MedicineRepository always sends serviceid and syncid as empty strings.
     */
    @POST("/api/medicineSearch")
    @FormUrlEncoded
    Observable<List<SearchMedicineItem>> searchMedicine(@Field("access_token") String access_token,
                                                 @Field("serviceid") String serviceid,
                                                 @Field("syncid") String syncid,
                                                 @Field("key") String key);

    /**
     * updata is null on the first lookup. On the second call, searchBarcode fills it with the
     * scraped medicine JSON.
     */
    @POST("/api/medicineBarcode")
    @FormUrlEncoded
    Observable<SearchMedicineResult> scanBarcode(@Field("access_token") String access_token,
                                          @Field("barcode") String barcode,
                                          @Field("serviceid") String serviceid,
                                          @Field("syncid") String syncid,
                                          @Field("updata") String updata);

    /**
     * medicine_clock and medicine_push receive "Y" or "N", converted from booleans in
     * updateReminderSettings.
     */
    @POST("/api/profileEdit")
    @FormUrlEncoded
    Observable<TaskResult> updateProfile(@Field("access_token") String access_token,
                                  @Field("medicine_clock") String medicine_clock,
                                  @Field("medicine_push") String medicine_push);

    @POST("/api/profile")
    @FormUrlEncoded
    Observable<Account> getProfile(@Field("access_token") String access_token);

    /**
     * Same form as searchMedicine, with category sent in place of key.
     */
    @POST("/api/medicineCategory")
    @FormUrlEncoded
    Observable<List<SearchMedicineItem>> searchCategory(@Field("access_token") String access_token,
                                                 @Field("serviceid") String serviceid,
                                                 @Field("syncid") String syncid,
                                                 @Field("category") String category);

}
