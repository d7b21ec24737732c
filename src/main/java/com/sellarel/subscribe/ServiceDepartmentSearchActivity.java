/*
 * Lists the services that match a title passed in the Intent and lets the user narrow them by
 * keyword. onCreate wires up the list and the search box and, on a fresh start only, runs a search
 * without a keyword. onRestoreInstanceState reruns the search with the saved keyword instead.
 * Every search goes through searchDepartments, whose non-empty result replaces the adapter's rows.
 * Tapping a row opens ServiceIntroActivity for that service with the current account.
 */
package com.sellarel.subscribe;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.SnackbarUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.subscribe.adapter.DepartmentListAdapter;
import com.sellarel.subscribe.databinding.ActivityServiceDepartmentSearchBinding;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.widget.BaseItemHolder;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.List;

/**
 * 科室搜索界面
 */
public class ServiceDepartmentSearchActivity extends BaseActivity
        implements View.OnClickListener, TextView.OnEditorActionListener, CleanableEditText.TextChangeListener {

    private ActivityServiceDepartmentSearchBinding binding;
    private String title;
    private DepartmentListAdapter adapter;
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_department_search);
        binding.mBackButton.setOnClickListener(this);

        // The same keys are written by onSaveInstanceState and read back in
        // onRestoreInstanceState, so the Intent and the saved state share one naming.
        title = getIntent().getStringExtra("key:title");
        account = (Account) getIntent().getSerializableExtra("Account:current_account");
        binding.mTitleText.setText(title);
        binding.mServiceList.setHasFixedSize(true);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Context.getDrawable(int) exists only from Lollipop on; older devices use the Resources
        // call instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            decoration.setDivider(getDrawable(R.drawable.jiange_pic));
        } else {
            decoration.setDivider(getResources().getDrawable(R.drawable.jiange_pic));
        }
        binding.mServiceList.addItemDecoration(decoration);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.mServiceList.setLayoutManager(fullyLinearLayoutManager);

        // The click listener is attached once, when the adapter is built; items that are null or
        // not a SubscribeService are ignored.
        if (adapter == null) {
            adapter = new DepartmentListAdapter(-151);
            adapter.setListener(new BaseItemHolder.ItemClickListener() {
                @Override
                public void onItemClick(Object item) {
                    if (item != null) {
                        if (item instanceof SubscribeService) {
                            SubscribeService subscribeService = (SubscribeService) item;
                            ServiceIntroActivity.start(ServiceDepartmentSearchActivity.this, account, subscribeService);
                        }
                    }
                }
            });
        }
        binding.mServiceList.setAdapter(adapter);

        binding.mSearchInput.setOnEditorActionListener(this);
        binding.mSearchInput.setTextChangeListener(this);

        if (savedInstanceState == null) {
            searchDepartments(null, title);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("Account:current_account", account);
        outState.putString("key:title", title);
        // The keyword is saved trimmed. An empty box saves an empty string, which
        // onRestoreInstanceState passes to searchDepartments unchanged rather than as null.
        outState.putString("key:keyword", binding.mSearchInput.getText().toString().trim());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        account = (Account) savedInstanceState.getSerializable("Account:current_account");
        title = savedInstanceState.getString("key:title");
        // onCreate skips the keyword-less search when state is restored, so this is the only
        // request, sent with the saved keyword.
        searchDepartments(savedInstanceState.getString("key:keyword"), title);
    }

    /**
     * The keyword is null on the first search and after clearing, and is otherwise the trimmed
     * text. The request carries the account's access token and is registered with the activity's
     * subscriptions. super.onNext runs first so the base subscriber's own handling happens before
     * the rows change.
     */
    private void searchDepartments(String keyword, String title) {
        this.addSubscription(SubscribeApi.searchServices(this.account.getAccessToken(),
                keyword,
                title,
                null)
                .subscribe(new ProgressSubScribe<List<SubscribeService>>(this) {
                    @Override
                    public void onNext(List<SubscribeService> subscribeServices) {
                        super.onNext(subscribeServices);
                        // An empty or null result only shows a snackbar and leaves the previous
                        // rows on screen, so a keyword with no matches keeps the last results
                        // visible.
                        if (CollectionUtils.isEmpty(subscribeServices)) {
                            SnackbarUtils.showSnackbar(binding.getRoot(), "没有搜索到相关工作室");
                        } else {
                            adapter.setDepartments(subscribeServices);
                        }
                    }
                })
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == binding.mBackButton.getId()) {
            finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search IME action is handled. A blank or whitespace-only keyword trims to empty
        // and sends no request, but the method still returns true, so the action counts as
        // consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = binding.mSearchInput.getText().toString().trim();
            if (!keyword.isEmpty()) {
                searchDepartments(keyword, title);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * These callbacks are required by CleanableEditText.TextChangeListener and do nothing, so
     * typing alone never starts a search.
     */
    @Override
    public void onTextChanged2(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onAfterTextChanged(Editable s) {

    }

    /**
     * Clearing the box also resets the list by repeating the search for the same title with no
     * keyword.
     */
    @Override
    public void onClearClicked() {
        binding.mSearchInput.setText(null);
        searchDepartments(null, title);
    }
}
