/*
 * Shows the account's subscribed services on a home screen, first from a per-account cache and
 * then from the network. onStart runs loadServices, which concatenates the cache read with the
 * network request. RxJava's concat subscribes to the request only after the cache observable
 * completes, so the cached list reaches showServices before the fetched one. Each fetched list is
 * written back to the cache under the same account id and key that the read uses, so the next
 * start can show it before the request ends. showServices picks a screen state by list size, and
 * each state posts a MarkerEvent on the default EventBus.
 */
package com.sellarel.subscribe.fragment;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellarel.framework.Logger;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.cache.CacheRx;
import com.sellarel.mcloud.cache.CacheStore;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.SearchServiceActivity;
import com.sellarel.subscribe.ServiceMainActivity;
import com.sellarel.subscribe.SubscribedServiceActivity;
import com.sellarel.subscribe.adapter.ServiceAdapter;
import com.sellarel.subscribe.adapter.ServiceMenuAdapter2;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model2.MarkerEvent;
import com.sellarel.subscribe.model2.PlaceholderEvent;
import com.sellarel.subscribe.model2.ServiceMenuHolder;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.databinding.FragmentServiceHomeBinding;
import com.sellarel.subscribe.rx.ServiceResultSubscriber;
import com.sellarel.widget.SimpleItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;

