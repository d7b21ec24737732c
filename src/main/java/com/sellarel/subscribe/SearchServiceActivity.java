/*
 * Lets a user find services in three views: a guide that lists recommendations, a browse view with
 * a banner carousel and a horizontal department strip, and a keyword search box. From the list or
 * the banner the user can follow or unfollow a service. The static currentMode decides which view
 * refreshView draws; the start helpers, toolbar clicks and back button change it, and onResume
 * redraws from it. Each view method toggles widget visibility and starts SubscribeApi calls
 * through addSubscription, whose results fill serviceAdapter, the banner or the department
 * adapter. Follow results and two activity-result codes redraw or close the screen.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.sellarel.ImageLoader;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.SnackbarUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.subscribe.adapter.DepartmentViewAdapter;
import com.sellarel.subscribe.adapter.ServiceViewAdapter;
import com.sellarel.subscribe.databinding.SearchFragmentBinding;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.DepartmentList;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model2.PlaceholderEvent;
import com.sellarel.subscribe.rx.ServiceResultSubscriber;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchServiceActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, CleanableEditText.TextChangeListener {
    //region enum SearchMode
    private enum SearchMode {
        /**
         * GUIDE_MODE shows recommendations in the list with the find-doctor entry, BROWSE_MODE
         * shows the banner and department strip, and SEARCH_MODE shows only the input box and its
         * results.
         */
        GUIDE_MODE, BROWSE_MODE, SEARCH_MODE
    }
    //endregion

    private static SearchMode currentMode;
    private SearchFragmentBinding binding;
    private Account account;

    private DepartmentViewAdapter departmentAdapter;
    private ServiceViewAdapter serviceAdapter;

    /**
     * Swallows the first empty keyword reply: that reply skips the snackbar, the list update and
     * the empty-state check, and the flag then stays false for the life of this activity.
     */
    private boolean firstSearchPending = true;

    /**
     * 用于展示所有科室
     */
    private List<String> departmentNames = new ArrayList<>();

    /**
     * 当前选中的科室索引
     */
    private int selectedDepartmentIndex = 0;

    /**
     * 是否从主页的搜索过来的
     */
    private boolean fromHomepageSearch = false;

    /**
     * Mode 0 opens the guide view and any other value opens the browse view. The mode goes into
     * the static field rather than the intent, so it is set before the new activity resumes and is
     * shared by every instance.
     */
    public static void startWithMode(Context context, Account account, int mode) {
        Intent intent = new Intent(context, SearchServiceActivity.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        context.startActivity(intent);
        currentMode = mode == 0 ? SearchMode.GUIDE_MODE : SearchMode.BROWSE_MODE;
    }

    /**
     * Only true switches to search mode; false keeps whatever mode is left in the static field,
     * and refreshView falls back to a default only while that field is still null.
     */
    public static void startFromHomepageSearch(Context context, Account account, boolean isFromHomepageSearch) {
        Intent intent = new Intent(context, SearchServiceActivity.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        intent.putExtra("is_from_homepage_search", isFromHomepageSearch);
        context.startActivity(intent);
        if (isFromHomepageSearch) {
            currentMode = SearchMode.SEARCH_MODE;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every server call below reads its access token from this account.
        account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        if (account == null) {
            finish();
        }

        fromHomepageSearch = getIntent().getBooleanExtra("is_from_homepage_search", false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // The guard keeps a repeat call from registering twice; onDestroy unregisters, and a
        // PlaceholderEvent posted in between closes the screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Listeners can only be attached once the binding exists, and the back icon is resolved by
        // resource name at runtime.
        binding = DataBindingUtil.setContentView(this, R.layout.subscribe_fragment_search);
        binding.actionbarLeft.setOnClickListener(this);
        binding.toolbarSearch.setOnClickListener(this);
        binding.txFindDoctor.setOnClickListener(this);
        binding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));
        binding.cetSfsSearch.setOnEditorActionListener(this);
        binding.cetSfsSearch.setTextChangeListener(this);

        // Both lists get their adapters here, before onResume's refreshView loads data into them.
        initDepartmentList();

        initServiceList();
    }

    /**
     * 初始化科室列表
     */
    private void initDepartmentList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvDepartment.setLayoutManager(linearLayoutManager);
        departmentAdapter = new DepartmentViewAdapter(this, departmentNames);
        binding.rvDepartment.setAdapter(departmentAdapter);
        departmentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Reads the departmentNames field at click time, so after loadDepartments swaps in
                // the server list the positions match what the adapter shows. The index is kept so
                // the next loadDepartments re-runs this department's search.
                searchByDepartment(departmentNames.get(position));
                selectedDepartmentIndex = position;
            }
        });
    }

    /**
     * 初始化专家团队列表
     */
    private void initServiceList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rvListService.setLayoutManager(linearLayoutManager);
        binding.rvListService.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        serviceAdapter = new ServiceViewAdapter(this);
        binding.rvListService.setAdapter(serviceAdapter);
        serviceAdapter.setFollowListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Follow taps go through onServiceSelected, which chooses between unfollowing and
                // following.
                SubscribeService service = serviceAdapter.getItem(position);
                onServiceSelected(service);
            }
        });
        serviceAdapter.setItemListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                SubscribeService service = serviceAdapter.getItem(position);
                if (service == null) {
                    return;
                }
                // The account is read again from the launching intent and passed on to the intro
                // screen.
                Account account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
                ServiceIntroActivity.start(SearchServiceActivity.this, account, service);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every visibility change this class makes to guideDivider hides it, here and after each
        // search update.
        binding.guideDivider.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from currentMode on each resume, so coming back from another screen reloads the
        // current view's data.
        refreshView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes the screen, except in a search reached from the browse view, where it drops
        // back to browse.
        if (id == ResourceUtils.getIdentifier2(getBaseContext(), "actionbar_left")) {// 返回按钮
            switch (currentMode) {
                case GUIDE_MODE:
                case BROWSE_MODE:
                    finish();
                    break;
                case SEARCH_MODE:
                    if (fromHomepageSearch) {
                        finish();
                    } else {
                        currentMode = SearchMode.BROWSE_MODE;
                    }

                    refreshView();
                    break;
                default:
                    break;
            }
        } else if (id == R.id.toolbar_search) {// 搜索
            // The toolbar entry steps forward one mode, from guide to browse and from browse to
            // search. In search mode the entry is hidden and a click does nothing.
            switch (currentMode) {
                case GUIDE_MODE:
                    currentMode = SearchMode.BROWSE_MODE;
                    refreshView();
                    break;
                case BROWSE_MODE:
                    currentMode = SearchMode.SEARCH_MODE;
                    refreshView();
                    break;
                default:
                    break;
            }
        } else if (id == R.id.tx_find_doctor) {// 切换到浏览模式
            currentMode = SearchMode.BROWSE_MODE;
            refreshView();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An empty keyword returns true, consuming the action without searching. After a search,
        // and for non-search actions, false lets the editor's default handling continue.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = v.getText().toString().trim();

            // 这里暂时不报错
            if (StringUtils.isEmpty(keyword)) {
                return true;
            }

            searchByKeyword(keyword);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        keyBoardCancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(4);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新View
     */
    private void refreshView() {
        // A null mode means the static field was never set: a homepage search then opens in search
        // mode, anything else in the guide.
        if (currentMode == null) {
            currentMode = fromHomepageSearch ? SearchMode.SEARCH_MODE : SearchMode.GUIDE_MODE;
        }
        switch (currentMode) {
            case GUIDE_MODE:
                showGuideMode();
                break;
            case BROWSE_MODE:
                showBrowseMode();
                break;
            case SEARCH_MODE:
                showSearchMode();
                break;
            default:
                break;
        }
    }

    /**
     * 展示导航模式，科室不展示
     */
    private void showGuideMode() {
        // In the guide the recommendations fill the list itself, under the "all" label, and the
        // find-doctor entry leads to browse.
        binding.toolbarSearch.setVisibility(View.VISIBLE);
        binding.toolbarSearch.setText(getResources().getString(R.string.search_service_toolbar_title));
        binding.tvSearchResultLabel.setText("全部");
        binding.tvGuide.setVisibility(View.VISIBLE);
        binding.bannerServiceIntroduce.setVisibility(View.GONE);
        binding.rvDepartment.setVisibility(View.GONE);
        binding.cetSfsSearch.setVisibility(View.GONE);
        binding.llSfsDepartmentsSelector.setVisibility(View.GONE);
        binding.llSfsResult.setVisibility(View.VISIBLE);
        binding.txFindDoctor.setVisibility(View.VISIBLE);
        loadRecommendations();
    }

    /**
     * 展示浏览模式：轮播与科室列表
     */
    private void showBrowseMode() {
        binding.toolbarSearch.setVisibility(View.VISIBLE);
        binding.toolbarSearch.setText("搜索");
        binding.tvSearchResultLabel.setText(getResources().getString(R.string.search_service_toolbar_title));
        binding.tvGuide.setVisibility(View.GONE);
        binding.bannerServiceIntroduce.setVisibility(View.VISIBLE);
        binding.rvDepartment.setVisibility(View.VISIBLE);
        binding.cetSfsSearch.setVisibility(View.GONE);
        binding.llSfsDepartmentsSelector.setVisibility(View.GONE);
        binding.llSfsResult.setVisibility(View.VISIBLE);
        binding.txFindDoctor.setVisibility(View.GONE);
        // The department and banner requests run side by side; loadDepartments then searches the
        // selected department to fill the list below the banner.
        loadDepartments();
        loadRecommendations();
    }

    /**
     * 展示搜索模式：清空结果并弹出输入框
     */
    private void showSearchMode() {
        binding.tvSearchResultLabel.setText(getResources().getString(R.string.search_service_toolbar_title));
        binding.toolbarSearch.setVisibility(View.GONE);
        binding.tvGuide.setVisibility(View.GONE);
        binding.bannerServiceIntroduce.setVisibility(View.GONE);
        binding.rvDepartment.setVisibility(View.GONE);
        binding.cetSfsSearch.setVisibility(View.VISIBLE);
        // Entering search always starts blank: the box and list are cleared, and updateEmptyState
        // hides the result area until a keyword search returns.
        binding.cetSfsSearch.setText("");
        binding.llSfsDepartmentsSelector.setVisibility(View.GONE);
        binding.llSfsResult.setVisibility(View.VISIBLE);
        binding.txFindDoctor.setVisibility(View.GONE);
        serviceAdapter.clear();
        updateEmptyState();

        // 自动弹出键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested before showing the keyboard so the soft input attaches to the search
        // box.
        if (imm != null) {
            binding.cetSfsSearch.requestFocus();
            imm.showSoftInput(binding.cetSfsSearch, 0);
        }
    }

    private void loadRecommendations() {
        // Asks for banner type 2 in guide mode and 1 otherwise. The mode is checked again when the
        // reply arrives, so a mode switch during the request routes the result by the mode current
        // at that time.
        addSubscription(SubscribeApi.fetchBanners(account.getAccessToken(), currentMode == SearchMode.GUIDE_MODE ? 2 : 1)
                .subscribe(new ProgressSubScribe<List<SubscribeService>>(this) {
                    @Override
                    public void onNext(List<SubscribeService> subscribeServices) {
                        handleServices(subscribeServices);
                    }

                    private void handleServices(List<SubscribeService> services) {
                        super.onNext(services);
                        // An empty result only shows a snackbar and leaves the list and banner as
                        // they were.
                        if (CollectionUtils.isEmpty(services)) {
                            SnackbarUtils.showSnackbar(binding.getRoot(), "没有搜索到相关工作室");
                        } else {
                            if (currentMode == SearchMode.GUIDE_MODE) {
                                serviceAdapter.setServices(services);
                            } else {
                                showBanner(services);
                            }
                        }
                    }
                }));
    }

    private void searchByDepartment(String department) {
        String accessToken = account.getAccessToken();
        // Searches by department name alone, with the keyword and the last filter left null.
        addSubscription(SubscribeApi.searchServices(accessToken, null, department, null)
                .subscribe(new ProgressSubScribe<List<SubscribeService>>(this) {
                    @Override
                    public void onNext(List<SubscribeService> subscribeServices) {
                        handleServices(subscribeServices);
                    }

                    private void handleServices(List<SubscribeService> services) {
                        super.onNext(services);
                        if (CollectionUtils.isEmpty(services)) {
                            // INVISIBLE hides the result area but keeps its space; the earlier
                            // rows stay in the adapter.
                            binding.llSfsResult.setVisibility(View.INVISIBLE);
                            SnackbarUtils.showSnackbar(binding.getRoot(), "没有搜索到相关工作室");
                        } else {
                            binding.llSfsResult.setVisibility(View.VISIBLE);
                            serviceAdapter.setServices(services);
                        }
                    }
                }));
    }

    private void searchByKeyword(String keyword) {
        String accessToken = account.getAccessToken();
        // Searches by keyword alone, with the department and the last filter left null.
        addSubscription(SubscribeApi.searchServices(accessToken, keyword, null, null)
                .subscribe(new ProgressSubScribe<List<SubscribeService>>(this) {
                    @Override
                    public void onNext(List<SubscribeService> subscribeServices) {
                        handleServices(subscribeServices);
                    }

                    private void handleServices(List<SubscribeService> services) {
                        super.onNext(services);
                        // Example: the first keyword returns nothing, so the flag flips and the
                        // method returns with the old rows still showing. A later empty reply
                        // shows the snackbar, empties the list and hides the results through
                        // updateEmptyState.
                        if (services.size() > 0) {
                            serviceAdapter.setServices(services);
                        } else {
                            if (firstSearchPending) {
                                firstSearchPending = false;
                                return;
                            }
                            Snackbar.make(binding.getRoot(), "没有搜索到相关工作室", Snackbar.LENGTH_SHORT).show();
                            serviceAdapter.setServices(services);
                        }
                        // Both paths that get this far end by matching the selector and result
                        // area to the adapter's row count.
                        updateEmptyState();
                        binding.guideDivider.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * 加载所有科室
     */
    private void loadDepartments() {
        addSubscription(SubscribeApi.fetchDepartments(account.getAccessToken())
                .subscribe(new ProgressSubScribe<DepartmentList>(this) {
                    @Override
                    public void onNext(DepartmentList departmentList) {
                        handleDepartments(departmentList);
                    }

                    protected void handleDepartments(DepartmentList departmentList) {
                        super.onNext(departmentList);
                        // The fetched list replaces departmentNames and is then changed in place
                        // by the insert below, so every index shifts up by one.
                        departmentNames = departmentList.getDepartmentLists();
                        // 在首位插入热门推荐
                        departmentNames.add(0, "热门推荐");
                        departmentAdapter.setDepartments(departmentNames);
                        // Re-runs the search for the remembered index, so coming back to browse
                        // keeps the department chosen before; the default index 0 is the inserted
                        // label.
                        searchByDepartment(departmentNames.get(selectedDepartmentIndex));
                    }
                }));
    }

    /**
     * 收到事件后关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaceholderEvent event) {
        // Any PlaceholderEvent posted on the default bus closes this screen, delivered on the main
        // thread.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 4096 is the request code follow passes to the verification screen; RESULT_OK redraws
            // the current mode so it picks up the new state.
            case 4096:
                if (resultCode == RESULT_OK) {
                    refreshView();
                }
                break;
            // 39321 is the code follow uses to open the service main screen after a direct follow;
            // RESULT_OK there closes this screen as well.
            case 39321:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void updateEmptyState() {
        // The department selector and result area are shown together only while the adapter holds
        // rows.
        if (serviceAdapter.getItemCount() > 0) {
            binding.llSfsDepartmentsSelector.setVisibility(View.VISIBLE);
            binding.llSfsResult.setVisibility(View.VISIBLE);
            binding.guideDivider.setVisibility(View.GONE);
        } else {
            binding.llSfsDepartmentsSelector.setVisibility(View.GONE);
            binding.llSfsResult.setVisibility(View.GONE);
            binding.guideDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged2(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onAfterTextChanged(Editable editable) {

    }

    @Override
    public void onClearClicked() {
        // Clearing the box also empties the results and hides the result area.
        binding.cetSfsSearch.setText(null);
        serviceAdapter.clear();
        updateEmptyState();
        binding.guideDivider.setVisibility(View.GONE);
    }

    /**
     * 选择专家团队：已订阅则取消订阅，未订阅且不在申请中则关注
     *
     * @param service
     */
    public void onServiceSelected(SubscribeService service) {
        // A subscribed service goes to unfollowService, whose success marks it "N". An
        // unsubscribed service that is still applying is ignored.
        if (service.isSubscribed()) {
            unfollowService(service);
        } else if (!service.isApplying()) {
            follow(service);
        }
    }

    //region 轮播
    private class BannerHolder implements com.bigkoo.convenientbanner.holder.Holder<SubscribeService> {
        private TextView nameView;
        private TextView expertView;
        private TextView introView;
        private ImageView iconView;
        private ImageView hotIconView;
        private TextView followButton;
        private ImageView imageView;

        /**
         * Creates one banner page and binds its views. UpdateUI fills them for each
         * position.
         */
        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.service_item_introduce, null);
            iconView = (ImageView) view.findViewById(R.id.service_icon);
            hotIconView = (ImageView) view.findViewById(R.id.iv_hot);
            nameView = (TextView) view.findViewById(R.id.service_name);
            expertView = (TextView) view.findViewById(R.id.service_expert);
            introView = (TextView) view.findViewById(R.id.service_introduce);
            followButton = (TextView) view.findViewById(R.id.follow);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in UpdateUI, so the click acts on the service that page was
                    // last bound to.
                    SubscribeService service = (SubscribeService) v.getTag();
                    // Only a service that refreshSubscribed reports as not subscribed goes on to
                    // onServiceSelected; the banner is then redrawn to update the button.
                    if (!service.refreshSubscribed()) {
                        onServiceSelected(service);
                        binding.bannerServiceIntroduce.notifyDataSetChanged();
                    }
                }
            });
            imageView = (ImageView) view.findViewById(R.id.service_image);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, SubscribeService service) {
            nameView.setText(service.getTitle());
            expertView.setText(service.getHospital() + " " + service.getDepartment());
            introView.setText(service.getIntroduction());
            followButton.setTag(service);

            // Subscribed or applying services hide the button here, but the banner-image check
            // below sets its final visibility.
            if (service.refreshSubscribed()) {
                followButton.setVisibility(View.INVISIBLE);
            } else if (service.isApplying()) {
                followButton.setVisibility(View.INVISIBLE);
            }
            ImageLoader.loadImageDefault(service.getAvatar(), iconView);

            // Without a banner image the page is a text card with an enabled follow button. With
            // one, the image covers the card and the button is hidden and disabled.
            if (service.getBannerImage() == null) {
                imageView.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
                followButton.setEnabled(true);
            } else {
                imageView.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                followButton.setEnabled(false);
                ImageLoader.loadImageDefault(service.getBannerImage(), imageView);
            }
            // INVISIBLE keeps the hot icon's space so the layout does not shift between pages.
            hotIconView.setVisibility(service.isDigest() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Holds the list last given to showBanner; the banner's click listener looks up the tapped
     * page's service here by position.
     */
    private List<SubscribeService> services;

    private void showBanner(List<SubscribeService> services) {
        this.services = services;
        // setPages rebuilds the carousel from the list, with a new BannerHolder for each page.
        // Pages advance on their own every 3000 ms and can also be swiped by hand.
        binding.bannerServiceIntroduce.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, services)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.introduce_normal, R.drawable.introduce_select})
                .startTurning(3000L)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        SubscribeService service = SearchServiceActivity.this.services.get(position);
                        ServiceIntroActivity.start(SearchServiceActivity.this, account, service);
                    }
                })
                .setManualPageable(true);
    }
    //endregion

    //region :关注
    private void unfollowService(final SubscribeService service) {
        String accessToken = account.getAccessToken();
        // The true flag asks the server to remove the subscription. On success the local flag
        // becomes N and both the list and the banner redraw, with invalidate and requestLayout
        // forcing the carousel to repaint.
        addSubscription(SubscribeApi.addOrDeleteService(accessToken, service.getServiceId(), true, null)
                .subscribe(new ServiceResultSubscriber<TaskResult>(this, new SimpleDialogProgress(this)) {
                    @Override
                    public void onNext(TaskResult taskResult) {
                        handleResult(taskResult);
                    }

                    protected void handleResult(TaskResult taskResult) {
                        service.setSubscribed("N");
                        serviceAdapter.notifyDataSetChanged();
                        binding.bannerServiceIntroduce.notifyDataSetChanged();
                        binding.bannerServiceIntroduce.invalidate();
                        binding.bannerServiceIntroduce.requestLayout();
                    }

                }));
    }

    private void follow(final SubscribeService service) {
        // A service that needs verification opens the reason screen for result 4096 instead of
        // calling the server; onActivityResult redraws on success.
        if (service.isJoinVerificationRequired()) {
            ServiceVerificationReasonActivity.start(this, account, service, 4096);
        } else {
            String accessToken = account.getAccessToken();
            // The false flag adds the subscription. On success the service is marked Y, both views
            // redraw, and the service main screen opens for result 39321.
            addSubscription(SubscribeApi.addOrDeleteService(accessToken, service.getServiceId(), false, null)
                    .subscribe(new ServiceResultSubscriber<TaskResult>(this, new SimpleDialogProgress(this)) {
                        @Override
                        public void onNext(TaskResult taskResult) {
                            handleResult(taskResult);
                        }

                        protected void handleResult(TaskResult taskResult) {
                            service.setSubscribed("Y");
                            serviceAdapter.notifyDataSetChanged();
                            binding.bannerServiceIntroduce.notifyDataSetChanged();
                            binding.bannerServiceIntroduce.invalidate();
                            binding.bannerServiceIntroduce.requestLayout();
                            ServiceMainActivity.startForResult(SearchServiceActivity.this, account, service, 39321);
                        }

                    }));
        }
    }
    //endregion
}
