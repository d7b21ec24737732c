/*
 * Retrofit calls that fetch coupon lists from one form-encoded POST endpoint; each returns an
 * RxJava Observable.
 */
package com.sellarel.subscribe.api;

import com.sellarel.subscribe.model.Coupon;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

/**
 * 优惠券
 *
 */

public interface CouponApi {

    @FormUrlEncoded
    @POST("/api/serviceCoupon")
    Observable<List<Coupon>> getCoupons(@Field("access_token") String accessToken,
                                 @Field("serviceid") int serviceId,
                                 @Field("is_history") String isHistory);

    /**
     * Uses the same path as getCoupons but leaves out serviceid, so the two requests differ only
     * in whether a service is named.
     */
    @FormUrlEncoded
    @POST("/api/serviceCoupon")
    Observable<List<Coupon>> getCouponHistory(@Field("access_token") String accessToken,
                                       @Field("is_history") String isHistory);

}
