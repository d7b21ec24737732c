/*
 * Lists all stored check records grouped by their item label in an expandable list, and opens the
 * detail screen for a tapped record. The load runs on an IO thread: it reads the records through
 * CheckListController, builds one label per record and has the controller group them. The result,
 * or an empty message, is then shown on the main thread. The adapter must exist before the click
 * listener and the load use it.
 */
package com.sellarel.cloud.archive.checkfragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.sellarel.cloud.archive.CustomCheckHistoryDetailAvtivity;
import com.sellarel.cloud.archive.adapter.CustomCheckTypeExpAdapter;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.query.CheckListFactorGroup;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.FragmentCustomChecktypeListBinding;
import com.sellarel.mcloud.rx.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CheckTypeListFragment extends BaseFragment {


    FragmentCustomChecktypeListBinding binding;
    CustomCheckTypeExpAdapter adapter;

    CheckListController controller;

    public CheckTypeListFragment() {
    }

    /**
     * Takes no arguments; the fragment loads its own data in onCreateView.
     */
    public static CheckTypeListFragment newInstance() {
        CheckTypeListFragment fragment = new CheckTypeListFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_custom_checktype_list, container, false);

        // The controller gets the current account before getFactors and groupFactors run on the IO
        // thread.
        controller = new CheckListController();
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());

        // initAdapter must run first because it creates the adapter. The click listener and
        // the load result both read the adapter.
        initAdapter();
        initListeners();

        loadCheckTypes();

        return binding.getRoot();
    }


    private void loadCheckTypes() {

        // 后台读取检查记录并按标签分组，主线程显示结果
        Observable.just(1).map(new Func1<Integer, CheckListFactorGroup>() {
            @Override
            public CheckListFactorGroup call(Integer integer) {
                CheckListFactorGroup checkListFactorGroup = new CheckListFactorGroup();
                checkListFactorGroup.factors = controller.getFactors();
                // With no records, groupedFactors is left unset and the result shows the empty
                // message.
                if (checkListFactorGroup.factors != null && !checkListFactorGroup.factors.isEmpty()) {

                    // Builds one label per record, in record order and with duplicates kept;
                    // records labelled X, X, Y give ["X", "X", "Y"] to groupFactors.
                    List<String> checkTypes = new ArrayList<String>();
                    for (CheckListFactor factor : checkListFactorGroup.factors
                            ) {
                        checkTypes.add(factor.getItemLabel());
                    }

                    checkListFactorGroup.groupedFactors = controller.groupFactors(checkTypes);

                }
                return checkListFactorGroup;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {

            @Override
            public void onNext(Object result) {

                showCheckTypes((CheckListFactorGroup) result);

            }

            public void showCheckTypes(CheckListFactorGroup result) {
                super.onNext(result);
                if (result.factors == null || result.factors.isEmpty()) {
                    binding.emptyText.setVisibility(View.VISIBLE);
                    return;
                }
                // The grouping must hold one entry per record. For example, 5 records with 4
                // grouped entries show the empty message and leave the adapter unchanged.
                if (result.groupedFactors == null || result.groupedFactors.size() != result.factors.size()) {
                    binding.emptyText.setVisibility(View.VISIBLE);
                    return;
                }
                // The empty message is hidden only after the data passes both checks above.
                binding.emptyText.setVisibility(View.GONE);
                adapter.setData(result.factors, result.groupedFactors);

            }

        });


    }


    private void initAdapter() {

        adapter = new CustomCheckTypeExpAdapter(getContext());
        binding.expandableList.setAdapter(adapter);

    }


    private void initListeners() {


        binding.expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                // The child is cast to CheckListFactor and only its measureUID is passed on;
                // returning true marks the click as handled.
                CheckListFactor factor = (CheckListFactor) adapter.getChild(groupPosition, childPosition);
                CustomCheckHistoryDetailAvtivity.start(getContext(), factor.getMeasureUID());
                return true;
            }
        });


    }


}