public class ServiceHomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onViewCreated and passed to both adapters, the search screen, the
     * followed-services screen and ServiceMainActivity.
     */
    Account account;
    /**
     * Created by whichever of showSingleService or showServiceGrid runs first, then only refreshed
     * through setServices, so reloads keep one adapter with the account and context of its first
     * creation.
     */
    ServiceAdapter serviceListAdapter;
    /**
     * Module grid adapter used only when the list has exactly one service; it stays null while
     * every list shown has several services, or when the first single service has no modules.
     */
    ServiceMenuAdapter2 serviceDetailAdapter;
    FragmentServiceHomeBinding binding;
    SubscribeApi serviceRepository;

    /**
     * The account goes under "Account:current_account", which onViewCreated reads back.
     * loadCachedServices and fetchServices dereference account, so a fragment created without it
     * fails in onStart.
     */
    public static ServiceHomeFragment newInstance(Account account) {
        ServiceHomeFragment fragment = new ServiceHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Account:current_account", account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so it exists before onStart calls fetchServices.
        serviceRepository = new SubscribeApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_service_home, container, false);
        // onCreateView runs again for each recreated view, and greenrobot EventBus throws if an
        // already registered subscriber registers again; onDestroyView undoes this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the key, account keeps its earlier value, which is null on a fresh instance.
        if (getArguments() != null && getArguments().containsKey("Account:current_account")) {
            account = (Account) getArguments().getSerializable("Account:current_account");
        }
        initRecyclerViews();
        bindListeners();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment shows the cached list again and then
        // requests a fresh one.
        loadServices();
    }

    private void loadServices() {
        subscribe(Observable.concat(Arrays.asList(loadCachedServices().compose(RxSchedulers.applySchedulers()),
                fetchServices().compose(RxSchedulers.applySchedulers())))
                .subscribe(new ServiceResultSubscriber(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        @SuppressWarnings("unchecked")
                        List<SubscribeService> services = (List<SubscribeService>) o;
                        onServicesLoaded(services);
                    }

                    public void onServicesLoaded(List<SubscribeService> services) {
                        // 加载成功
                        showServices(services);
                    }
                }));
    }


    /**
     * 显示Cache数据
     */
    Observable<List<SubscribeService>> loadCachedServices() {
        // Reads the string stored under this account's id and "service_list", the same pair that
        // fetchServices writes.
        return CacheRx.loadCacheString(account.getId(), "service_list").map(new Func1<Object, List<SubscribeService>>() {
            @Override
            public List<SubscribeService> call(Object o) {
                return parseServiceList((String) o);
            }

            public List<SubscribeService> parseServiceList(String value) {

                Logger.log("service_list", "thread=" + Thread.currentThread().getName());

                List<SubscribeService> services = new ArrayList<>();
                // A null or empty cache string returns an empty list, which showServices turns
                // into the no-services state.
                if (!TextUtils.isEmpty(value)) {
                    Gson gson = new Gson();
                    // Malformed JSON is printed and the empty list is kept, so a bad cache entry
                    // shows the empty state until the network list arrives.
                    try {
                        services = gson.fromJson(value, new TypeToken<List<SubscribeService>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return services;
            }
        });
    }

    /**
     * 网络请求最新数据，并做缓存
     */
    Observable<List<SubscribeService>> fetchServices() {
        // Requests with the account's access token; each list that arrives is cached and then
        // passed on unchanged.
        return serviceRepository.fetchAllSubscriptions(account.getAccessToken()).map(new Func1<List<SubscribeService>, List<SubscribeService>>() {
            @Override
            public List<SubscribeService> call(List<SubscribeService> menuList) {
                return cacheServices(menuList);
            }

            public List<SubscribeService> cacheServices(List<SubscribeService> menuList) {

                Gson gson = new Gson();
                try {

                    Logger.log("service_list", "thread=" + Thread.currentThread().getName());

                    // 缓存服务列表
                    String json = gson.toJson(menuList);
                    // The old entry is deleted before the new write; both results are only logged,
                    // so a failed cache step never keeps the list from the screen.
                    boolean isDeleteAccess = CacheStore.deleteCache(account.getId(), "service_list");
                    // Stored as UTF-8 bytes; loadCachedServices reads it back as a string.
                    boolean isWriteAccess = CacheStore.saveCache(account.getId(), "service_list", json.getBytes("UTF-8"));

                    Logger.log("service_list", "isDeleteAccess=" + isDeleteAccess);
                    Logger.log("service_list", "isWriteAccess=" + isWriteAccess);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return menuList;
            }
        });
    }

    /**
     * 初始化两组RecyclerView
     */
    private void initRecyclerViews() {

        //1. 服务列表
        binding.teamList.setLayoutManager(new LinearLayoutManager(getContext()));
        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
        binding.teamList.addItemDecoration(decoration);

        //2. 服务明细
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Two columns for the module grid shown for a single service.
        binding.teamMenu.setLayoutManager(layoutManager);
    }

    /**
     * The buttons and the list header route to onClick: the two find buttons open the search, the
     * header the followed studios.
     */
    private void bindListeners() {
        // 1. 找服务按钮
        binding.findDoctorLayout.setOnClickListener(this);
        // 2. 空白状态下的找服务按钮
        binding.findDoctorEmptyLayout.setOnClickListener(this);
        // 3. The header of the followed studios opens their full list.
        binding.serviceListHeaderText.setOnClickListener(this);
    }

    /**
     * 服务列表展示
     */
    private void showServices(List<SubscribeService> services) {

        Logger.log("service_list", "thread=" + Thread.currentThread().getName());

        // An empty list shows the no-services state, a list of one shows that service plus its
        // module grid, and two or more show the list with the grid hidden.
        if (services == null || services.isEmpty()) {
            // 无服务时显示空白状态
            showNoServices();
        } else {
            if (services.size() == 1) {
                // 1个团队
                showSingleService(services);
            } else {

                // 多个团队，显示列表
                showServiceGrid(services);
            }
        }
    }

    /**
     * Reached only from the null checks in showSingleService and showServiceGrid; unlike
     * showNoServices, it leaves emptyLayout hidden as well as the service layout and find button.
     */
    private void showEmptyState() {
        //1. 空白状态
        binding.emptyLayout.setVisibility(View.GONE);
        binding.serviceLayout.setVisibility(View.GONE);
        binding.findDoctorLayout.setVisibility(View.GONE);
        EventBus.getDefault().post(new MarkerEvent());
    }

    private void showNoServices() {
        //1. 空白状态
        binding.emptyLayout.setVisibility(View.VISIBLE);
        binding.serviceLayout.setVisibility(View.GONE);
        binding.findDoctorLayout.setVisibility(View.GONE);
        // Hiding the header also removes its click path to the followed-services screen while
        // nothing is subscribed.
        binding.serviceListHeaderText.setVisibility(View.GONE);
        EventBus.getDefault().post(new MarkerEvent());
    }

    /**
     * 展示单个服务
     */
    private void showSingleService(List<SubscribeService> services) {

        if (services == null) {
            showEmptyState();
            return;
        }

        //1. 服务团队界面状态
        binding.emptyLayout.setVisibility(View.GONE);
        binding.serviceLayout.setVisibility(View.VISIBLE);
        binding.teamMenu.setVisibility(View.VISIBLE);
        binding.findDoctorLayout.setVisibility(View.VISIBLE);
        binding.serviceListHeaderText.setVisibility(View.VISIBLE);

        // 2. 服务列表
        if (serviceListAdapter == null) {
            serviceListAdapter = new ServiceAdapter(account, getContext(), services);
            binding.teamList.setAdapter(serviceListAdapter);
        } else {
            serviceListAdapter.setServices(services);
        }

        // 3. 服务明细
        SubscribeService service = services.get(0);
        List<ServiceModule> menuItems = service.getModules();
        // 无服务明细时清空
        if (menuItems == null) {
            if (serviceDetailAdapter != null) {
                serviceDetailAdapter.setMenuItems(new ArrayList<ServiceModule>(), service);
            }
            return;
        }
        if (service.isSuspended()) {
            // 3.1 异常团队隐藏服务明细
            binding.teamMenu.setVisibility(View.GONE);
        } else {
            binding.teamMenu.setVisibility(View.VISIBLE);
        }
        if (serviceDetailAdapter == null) {
            // The adapter keeps the account, context and first service it was created with; later
            // single services are passed through setMenuItems.
            serviceDetailAdapter = new ServiceMenuAdapter2(account, getContext(), menuItems, service);
            binding.teamMenu.setAdapter(serviceDetailAdapter);
        } else {
            serviceDetailAdapter.setMenuItems(menuItems, service);
        }

        EventBus.getDefault().post(new MarkerEvent());
    }

    private void showServiceGrid(List<SubscribeService> services) {

        if (services == null) {
            showEmptyState();
            return;
        }

        //1. 服务团队界面状态
        binding.emptyLayout.setVisibility(View.GONE);
        binding.serviceLayout.setVisibility(View.VISIBLE);
        // The grid is hidden for several services, while serviceDetailAdapter keeps whatever it
        // last held.
        binding.teamMenu.setVisibility(View.GONE);
        binding.findDoctorLayout.setVisibility(View.VISIBLE);
        binding.serviceListHeaderText.setVisibility(View.VISIBLE);
        // 2. 服务列表
        if (serviceListAdapter == null) {
            serviceListAdapter = new ServiceAdapter(account, getContext(), services);
            binding.teamList.setAdapter(serviceListAdapter);
        } else {
            serviceListAdapter.setServices(services);
        }

        EventBus.getDefault().post(new MarkerEvent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The find buttons are matched by id and the header by reference; both find buttons open
        // the same search.
        if (id == R.id.ll_find_doctor || id == R.id.ll_find_doctor_empty) {
            SearchServiceActivity.startFromHomepageSearch(getActivity(), account, true);
        } else if (v == binding.serviceListHeaderText) {
            Intent intent = new Intent(getActivity(), SubscribedServiceActivity.class);
            // The Serializable cast selects putExtra(String, Serializable), under the same key
            // that newInstance uses.
            intent.putExtra("Account:current_account", (Serializable) account);
            startActivity(intent);
        }
    }

    /**
     * Any PlaceholderEvent posted while the view exists reloads cache and network, the same as
     * onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaceholderEvent event) {
        loadServices();
    }

    /**
     * Every ServiceMenuHolder posted between onCreateView and onDestroyView opens its service,
     * whichever code posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceMenuHolder holder) {
        SubscribeService service = holder.getMenu();
        ServiceMainActivity.start(getContext(), account, service);
    }

}
