/*
 * Shows the prescription history for the current account. Each time the fragment starts, it
 * fetches the history list from the server with the account access token and passes it to
 * showHistory. showHistory shows an empty hint for a null or empty list, and otherwise shows the
 * list through an adapter that is built once and then updated. The back button finishes the host
 * activity.
 */
package com.sellarel.cloud.measure.hemodialysis;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.hemodialysis.adapter.RecipeHistoryAdapter;
import com.sellarel.cloud.measure.hemodialysis.bean.RecipeHistory;
import com.sellarel.cloud.measure.hemodialysis.controller.HemodialysisCacheController;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.FragmentHemodialysisRecipeHistoryBinding;
import com.sellarel.widget.SimpleItemDecoration;

import java.util.List;

/**
 * 血透处方历史记录
 */
public class HemodialysisRecipeHistoryFragment extends BaseFragment implements View.OnClickListener {

    FragmentHemodialysisRecipeHistoryBinding binding;

    /**
     * Kept across loads so that later fetches update the existing adapter instead of building a
     * new one.
     */
    RecipeHistoryAdapter adapter;


    public HemodialysisRecipeHistoryFragment() {
        // Required empty public constructor
    }

    public static HemodialysisRecipeHistoryFragment newInstance() {
        return new HemodialysisRecipeHistoryFragment();
    }

    /**
     * Sets the title and the back icon on views in the host activity; the back click is handled in
     * onClick.
     */
    @Override
    protected void refreshData() {
        super.refreshData();
        ((TextView) getActivity().findViewById(R.id.actionbar_title)).setText("处方历史");

        ImageButton ib = (ImageButton) getActivity().findViewById(R.id.actionbar_left);
        ib.setImageResource(R.drawable.public_ic_back);
        ib.setOnClickListener(this);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_hemodialysis_recipe_history, container, false);
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // Reloading in onStart refreshes the list each time the screen becomes visible again, for
        // example after returning from another screen.
        super.onStart();
        loadHistory();
    }

    private void loadHistory() {
        subscribe(HemodialysisCacheController.loadHemodialysisList(AccountProxy.getInstance().getCurrentAccount().getAccessToken())
                .subscribe(new ResultDispatchSubscriber(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        handleHistory((List<RecipeHistory>) o);
                    }

                    public void handleHistory(List<RecipeHistory> result) {
                        showHistory(result);
                    }
                }));

    }


    private void showHistory(List<RecipeHistory> historys) {

        // A null and an empty result are treated the same: the hint is shown and the list is
        // hidden.
        if (historys == null || historys.isEmpty()) {
            binding.emptyHintLayout.setVisibility(View.VISIBLE);
            binding.historyList.setVisibility(View.GONE);
        } else {
            binding.emptyHintLayout.setVisibility(View.GONE);
            binding.historyList.setVisibility(View.VISIBLE);
            // The adapter, layout manager and divider are set up once per list view. Later loads just swap
            // the items, so decorations do not stack on repeat starts.
            if (adapter == null || binding.historyList.getAdapter() != adapter) {
                // A new adapter is also built when the list view holds a different adapter, as a
                // re-created view does, since it starts with none.
                adapter = new RecipeHistoryAdapter(historys, getContext());
                binding.historyList.setLayoutManager(new LinearLayoutManager(getContext()));
                binding.historyList.addItemDecoration(
                        new SimpleItemDecoration(getContext()));
                binding.historyList.setAdapter(adapter);
            } else {
                adapter.updateItems(historys);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; every other id falls through to default.
        switch (v.getId()) {
            case R.id.actionbar_left:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
