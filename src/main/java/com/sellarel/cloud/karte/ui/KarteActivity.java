/*
 * Shows the karte list with a category filter and starts the add flow. On create it attaches
 * KarteListFragment, injects the presenter and loads every category (type 0); results come back
 * through showKarteList, which records the shown type. Adding goes from a bottom action sheet to a
 * module request for type 1, 2 or 3. Its result opens AddKarteContainerActivity for request 105,
 * and a successful return reloads the list when the added type is visible.
 */
package com.sellarel.cloud.karte.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.cloud.di.BaseDIActivity;
import com.sellarel.cloud.karte.bean.Karte;
import com.sellarel.cloud.karte.bean.KarteModule;
import com.sellarel.cloud.karte.presenter.KartePresenter;
import com.sellarel.cloud.karte.contract.KarteContract;
import com.sellarel.cloud.karte.ui.fragment.KarteListFragment;
import com.sellarel.framework.fragment.ActionSheetDialog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.KarteBinding2;
import com.sellarel.mcloud.util.FragmentHelper;
import com.sellarel.mcloud.util.ListPopWindow;

import java.util.List;

public class KarteActivity extends BaseDIActivity<KartePresenter> implements View.OnClickListener,
        KarteContract.KarteListView {

    private String[] operationLabels;
    private KarteListFragment listFragment;
    KarteBinding2 binding;

    /**
     * Holds the type of the list last delivered, where 0 means all; it changes only in
     * showKarteList, so a failed load keeps the previous value.
     */
    private int currentType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_karte);
        binding.llAddRecord.setOnClickListener(this);

        setupActionBar();

        //show list fragment
        listFragment = KarteListFragment.newInstance();
        FragmentHelper.replaceFragment(getSupportFragmentManager(), listFragment, R.id.fragment);

        // Injection must finish before the presenter is used on the next line; the list fragment
        // is created first so showKarteList has a target.
        createComponent().inject(this);
        injectMembers();

        presenter.loadKarteList(this, currentType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//添加成功后刷新病历单列表
            // 105 is the request code passed in showKarteModules. A missing type becomes -1, which
            // still reloads when all types are shown, and null data skips the reload.
            if (requestCode == 105) {
                if (data != null) {
                    int type = data.getIntExtra("type", -1);
                    if (type == currentType || currentType == 0) {
                        // Reloads currentType rather than the returned type, so the filter the
                        // user chose stays in place.
                        getPresenter().loadKarteList(this, currentType);
                    }
                }
            }
        }
    }

    private void setupActionBar() {
        binding.includedToolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.includedToolBar.actionbarLeft.setOnClickListener(this);
        binding.includedToolBar.actionbarTitle.setText(R.string.module_karte);
        binding.includedToolBar.actionbarRight.setImageResource(R.drawable.zlrecord_chooseicon);
        binding.includedToolBar.actionbarRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                showFilterMenu(v);
                break;
            case R.id.ll_add_record:
                // The sheet's clicks come back to this same onClick, where the cases below map its
                // three options to types 1 to 3; tv_off has no case here.
                ActionSheetDialog.newInstance(R.layout.dialog_fragment_add_karte_record,
                        new int[]{R.id.tv_operation_note, R.id.tv_out_hosp, R.id.tv_other_note, R.id.tv_off})
                        .setClickListener(this)
                        .show(getSupportFragmentManager(), "BottomFragment");
                break;
            case R.id.tv_operation_note:
                presenter.loadKarteModules(this, 1);
                break;
            case R.id.tv_out_hosp:
                presenter.loadKarteModules(this, 2);
                break;
            case R.id.tv_other_note:
                presenter.loadKarteModules(this, 3);
                break;

        }
    }

    private void showFilterMenu(View view) {
        // Labels are built once, and their order matches the type mapping: index i shows type (i +
        // 1) % 4.
        if (operationLabels == null) {
            operationLabels = new String[]{getString(R.string.karte_operation_note),
                    getString(R.string.karte_discharge_summary),
                    getString(R.string.karte_other_note), getString(R.string.karte_all)
            };
        }
        // The checked entry is the current type's position: types 1 to 3 at 0 to 2, "all" (0) last.
        ListPopWindow.create(this).setItems(operationLabels, (currentType + operationLabels.length - 1) % operationLabels.length).setOnItemSelectListener(new ListPopWindow.OnItemSelectListener() {
            @Override
            public void onSelected(int position) {
                // Maps the row back to a type: position 0 gives 1, and position 3, the all row,
                // gives (3 + 1) % 4 = 0. currentType updates only when the list arrives.
                presenter.loadKarteList(KarteActivity.this, (position + 1) % operationLabels.length);
            }
        }).show(view, -120, 0);
    }

    @Override
    public void showKarteList(int type, List<Karte> karteList) {
        this.currentType = type;
        listFragment.showKartes(karteList);
    }

    @Override
    public void showKarteModules(int type, List<KarteModule> modules) {
        // Packs the requested type with its modules; an empty list still opens the container,
        // which then goes straight to adding.
        KarteModule.KarteModuleBundle bundle = new KarteModule.KarteModuleBundle();
        bundle.modules = modules;
        bundle.type = type;
        Intent intent = new Intent(this, AddKarteContainerActivity.class);
        intent.putExtra("KarteModule_List", bundle);
        startActivityForResult(intent, 105);
    }
}
