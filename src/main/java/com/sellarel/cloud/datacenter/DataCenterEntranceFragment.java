/*
 * Shows the current account's visible measurement modules as a list with an "add module" footer
 * that opens device management. Modules are filtered on an IO thread, the basal-body-temperature
 * module is replaced by the ear-temperature module, and the result reaches the adapter on the main
 * thread, which also toggles the empty layout. A reload happens on the
 * "property_refresh_my_modules" property change and on AccountProxy.EmptyEvent from EventBus.
 * Listener registration is paired by lifecycle: PropertyCenter in onAttach and onDestroy, EventBus
 * in onCreateView and onDestroyView. Any pending load is cancelled before a new one starts and on
 * destroy.
 */
package com.sellarel.cloud.datacenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.page.DeviceFilterType;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.setting.SettingManagerDeviceActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据中心Fragment
 * 
 */
public class DataCenterEntranceFragment extends BaseFragment implements View.OnClickListener, PropertyChangeListener {

    public static final String TAG = DataCenterEntranceFragment.class.getSimpleName();
    private ListView recordList;
    private DataCenterEntranceAdapter adapter;
    private LinearLayout emptyLayout;
    private Subscription subscription;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is removed again in onDestroy.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    protected void refreshData() {
        // -----------------Actionbar------------------
        TextView title = (TextView) getActivity().findViewById(R.id.actionbar_title);
        // The title is wired to onClick, and the right action-bar button is hidden with its
        // listener cleared, so another screen's handler cannot fire from here. The host activity
        // must already contain both views when onCreateView runs.
        title.setOnClickListener(this);
        ImageButton right = (ImageButton) getActivity().findViewById(R.id.actionbar_right);
        right.setOnClickListener(null);
        right.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshData();
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        recordList = (ListView) view.findViewById(R.id.lv_records);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_meaure_empty);

        // EventBus throws if the same subscriber registers twice, so the check guards against
        // registering again while an earlier registration is still live.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化adpter
        addFooterView();
        // The footer is added before initAdapter sets the adapter; older ListView versions reject
        // footers that are added after setAdapter.
        initAdapter();
        refreshModules();
        initListeners();
    }

    private void initAdapter() {
        // The adapter is a field, so it survives view recreation and is reattached to each new
        // ListView.
        if (adapter == null) {
            adapter = new DataCenterEntranceAdapter(getActivity());
        }
        recordList.setAdapter(adapter);
    }

    private void refreshModules() {
        // Property and EventBus callbacks can arrive before onActivityCreated has built the
        // adapter; this guard skips loading until it exists.
        if (adapter != null) {
            loadModules();
        }
    }

    private void loadModules() {
        final Account account = AccountProxy.getInstance().getCurrentAccount();
        // Cancelling the earlier load keeps an older result from overwriting a newer one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The emitted 1 is ignored; it only triggers the map so the filtering runs on the IO
        // scheduler. The account is read beforehand, on the calling thread.
        subscription = Observable.just(1).map(new Func1<Integer, List<MeasureModule<?>>>() {
            @Override
            public List<MeasureModule<?>> call(Integer t) {
                List<MeasureModule<?>> myModules = ModuleManager.getInstance().filterModules(account, DeviceFilterType.FilterType.FILTER_TYPE_SINK_VISIABLE);
                List<MeasureModule<?>> result = ModuleManager.getInstance().withDefaultModule(myModules);
                MeasureModule<?> bbt = MeasureProxies.getModuleByDevice(MeasureDevice2.BBT);
                MeasureModule<?> et = MeasureProxies.getModuleByDevice(MeasureDevice2.ET);
                
                // 以耳温模块替换基础体温模块
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i)==bbt){
                        result.remove(i);
                        if (!result.contains(et)){
                            result.add(i, et);
                        }
                        break;
                    }
                }
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MeasureModule<?>>>() {
            @Override
            public void call(List<MeasureModule<?>> modules) {
                adapter.setModules(modules);
                // The footer is not part of the adapter's count, so the empty layout appears even
                // though the add-module row stays.
                if (adapter.getCount() <= 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void addFooterView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_records_page_add_module, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.list_item_records);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingManagerDeviceActivity.start(getActivity());
            }
        });
        // addFooterView must run while recordList exists, so this is called only after
        // onCreateView.
        recordList.addFooterView(view);

    }

    private void initListeners() {
        if (adapter != null) {
            recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // No header is added, so item positions map directly onto adapter positions.
                    MeasureModule<?> module = (MeasureModule<?>) adapter.getItem(position);
                    openModule(module);
                }
            });
        }
    }

    private void openModule(MeasureModule<?> module) {
        // Modules that are not public only show a "wait" toast.
        if (module.isPublic()) {
            module.toDataCenter(getActivity());
        } else {
            Toasts.showMessage(getActivity(), getActivity().getString(R.string.wait));
        }
    }

    @Override
    public void onDestroy() {
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        if (subscription != null) {
            // Unsubscribing stops a pending result from touching views after the fragment is
            // destroyed.
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("property_refresh_my_modules".equals(event.getPropertyName())) {
            refreshModules();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_title:
            break;
        default:
            break;
        }
    }


    /**
     * MAIN delivery keeps refreshModules and its adapter access on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEventAccountInfo(AccountProxy.EmptyEvent event) {
        refreshModules();
    }

    @Override
    public void onDestroyView() {
        // This matches the registration in onCreateView, so each view instance registers once.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
