package com.sellarel.subscribe.api;

import com.sellarel.subscribe.model.Coupon;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

import java.util.List;

/**
 * 优惠券
 *
 */

public interface CouponApi {

    /**
     * Coupons for one service. isHistory is sent as a string, not a boolean.
     */
    @e_2
    @o(a = "/api/serviceCoupon")
    d_2<List<Coupon>> getCoupons(@c_2(a = "access_token") String accessToken,
                                 @c_2(a = "serviceid") int serviceId,
                                 @c_2(a = "is_history") String isHistory);

    /**
     * Uses the same /api/serviceCoupon path as getCoupons but leaves out the serviceid field.
     */
    @e_2
    @o(a = "/api/serviceCoupon")
    d_2<List<Coupon>> getCouponHistory(@c_2(a = "access_token") String accessToken,
                                       @c_2(a = "is_history") String isHistory);

}
