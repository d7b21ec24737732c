/*
 * Shows a vertical list of Karte records passed in from outside through showKartes, and toggles a
 * no-data view when that list is null or empty. The binding and adapter are created in
 * onCreateView, so showKartes works only after the view exists.
 */
package com.sellarel.cloud.karte.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.karte.adapter.KarteListAdapter;
import com.sellarel.cloud.karte.bean.Karte;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.KarteBinding;

import java.util.List;

/**
 * Karte 模块的主界面
 */

public class KarteListFragment extends BaseFragment {

    KarteBinding binding;
    KarteListAdapter adapter;

    public static KarteListFragment newInstance() {
        return new KarteListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_karte, container, false);

        initList();

        return binding.getRoot();
    }

    private void initList() {
        adapter = new KarteListAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * The list, even when null, goes to the adapter as given; emptiness only decides whether the
     * placeholder is visible.
     */
    public void showKartes(List<Karte> list) {
        if (list == null || list.isEmpty()) {
            binding.noDate.setVisibility(View.VISIBLE);
        } else {
            binding.noDate.setVisibility(View.GONE);
        }
        adapter.setKartes(list);
    }

}
