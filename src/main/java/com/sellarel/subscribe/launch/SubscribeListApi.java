package com.sellarel.subscribe.launch;

import com.sellarel.framework.net.ApiManager;
import com.sellarel.subscribe.api.CouponApi;
import com.sellarel.subscribe.model.Coupon;

import java.util.List;
import rx.Observable;

public class SubscribeListApi {

    CouponApi api;

    /**
     * Created lazily and cached per instance, not shared across instances.
     */
    protected synchronized CouponApi getApi(){
        if(api == null ){
            ApiManager.getInstance();
            api = ApiManager.createService(CouponApi.class);
        }
        return api;
    }

    /**
     * A negative id fetches the coupon history without a service id; otherwise the coupons of that
     * service are fetched. isHistory is sent as "Y" or "N".
     */
    public Observable<List<Coupon>> requestList(String account, int id, boolean isHistory){
        return id < 0
                ? getApi().getCouponHistory(account, isHistory ? "Y" : "N").compose(ApiManager.getInstance().hostAndSchedulerTransformer())
                : getApi().getCoupons(account, id, isHistory ? "Y" : "N").compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

}
