/*
 * Shows temperature readings handed in through fragment arguments and lets the user import them or
 * leave. Importing saves the first item's timestamp under the device id for the current account.
 * It then turns each adapter item into an oral-cavity EarTemperature whose abnormal state comes
 * from the rule cache and flushes them into the cache. Last it finishes the activity and opens the
 * data screen. The fragment is on EventBus from onAttach to onDestroy, and a
 * TemperaturePlaceholder event switches it to the no-data layout.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.basebodytemperature.adapter.BodyTemperatureAdapter;
import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureListItem;
import com.sellarel.cloud.measure.basebodytemperature.data.TemperaturePlaceholder;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.controller.ContactTemperatureController;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentTemperatureList extends MeasureBase implements View.OnClickListener {
    public final static String TAG = FragmentTemperatureList.class.getSimpleName();
    private BodyTemperatureAdapter adapter;
    private RecyclerView recyclerView;
    private TextView loadButton;
    private TextView confirmDeleteButton;
    private LinearLayout noDataLayout;
    private LinearLayout dataLayout;
    private MeasureActivity measureActivity;
    private ArrayList<TemperatureListItem> historyItems;
    private String deviceId;
    private ContactTemperatureController earTemperatureController;

    /**
     * The "history" and "device_id" keys are read back in onActivityCreated; the device id also
     * serves as the AccountSettings key for the saved timestamp.
     */
    public static FragmentTemperatureList newInstance(ArrayList<TemperatureListItem> historyItems, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("history", historyItems);
        bundle.putString("device_id", deviceId);
        final FragmentTemperatureList fragment = new FragmentTemperatureList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;
        earTemperatureController = new ContactTemperatureController();
        // EventBus throws when the same subscriber registers twice, and registration lasts until
        // onDestroy, so a repeated onAttach checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void refreshData() {
        ActionBar actionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.custom_actionbar_with_text_4, null);
        ImageButton left = (ImageButton) view.findViewById(R.id.actionbar_left);
        left.setBackgroundResource(R.drawable.selector_personalinformationview_ic_cancel);
        TextView title = (TextView) view.findViewById(R.id.actionbar_title);
        view.findViewById(R.id.actionbar_right).setVisibility(View.GONE);
        title.setText(R.string.list_body_temperature);
        left.setOnClickListener(this);
        actionBar.setCustomView(view, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_temperature_list, container, false);
        loadButton = (TextView) view.findViewById(R.id.tv_ftl_load);
        confirmDeleteButton = (TextView) view.findViewById(R.id.tv_ftl_confirm_delete);
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_ftl_no_data);
        dataLayout = (LinearLayout) view.findViewById(R.id.ll_ftl_data);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_temperature_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadButton.setOnClickListener(this);
        confirmDeleteButton.setOnClickListener(this);
        // The adapter survives view recreation, while the items are reloaded from the arguments
        // each time.
        if (adapter == null) {
            adapter = new BodyTemperatureAdapter();
        }
        // Needs arguments set by newInstance; without them getArguments() is null and this line
        // throws.
        historyItems = getArguments().getParcelableArrayList("history");
        deviceId = getArguments().getString("device_id");
        recyclerView.setAdapter(adapter);
        adapter.updateItems(historyItems);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            // The list is refreshed before importTemperatures, which reads adapter.getItems().
            // saveLastTimestamp must run before importTemperatures, because that call finishes the activity.
            case R.id.tv_ftl_load:
                adapter.notifyDataSetChanged();
                measureActivity.postMessage(measureActivity.getPendingMessage());
                saveLastTimestamp();
                importTemperatures();
                break;
            // Leaves without importing or saving the timestamp: the pending message is reposted
            // and the activity finishes.
            case R.id.tv_ftl_confirm_delete:
                measureActivity.postMessage(measureActivity.getPendingMessage());
                measureActivity.finish();
                break;
            default:
                break;
        }
    }

    private void saveLastTimestamp() {
        // An empty or null list stores nothing; otherwise the timestamp of item 0 is saved for the
        // current account.
        if (!CollectionUtils.isEmpty(historyItems)) {
            AccountSettings settings = AccountSettings.getInstance();
            settings.setAccount(AccountProxy.getInstance().getCurrentAccount());
            settings.setLong(deviceId, historyItems.get(0).getTimestamp());
        }
    }

    private void importTemperatures() {
        // Reads from the adapter rather than historyItems; with no items nothing happens, so there
        // is no toast and the activity stays open.
        List<TemperatureListItem> items = adapter.getItems();
        if (!CollectionUtils.isEmpty(items)) {
            List<EarTemperature> temperatures = new ArrayList<>();
            for (TemperatureListItem item : items) {
                // Each item becomes one record for this device, with its temperature turned into
                // text by String.valueOf and the section fixed to oral cavity.
                EarTemperature earTemperature = earTemperatureController.createTemperature(deviceId, String.valueOf(item.getTemperature()), item.getTimestamp(), EarTemperature.MeasureSection.OralCavity.getValue());
                // The abnormal state comes from matching the record against the rule cache for the
                // current account and contact person.
                earTemperature.setAbnormal(((NewRuleCache) RuleStoreController.getInstance().getModel()).matchRule(earTemperature, AccountProxy.getInstance().getCurrentAccount(), measureActivity.getContactPerson()).getState());
                temperatures.add(earTemperature);
            }
            if (!CollectionUtils.isEmpty(temperatures)) {
                EarTemperatureCache earTemperatureCache = (EarTemperatureCache) earTemperatureController.getModel();
                earTemperatureCache.flush(temperatures);
                // Tells listeners on "property_refresh_my_modules" that stored data changed.
                PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
            }
            Toasts.showText(measureActivity, R.string.bbt_load_completed_tip);
            // Calling overridePendingTransition(0, 0) on both sides of finish suppresses the
            // transition animations.
            measureActivity.overridePendingTransition(0, 0);
            measureActivity.finish();
            measureActivity.overridePendingTransition(0, 0);
            // Opens the data screen for the current ET module with FLAG_ACTIVITY_CLEAR_TOP.
            MeasureDataActivity.launch(measureActivity, 536870913, null, false, Intent.FLAG_ACTIVITY_CLEAR_TOP, true, ModuleManager.getInstance().getCurrentModule(MeasureDevice2.ET));
        }
    }

    @Override
    public void onMeasureStart() {
        // Used by the action bar's left button to close the host activity.
        getActivity().finish();
    }

    /**
     * This screen ignores measurement messages.
     */
    @Override
    public void handleMeasureMessage(Message msg) {

    }

    /**
     * Runs on the main thread, so views may be touched; INVISIBLE keeps the space of the hidden
     * data and load button, and the placeholder's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNoData(TemperaturePlaceholder holder) {
        dataLayout.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
        loadButton.setVisibility(View.INVISIBLE);
        confirmDeleteButton.setVisibility(View.VISIBLE);
    }
}
