/*
 * Shows a list of recommendations delivered through EventBus. onStart registers for events and
 * asks RecommendationPresenter to load recommendations for the current account and time, and the
 * list that arrives as an event is copied into the adapter. onStop unregisters, so lists posted
 * while the fragment is stopped are not delivered here.
 */
package com.sellarel.cloud.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.home.adapter.AdapterRecommendationWithList;
import com.sellarel.cloud.home.recommend.RecommendationPresenter;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.LocaleUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendationFragment extends BaseFragment {

    private ListView listView;
    private View rootView;
    private AdapterRecommendationWithList adapter;
    private RecommendationPresenter recommendationLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated. If it is still attached to an old
        // parent it is detached, because a view can have only one parent when it is returned to
        // the new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommendation, container,
                    false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        listView = (ListView) rootView.findViewById(R.id.wrapperListView1);
        // In an English locale the list is hidden, though events still fill its adapter.
        if (LocaleUtils.isEnglish()) {
            listView.setVisibility(View.GONE);
        }
        Log.d(getClass().getSimpleName(), ">>>" + listView.hashCode());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is made once and bound to the list. Because the root view is reused, the
        // list keeps that adapter.
        if (adapter == null) {
            adapter = new AdapterRecommendationWithList(getActivity());
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (recommendationLoader == null) {
            recommendationLoader = new RecommendationPresenter();
        }
        // A load starts on every onStart, with the current time in milliseconds.
        recommendationLoader.loadRecommendations(AccountProxy.getInstance().getCurrentAccount(), System.currentTimeMillis());
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<Recommendation> arrays) {
        // The posted list is copied, so the adapter holds its own list rather than the one in the
        // event.
        List<Recommendation> repalces = new ArrayList<Recommendation>();
        for (Recommendation info : arrays) {
            repalces.add(info);
        }
        adapter.setItems(repalces);
    }

}
