/*
 * Loads an account's coupons, current or history as the arguments say, and shows them either in a
 * list or in an empty layout. The SubscribeListApi is created in onAttach, the arguments are read
 * in onViewCreated, and that request starts the single load. Each result replaces the coupons
 * field before showCoupons renders it. Every render also posts a MessageCountEvent with the count
 * on the default EventBus.
 */
package com.sellarel.subscribe.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.CouponAdapter;
import com.sellarel.subscribe.databinding.CouponsFragmentBinding;
import com.sellarel.subscribe.launch.SubscribeListApi;
import com.sellarel.subscribe.model.Coupon;
import com.sellarel.subscribe.model2.MessageCountEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CouponsFragment extends BaseFragment {
    CouponsFragmentBinding binding;
    SubscribeListApi couponApi;
    Account account;
    boolean isHistory;
    CouponAdapter adapter;
    List<Coupon> coupons = new ArrayList<>();
    /**
     * Stays -1 when no service_id argument is given. It is passed as is to the request and to the
     * adapter.
     */
    private int serviceId = -1;

    public static CouponsFragment newInstance(Bundle bundle) {
        CouponsFragment fragment = new CouponsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so it exists before onViewCreated starts the load.
        couponApi = new SubscribeListApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_coupons, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keys isHistory and service_id must match the bundle the caller passes to
        // newInstance; missing keys fall back to false and -1.
        isHistory = getArguments().getBoolean("isHistory", false);
        serviceId = getArguments().getInt("service_id", -1);

        account = (Account) getArguments().getSerializable(Account.TAG);
        binding.couponsList.setLayoutManager(new LinearLayoutManager(getContext()));

        // This is the only request made; nothing here reloads later.
        loadCoupons(account, isHistory, serviceId);
    }

    private void loadCoupons(Account account, boolean isHistory, int serviceId) {
        couponApi.requestList(account.getAccessToken(), serviceId, isHistory).subscribe(new ResultDispatchSubscriber(getContext()) {
            @Override
            public void onNext(Object o) {
                // Unchecked cast of the subscriber's Object result to a coupon list.
                onCouponsLoaded((List<Coupon>) o);
            }

            public void onCouponsLoaded(List<Coupon> coupons) {
                // The field is replaced outright by the server list rather than merged.
                CouponsFragment.this.coupons = coupons;

                showCoupons(CouponsFragment.this.coupons);
            }
        });
    }

    private void showCoupons(List<Coupon> coupons) {
        if (CollectionUtils.isEmpty(coupons)) {
            // The event's second argument is isHistory. For example, an empty history list posts
            // count 0 with true.
            EventBus.getDefault().post(new MessageCountEvent(0, isHistory));

            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.couponsList.setVisibility(View.GONE);
        } else {
            EventBus.getDefault().post(new MessageCountEvent(coupons.size(), isHistory));

            binding.emptyLayout.setVisibility(View.GONE);
            binding.couponsList.setVisibility(View.VISIBLE);

            // The first non-empty result creates the adapter with serviceId. Later results hand
            // the new list to setCoupons, so the RecyclerView keeps the same adapter.
            if (adapter == null) {
                adapter = new CouponAdapter(coupons, serviceId);
                binding.couponsList.setAdapter(adapter);
            } else {
                adapter.setCoupons(coupons);
            }
        }
    }
}
