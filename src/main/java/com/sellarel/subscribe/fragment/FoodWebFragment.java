/*
 * Shows a food information page in a web view. The arguments carry the account and the message
 * whose id is fetched. loadFood requests the message data, loads its url, resolves its icon and
 * posts ServiceUpdateEvent. onLazyLoad steps back through the web history and closes the activity
 * once there is none.
 */
package com.sellarel.subscribe.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.FragmentFoodWebBinding;
import com.sellarel.subscribe.launch.PackageApi;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model2.ServiceUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class FoodWebFragment extends BaseFragment {

    FragmentFoodWebBinding binding;
    private Account account;
    private Message2 foodInfo;

    public static FoodWebFragment newInstance(Account account, Message2 foodInfo) {
        FoodWebFragment fragment = new FoodWebFragment();
        Bundle args = new Bundle();
        args.putSerializable(Account.TAG, account);
        args.putSerializable(Message2.MESSAGE_NAME, foodInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_food_web, container, false);
        // Read before loadFood, which needs both values; a missing foodInfo becomes message id -1
        // there.
        account = (Account) getArguments().getSerializable(Account.TAG);
        foodInfo = (Message2) getArguments().getSerializable(Message2.MESSAGE_NAME);
        binding.webFood.setAccount(account);
        // Also called from onStart, so the first showing sends two requests and each later onStart
        // sends one. Every result reloads the url and posts another ServiceUpdateEvent.
        loadFood();
        return binding.getRoot();
    }


    @Override
    public void onStart() {
        super.onStart();
        loadFood();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 获取食品信息
     */
    private void loadFood() {
        int messageId = foodInfo == null ? -1 : foodInfo.getMessageId();
        subscribe(PackageApi.fetchMessageData(account.getAccessToken(), messageId)
                .subscribe(new ResultDispatchSubscriber(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        // ResultDispatchSubscriber delivers Object, so the payload is cast
                        // unchecked to Message2.
                        Message2 message = (Message2) o;
                        showFood(message);
                    }

                    public void showFood(Message2 o) {
                        Message2 food = o;
                        binding.webFood.loadUrl(food.getUrl());
                        // resolveIcon is given the current activity, which this callback reads at
                        // the time the result arrives.
                        food.resolveIcon(getActivity());
                        EventBus.getDefault().post(new ServiceUpdateEvent());
                    }
                }));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed in onDestroy, after onDestroyView, through the binding kept in
        // the field.
        if (binding.webFood != null) {
            binding.webFood.destroy();
        }
    }

    @Override
    public void onLazyLoad() {
        // Goes back one page while web history exists; only an empty history finishes the
        // activity.
        if (binding.webFood.canGoBack()) {
            binding.webFood.goBack();
        } else {
            getActivity().finish();
        }
    }
}
