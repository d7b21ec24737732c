/*
 * Shows the modules of one service group for the account passed through newInstance, or, when the
 * group is suspended, only the group summary, whose frame opens the close-down screen. Setup is
 * spread over the lifecycle: onViewCreated reads the arguments and binds the view,
 * onActivityCreated wires up the list and its adapter, and onStart binds the group to the layout
 * and, unless it is suspended, reloads the modules. The load flattens the returned list, stamps
 * each module with the group's service id and collects the modules back into one list for the
 * adapter. After a non-empty result it records the static lastRefreshTime.
 */
package com.sellarel.subscribe.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.ServiceCloseDownActivity;
import com.sellarel.subscribe.adapter.ServiceListAdapter;
import com.sellarel.subscribe.databinding.FragmentServiceProjectBinding;
import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.widget.SectionDecoration;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ServiceProjectFragment extends BaseFragment {

    private SubscribeService serviceGroup;

    private SubscribeApi projectService;

    private ServiceListAdapter adapter;
    private Account account;
    /**
     * Shared by every instance of this fragment. It holds SystemClock.elapsedRealtime(), in
     * milliseconds since boot, from the last non-empty module load, and stays 0 until such a load
     * has happened in this process.
     */
    public static Long lastRefreshTime = Long.valueOf(0);

    public static ServiceProjectFragment newInstance(Account account, SubscribeService serviceGroup) {
        ServiceProjectFragment fragment = new ServiceProjectFragment();
        Bundle args = new Bundle(2);
        args.putSerializable("Account:current_account", account);
        args.putSerializable("ServiceGroup", serviceGroup);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_service_project, container, false);
    }

    private FragmentServiceProjectBinding binding;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read here, not in onCreateView; onActivityCreated and onStart both depend
        // on the fields set in this method.
        account = (Account) getArguments().getSerializable("Account:current_account");
        serviceGroup = (SubscribeService) getArguments().getSerializable("ServiceGroup");
        projectService = new SubscribeApi();
        binding = (FragmentServiceProjectBinding) DataBindingUtil.bind(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.projectList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL, 15066597));
        binding.projectList.setHasFixedSize(true);
        binding.projectList.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.VERTICAL, false));
        // The adapter and its click listener are made once per fragment instance. A click looks up
        // the module at the clicked position and hands it to ServiceLauncher together with the
        // account.
        if (adapter == null) {
            adapter = new ServiceListAdapter(R.layout.item_service_project);

            adapter.attachClickListeners(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, RecyclerView.ViewHolder itemHolder, int position) {
                    ServiceModule service = adapter.getItems().get(position);
                    ServiceLauncher.launchService(account, getContext(), service);
                }
            });
        }
        binding.projectList.setAdapter(adapter);

        // The section decoration gets the same adapter the list uses. It is added after the
        // divider decoration, which fixes the order in which the two are drawn.
        binding.projectList.addItemDecoration(new SectionDecoration(getContext(), adapter));
    }

    @Override
    public void onStart() {
        super.onStart();
        binding.setModel(serviceGroup);
        // onStart runs each time the fragment is started again, so the frame listener is
        // reattached and, for an active group, the modules are fetched again on every return.
        if (serviceGroup.isSuspended()) {
            // The frame with the suspension summary opens the full close-down notice.
            binding.frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ServiceCloseDownActivity.class);
                    intent.putExtra("ServiceGroup", serviceGroup);
                    startActivity(intent);
                }
            });
            // A suspended group loads no modules, and the list keeps whatever it already showed.
            return;
        }
        subscribe(projectService.fetchModules(account.getAccessToken(), serviceGroup.getServiceId())
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object data) {
                        return wrapServices((List<ServiceModule>) data);
                    }

                    public Observable<ServiceModule> wrapServices(List<ServiceModule> list) {
                        return Observable.from(list);
                    }
                })
                .map(new Func1() {
                    @Override
                    public Object call(Object data) {
                        return assignServiceId((ServiceModule) data);
                    }

                    public ServiceModule assignServiceId(ServiceModule service) {
                        // setIndex receives the group's service id, not a list position.
                        service.setIndex(serviceGroup.getServiceId());
                        return service;
                    }
                })
                .toList()
                .subscribe(new ProgressSubScribe(getContext()) {
                    @Override
                    public void onNext(Object data) {
                        List<ServiceModule> services = (List<ServiceModule>) data;
                        super.onNext(services);
                        // An empty result clears the adapter and shows the prompt; the refresh
                        // time stays untouched.
                        adapter.setData(services);
                        if (!CollectionUtils.isEmpty(services)) {
                            binding.emptyPromptText.setVisibility(View.GONE);
                            lastRefreshTime = android.os.SystemClock.elapsedRealtime();
                        } else {
                            binding.emptyPromptText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }
}
