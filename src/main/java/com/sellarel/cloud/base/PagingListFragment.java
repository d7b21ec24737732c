/*
 * Base fragment for a paged, pull-to-refresh list whose data lives in a cache controller. onAttach
 * looks up the current account and builds the module named by moduleName, and clears isReady if
 * either is missing. onViewCreated then builds the adapter and list, or logs the user out. onStart
 * registers the adapter as an observer of the controller and the fragment as a PropertyCenter
 * listener. onDestroy undoes both registrations. Pulling down reloads, pulling up loads more, and
 * a shared callback shows the empty view when the cached model has no entries. Subclasses set
 * layoutResId and moduleName before attach and supply createModule and createAdapter.
 */
package com.sellarel.cloud.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BasePagingContent;
import com.sellarel.framework.data.tree.BasePagingEntry;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.cache.ChatMessageList;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;
import com.sellarel.widget.pulltorefresh.PullToRefreshListView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 用于具有分页功能的ListFragment，需要采用Cache策略来进行缓存管理。
 */
public abstract class PagingListFragment<T extends BasePagingContent, S extends BasePagingEntry<S>, C extends ChatMessageList<T, S>>
        extends BaseFragment implements PropertyChangeListener {

    /**
     * This must be set by the subclass before onCreateView, which inflates it.
     */
    protected int layoutResId;

    protected PagingListCacheAdapter<T, S, C> adapter;

    protected MeasureModule<?> listModule;

    protected PagingDataController<T, S, C> cacheController;

    protected PullToRefreshListView pullToRefreshList;

    protected ListView listView;

    protected View emptyView;

    protected Account account;

    protected MeasureModule<?> currentModule;

    /**
     * Applied to the pull-to-refresh list in initListView, so changing it later has no effect on a
     * list that is already built.
     */
    protected PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;

    /**
     * Passed to ModuleManager in onAttach, so it must be set before the fragment is attached.
     */
    protected String moduleName;

    /**
     * It starts true and is only ever set to false, so once attach fails, this instance stays not
     * ready.
     */
    private boolean isReady = true;

    /**
     * A controller set before onAttach is kept, because onAttach only takes the module's
     * controller when this field is null.
     */
    @Deprecated
    public void setCacheController(
            PagingDataController<T, S, C> cacheController) {
        this.cacheController = cacheController;
    }

    public PagingListFragment() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        account = AccountProxy.getInstance().getCurrentAccount();
        if (account != null) {
            // Without a module there is no controller to fall back to, so the fragment is marked
            // not ready and attach stops here.
            currentModule = ModuleManager.getInstance().createModule(account,
                    moduleName, true);
            if (currentModule == null) {
                Logger.d(getClass().getSimpleName(),
                        "un-expect mModule is null.");
                isReady = false;
                return;
            }
            if (cacheController == null) {
                // This is a raw cast, so a mismatch in type arguments shows up only later as a
                // ClassCastException where the model is cast to C.
                cacheController = (PagingDataController) currentModule.getCacheController();
            }

        } else {
            isReady = false;
        }

        // listModule is only created when ready, and initEmptyView later reads its name, so the
        // list must not be built on a fragment that is not ready.
        if (isReady) {
            listModule = createModule();
        }
    }

    protected abstract MeasureModule<?> createModule();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutResId, container, false);
    }

    /**
     * 因Module存在，必须保证Module的正常。
     */
    private boolean checkAccountReady() {
        boolean result = isReady;
        // A fragment that is not ready forces a logout, with the second argument set to true,
        // instead of showing an empty list.
        if (!result) {
            // 若用户未登入则强制退出。
            AccountProxy.getInstance().logout(getActivity(), true);
        }
        return result;
    }

    /**
     * 在View创建成功后进行Adapter，PullToReFrash的初始化工作。
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and the list are built only when attach succeeded, so pullToRefreshList
        // stays null otherwise.
        if (checkAccountReady()) {
            initAdapter();
            initListView(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is registered on every start but removed only in onDestroy.
        if (cacheController != null&& adapter != null) {
            cacheController.addObserver(adapter);
        }

        // Removing before adding leaves exactly one registration, even when onStart runs several
        // times.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The adapter is created once per fragment, and only when a controller exists; otherwise
        // it stays null and the list gets no adapter.
        if (cacheController != null && adapter == null) {
            adapter = createAdapter();
            // The adapter reads the controller's model directly, so the controller's updates
            // become visible through the observer's notify.
            adapter.setCache((C) cacheController.getModel());
        }
    }

    /**
     * 创建新的适配器。
     */
    protected abstract PagingListCacheAdapter<T, S, C> createAdapter();

    /**
     * 初始化ListView
     */
    protected void initListView(View view) {

        // The empty view is built first because setEmptyView below needs it.
        initEmptyView();

        pullToRefreshList = (PullToRefreshListView) view
                .findViewById(R.id.refreshListView);
        pullToRefreshList.setMode(mode);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.log("refreshview_callRefreshListener", "getNewItems<" + PagingListFragment.this.getClass().getSimpleName());
                loadItems(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.log("refreshview_callRefreshListener", "getOldItems<" + PagingListFragment.this.getClass().getSimpleName());
                loadMoreItems();
            }
        });

        listView = pullToRefreshList.getRefreshableView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(adapter);
        // ListView shows emptyView only while the adapter has no items, and the emptyCheckTask
        // callback also sets its visibility after each load.
        listView.setEmptyView(emptyView);
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View v) {
                // Views leaving for the scrap heap let their holder release resources, skipping
                // views that have no holder tag.
                if (v != null) {
                    BaseViewHolder holder = (BaseViewHolder) v.getTag();
                    if (holder != null) {
                        holder.recycle();
                    }
                }
            }
        });
        registerForContextMenu(listView);
        // The first load happens without the pull-down indicator, because reload is false.
        loadItems(false);
    }

    private void initEmptyView() {
        // The view is inflated with no parent, and tapping it triggers a full reload.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_history_empty, null);
        TextView contentView = (TextView) emptyView.findViewById(R.id.tv_ad_1);
        contentView.setText(String.format(getResources().getString(R.string.home_welcomes_ad3), listModule.getName()));
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadItems(true);
            }
        });
    }

    private TaskCallback emptyCheckTask;

    /**
     * Created lazily and then reused, so every load shares one callback instance.
     */
    private TaskCallback getEmptyCheckTask() {
        if (this.emptyCheckTask == null) {
            this.emptyCheckTask = new TaskCallback() {
                @Override
                public void onPostExecute(int taskId, TaskResult result) {
                    super.onPostExecute(taskId, result);
                    // A result can arrive after the fragment is detached, and touching the views
                    // or resources then is skipped.
                    if (!isAdded()) {
                        return;
                    }
                    // The list counts as empty when there is no controller, no model, or a model
                    // with size 0 or less.
                    if (cacheController == null || cacheController.getModel() == null || ((C) cacheController.getModel()).size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            };
        }
        return this.emptyCheckTask;
    }

    /**
     * 加载新的数据索引
     *
     * @param reload 是否需要重新加载。
     */
    protected void loadItems(boolean reload) {
        // Calls made before the list exists, such as a property change that arrives early, are
        // ignored.
        if (cacheController == null || pullToRefreshList == null)
            return;
        if (isAdded()) {
            pullToRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(formatLastUpdated());
            if (reload) // 是否进入下拉刷新的模式
                pullToRefreshList.setRefreshing(true, true);
            cacheController.refresh(null, pullToRefreshList, getEmptyCheckTask());
        } else {
            // While detached, the refresh still runs, but it gets no view and no callback to
            // update.
            cacheController.refresh(null, null, null);
        }
    }

    /**
     * 加载更多的数据索引
     */
    protected void loadMoreItems() {
        if (cacheController != null) {
            // This assumes the list view already exists, which holds when the call comes from the
            // pull-up listener.
            pullToRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(formatLastUpdated());
            cacheController.loadMore(null, pullToRefreshList, getEmptyCheckTask());
        }
    }

    private String formatLastUpdated() {
        String lastUpdated = DateUtils.format(System.currentTimeMillis(), DateUtils.FULL_PATTERN);
        // This uses getActivity, so it only works while the fragment is attached.
        return String.format(getActivity().getResources().getString(R.string.last_updated), lastUpdated);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getPropertyName();
        // A PropertyCenter event with this property name forces a visible reload.
        if (property.equals("property_refresh_my_modules")) {
            loadItems(true);
        }
    }

    @Override
    public void onDestroy() {
        if (cacheController != null){
            // This unregisters the adapter that onStart added, so the controller stops notifying a
            // destroyed fragment.
            cacheController.deleteObserver(adapter);
        }

        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroy();
    }

}
