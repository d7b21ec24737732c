/*
 * Lists reports of one check type, "BINGLI" unless another type is given, with pull-to-refresh at
 * both ends and a no-data panel. Each new view builds a fresh CheckListController for the current
 * account, resets its pager and clears its keyed cache; the PathologyAdapter shown in the list
 * then reads that cache and observes the controller. Data is reloaded by type in onStart and on a
 * pull from the top, while a pull from the bottom calls refresh instead of clearAndRefresh. Inside
 * CheckListActivity the add action is the action bar button, elsewhere a card; both open
 * AddPathologyActivity for the same type.
 */
package com.sellarel.cloud.archive.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.archive.AddPathologyActivity;
import com.sellarel.cloud.archive.CheckListActivity;
import com.sellarel.cloud.archive.adapter.PathologyAdapter;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.query.CheckListFactorQuery;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.setting.PermissionUtils;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;
import com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView;

public class PathologyListFragment extends BaseFragment implements View.OnClickListener {
    private TextView addCheckText;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private CardView cardView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private CheckListController controller;
    private PathologyAdapter adapter;
    private String checkType;


    public static PathologyListFragment newInstance(String type) {
        PathologyListFragment fragment = new PathologyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("check_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_pathology, container, false);
        refreshView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.refreshListView);
        recyclerView = refreshView.getRefreshableView();
        addCheckText = (TextView) contentView.findViewById(R.id.tv_add_check);
        cardView = (CardView) contentView.findViewById(R.id.cv_add_pathology);
        noDataLayout = (LinearLayout) contentView.findViewById(R.id.fl_no_data);
        noDataText = (TextView) contentView.findViewById(R.id.tv_no_data);
        // The type is read before the labels and queries are set up, because each of them is keyed
        // by it.
        checkType = getArguments().getString("check_type");
        // A new controller per view, with its pager reset and keyed cache cleared, so nothing from
        // an earlier view is shown before the first load.
        controller = new CheckListController();
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
        controller.getPager().reset();
        ((CheckListFactorQuery) controller.getKeyedCache()).clear();
        // A missing or empty type falls back to "BINGLI"; only that value gets the pathology
        // labels, and every other type uses the texts for other reports.
        if (TextUtils.isEmpty(checkType)) {
            checkType = "BINGLI";
        }
        if (TextUtils.equals(checkType, "BINGLI")) {
            addCheckText.setText("添加病理单");
            noDataText.setText(R.string.add_checkpath);
        } else {
            addCheckText.setText("添加其他报告单");
            noDataText.setText(R.string.add_other);
        }
        // Order matters: initRecyclerView creates the adapter that initList binds to the
        // cache and registers as an observer.
        initRecyclerView();
        initList();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads from scratch each time the fragment starts, then asks for camera permission if
        // it is not yet granted.
        controller.clearAndRefresh(checkType);
        if (!PermissionUtils.hasCameraPermission(getContext())) {
            requestCameraPermission();
        }
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(getActivity(), PermissionUtils.CAMERA_PERMISSIONS, 768);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the empty panel against the cache each time the fragment resumes.
        updateEmptyView();
    }

    private void initList() {
        refreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<RecyclerView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The last-updated label is refreshed on every pull event; a reload starts only
                // when the state returns to RESET, a full refresh from the top and a further load
                // from the bottom.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(buildUpdateTime());
                if (state == PullToRefreshBase.State.RESET && direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    refreshData(true);
                }
                if (state == PullToRefreshBase.State.RESET && direction == PullToRefreshBase.Mode.PULL_FROM_END) {
                    loadMore();
                }
                // The refresh indicator is closed after every event, whatever its state.
                refreshView.onRefreshComplete();
            }
        });
        // The adapter reads the controller's keyed cache for this type and is also given the
        // no-data panel; it is then registered as an observer of the controller.
        adapter.setData(controller.getKeyedCache(), checkType, noDataLayout);
        controller.addObserver(adapter);
        updateEmptyView();
    }

    private void updateEmptyView() {
        // The panel shows when the cache is null or holds no entries for this type, as right after
        // the clear in onCreateView when sizeOf returns 0.
        if (controller.getKeyedCache() != null && ((CheckListFactorQuery) controller.getKeyedCache()).sizeOf(checkType) != 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void refreshData(boolean isUser) {
        // Does nothing before onCreateView has made the controller and the list.
        if (controller == null || refreshView == null) {
            return;
        }
        // When added, the label is updated and, for a user pull, the spinner is shown; both
        // branches then clear and reload by type and end the refresh.
        if (isAdded()) {
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(buildUpdateTime());
            if (isUser) {
                refreshView.setRefreshing(true, true);
            }
            controller.clearAndRefresh(checkType);
            refreshView.onRefreshComplete();
        }else {
            controller.clearAndRefresh(checkType);
            refreshView.onRefreshComplete();
        }
    }

    protected void loadMore() {
        // Calls refresh instead of clearAndRefresh, the call refreshData uses.
        if (controller != null) {
            controller.refresh(checkType);
            refreshView.onRefreshComplete();
        }
    }

    private String buildUpdateTime() {
        // Formats the current time with DATE_TIME_PATTERN into the last_updated string resource.
        String label = DateUtils.format(System.currentTimeMillis(), DateUtils.DATE_TIME_PATTERN);
        // 更新近一次的刷新时间
        return String.format(getActivity().getResources().getString(R.string.last_updated), label);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inside CheckListActivity the action bar's right button becomes the add button and the
        // card is hidden; in any other host the card itself opens the add screen.
        if (getActivity() instanceof CheckListActivity) {
            ImageButton rightBtn = (ImageButton) getActivity().findViewById(R.id.actionbar_right);
            rightBtn.setImageResource(R.drawable.serviceview_ic_add);
            rightBtn.setOnClickListener(this);
            cardView.setVisibility(View.GONE);
        } else {
            cardView.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with addObserver in initList; a new controller and adapter come with each
        // view.
        controller.deleteObserver(adapter);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new PathologyAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_right:
            case R.id.cv_add_pathology:
                 // Both add controls open the add screen for the current check type.
                 AddPathologyActivity.start(getContext(), checkType);
                break;
        }

    }
}
