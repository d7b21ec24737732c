/*
 * Lists recent check reports so the user can pick several and send them back to the caller as
 * shared data IDs. onCreate reads how many items the caller already holds, sets up the adapter
 * with that count, loads recent factors from the CheckListController, and then attaches row
 * handlers. Tapping a row opens a detail screen, and tapping its radio button toggles selection
 * and updates the "already added" total. Sending shares the selected records and returns the
 * joined data IDs as the activity result.
 */
package com.sellarel.cloud.archive;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.cloud.archive.adapter.NearCheckDateAdapter;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.NearCheckListBinding;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.mcloud.rx.SimpleSubscriber;
import com.sellarel.widget.SimpleItemDecoration;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NearCheckListActivity extends BaseActivity implements View.OnClickListener {

    NearCheckListBinding binding;
    RecyclerView recyclerView;
    NearCheckDateAdapter adapter;

    private void initActionBar() {
        binding.includedToolBar.actionbarTitle.setText("近期报告单");
        binding.includedToolBar.actionbarRightText.setText("发送");
        binding.includedToolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.includedToolBar.rightButton.setVisibility(View.GONE);

        binding.includedToolBar.actionbarRightText.setOnClickListener(this);
        binding.includedToolBar.actionbarLeft.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_near_check_list);
        // Must be read before initList, because the adapter receives existingCount through
        // setSelectionLimit.
        existingCount = getIntent().getIntExtra("dataId_size", 0);
        recyclerView = binding.recyclerView;
        initActionBar();
        initList();
        // Must be assigned before loadFactors runs, which calls it immediately, and before any row
        // tap, which reads its value types.
        cacheController = (CheckListController) ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl();
        // The total starts at the caller's count, before anything is selected here.
        binding.tvAlreadyAdd.setText(getString(R.string.near_check_already_add, "" + existingCount));
        loadFactors();
        initListeners();
    }

    private void initListeners() {
        adapter.attachClickListeners(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                switch (view.getId()) {
                    case R.id.rl_near_check:
                        // Reports whose value type is one of the controller's archive types open
                        // the standard detail screen; any other type is shown as a custom check by
                        // measure UID.
                        List<String> archiveCheckTypes = cacheController.getValueTypes();
                        CheckListFactor factor = adapter.getItems().get(position);
                        if (archiveCheckTypes.contains(factor.getValueType())) {
                            CheckListDetailActivity.start(NearCheckListActivity.this, factor);
                        } else {
                            CustomCheckHistoryDetailAvtivity.start(NearCheckListActivity.this, factor.getMeasureUID());
                        }
                        break;
                    case R.id.rb:
                        adapter.toggleSelection(position);
                        // The total adds this screen's selections to the caller's count; with 2
                        // existing items and 3 selected, the label shows 5.
                        int size = adapter.getSelectedIds().size() + existingCount;
                        binding.tvAlreadyAdd.setText(getString(R.string.near_check_already_add, "" + size));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initList() {
        adapter = new NearCheckDateAdapter();
        adapter.setSelectionLimit(existingCount);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleItemDecoration(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 100 is forwarded to this activity's caller unchanged, and
        // then the screen closes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    //确定，直接将数据返回
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    private List<CheckListFactor> factors = new ArrayList<>();
    private CheckListController cacheController;
    private int existingCount = 0;

    public void loadFactors() {
        addSubscription(cacheController.loadRecentFactors()
                .subscribe(new SimpleSubscriber<List<CheckListFactor>>() {
                    @Override
                    public void onNext(List<CheckListFactor> factors) {
                        super.onNext(factors);
                        // A null or empty result shows the no-data view and leaves the previous
                        // factors list and adapter contents unchanged.
                        if (factors == null || factors.isEmpty()) {
                            binding.rlNoData.setVisibility(View.VISIBLE);
                            binding.recyclerView.setVisibility(View.GONE);
                        } else {
                            binding.rlNoData.setVisibility(View.GONE);
                            binding.recyclerView.setVisibility(View.VISIBLE);
                            NearCheckListActivity.this.factors = factors;
                            adapter.setItems(NearCheckListActivity.this.factors);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // The two checks are independent ifs, but a view has one id, so at most one branch runs.
        if (resId == R.id.actionbar_right_text) {
            submitSelected();
        }
        if (resId == R.id.actionbar_left) {
            finish();
        }
    }

    private void submitSelected() {
        List<Integer> ids = adapter.getSelectedIds();
        if (ids.isEmpty()) {
            Toasts.showMessage(this, "请至少选择一项报告单");
            return;
        }
        List<Integer> recordIds = new ArrayList<>();
        // The selected ids are adapter positions, used here as indexes into the current item list
        // to collect each report's record ID.
        for (Integer id : ids) {
            recordIds.add(adapter.getItems().get(id).getRecordID());
        }
        addSubscription(cacheController
                .shareFactors(cacheController.getAccount().getAccessToken(), recordIds)
                .subscribe(new ProgressSubScribe<List<String>>(NearCheckListActivity.this, "") {
                    @Override
                    public void onNext(List<String> dataIds) {
                        super.onNext(dataIds);
                        // Joins the returned IDs with commas and then trims the trailing one:
                        // ["a", "b"] becomes "a,b,", then "a,b". An empty list leaves "".
                        String finalDataIds = "";
                        for (String s : dataIds) {
                            finalDataIds += s + ",";
                        }
                        if (finalDataIds.endsWith(",")) {
                            finalDataIds = finalDataIds.substring(0, finalDataIds.length() - 1);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("dataIds", finalDataIds);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }));
    }
}
