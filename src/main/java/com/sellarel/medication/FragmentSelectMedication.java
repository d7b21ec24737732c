/*
 * Lets the user search medicines by name and then carries the typed name on to the add-medication
 * screen. A search takes the trimmed text from the search field and passes it, with the account's
 * access token, to the presenter. Results come back as a MedicineSearchEvent on the main thread,
 * which either fills the adapter or shows the no-data hint. The arguments bundle is shared state:
 * it supplies the account and an optional search_key, is handed to the adapter, and receives
 * medicine_name in onBackKey before being passed on. setPresenter has to be called before any
 * search, and the views and adapter must be bound before a result event arrives.
 */
package com.sellarel.medication;

import rx.functions.Action1;

import com.jakewharton.rxbinding.view.RxView;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.adapter.SelectMedicineAdapter;
import com.sellarel.medication.event.MedicineSearchEvent;
import com.sellarel.medication.model2.CodeSearchContract;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择药品
 *
 */
public class FragmentSelectMedication extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, ActivityMedicationContainer.BackKeyListener {
    public static final String TAG = FragmentSelectMedication.class.getSimpleName();

    private View rootView;
    private ActivityMedicationContainer container;

    private LinearLayout noDataHint;
    /**
     * 搜索文本框
     */
    private CleanableEditText searchEdit;
    private TextView searchView;
    private TextView wipeView;

    private TextView noMedicineView;

    /**
     * 药品列表
     */
    private RecyclerView medicineList;

    private SelectMedicineAdapter adapter;
    /**
     * The same Bundle object received in newInstance, never replaced after onAttach; it is passed
     * to the adapter and, in onBackKey, to FragmentAddMedication.
     */
    private Bundle arguments;
    private Account account;

    /**
     * Writes the account into the caller's bundle, or a new one if null; that same bundle becomes
     * the arguments, so later puts in onBackKey land in it too.
     */
    public static FragmentSelectMedication newInstance(Bundle bundle, Account account) {

        FragmentSelectMedication fragment = new FragmentSelectMedication();

        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putSerializable("Account:current_account", account);
        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException unless the host is ActivityMedicationContainer; refreshData
        // and onBackKey use this reference.
        container = (ActivityMedicationContainer) activity;

        // Ensures arguments is never null, since bindAdapter and onBackKey read and write it
        // without checks.
        arguments = getArguments() == null ? new Bundle() : getArguments();
        // Read once here; search takes the access token from it, and bindAdapter and onBackKey
        // pass it on.
        account = (Account) arguments.getSerializable("Account:current_account");

        // The isRegistered check keeps a repeated onAttach from registering the same subscriber
        // twice, which EventBus rejects with an exception; the matching unregister is only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void refreshData() {

        // Runs on every onCreateView: makes the layout's toolbar the activity's support action bar
        // with its built-in title and up arrow turned off, and drives the custom back button,
        // title and hidden right action instead.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.cloud_toolbar);
        container.setSupportActionBar(toolbar);
        if (container.getSupportActionBar() != null) {
            container.getSupportActionBar().setDisplayShowTitleEnabled(false);
            container.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        ImageButton backBtn = (ImageButton) rootView.findViewById(R.id.actionbar_left);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setBackgroundResource(R.drawable.public_ic_back);
        backBtn.setOnClickListener(this);
        TextView actionbarTitle = (TextView) rootView.findViewById(R.id.actionbar_title);
        actionbarTitle.setText(R.string.medication_select_actionbar_title);
        TextView actionbarRight = (TextView) rootView.findViewById(R.id.actionbar_right);
        actionbarRight.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the view hierarchy, so a later onCreateView reuses the inflated
        // layout, and the views in it keep their state; freshView records whether this is the
        // first inflate.
        boolean freshView = rootView == null;
        if (freshView) {
            rootView = inflater.inflate(R.layout.fragment_select_medication, container, false);
        }
        refreshData();

        noDataHint = (LinearLayout) rootView.findViewById(R.id.ll_fsm_no_data_hint);
        searchView = (TextView) rootView.findViewById(R.id.tv_fsm_search);
        wipeView = (TextView) rootView.findViewById(R.id.tv_wipe);
        noMedicineView = (TextView) rootView.findViewById(R.id.tv_fsm_no_medicine);

        wipeView.setVisibility(View.GONE);

        searchEdit = (CleanableEditText) rootView.findViewById(R.id.ce_search_medication);

        medicineList = (RecyclerView) rootView.findViewById(R.id.rv_selected_medicines);
        medicineList.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (freshView) {
            // Added only on the first inflate, because the reused RecyclerView keeps its earlier
            // decorations and adding again would stack a second divider.
            medicineList.addItemDecoration(new DividerItemDecoration(this.container, 1));
        }
        medicineList.setHasFixedSize(true);

        setupConfirmButton(rootView);

        // A reused rootView may still be attached to the previous container, and Android refuses
        // to add a view that already has a parent, so it is detached before being returned.
        ViewGroup v = (ViewGroup) rootView.getParent();
        if (v != null) {
            v.removeView(rootView);
        }

        return rootView;
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();

        // Setting searchEdit from search_key in bindAdapter does not start a search; a search only
        // runs from the keyboard's search action or the search view.
        bindListeners();
        bindAdapter();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        bindListeners();
        bindAdapter();

    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches by view id: the back button leads to onBackKey, the search view to search,
        // and the wipe view to the debug toast.
        if (id == R.id.tv_wipe) {
            onWipeClick();
        } else if (id == R.id.actionbar_left) {
            onBackKey();
        } else if (id == R.id.tv_fsm_search) {
            search();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed; returning false for every other action
        // leaves it to the default editor handling.
        boolean handled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                search();
                handled = true;
                break;
        }

        return handled;
    }

    private void bindListeners() {
        wipeView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
    }

    /**
     * 点击确认按钮时进入添加药品页面
     */
    private void setupConfirmButton(View root) {
        // The confirm view ends in onBackKey, the same as the back button.
        subscribe(RxView.clicks(root.findViewById(R.id.tv_fsm_confirm)).subscribe(new Action1<Void>() {

            @Override
            public void call(Void v) {
                onBackKey();
            }
        }));
    }

    private void onWipeClick() {
        // Does nothing when AppConfig.DEBUG is false; otherwise it only shows a toast.
        if (AppConfig.DEBUG) {
            Toasts.showMessage(getActivity(), "扫一扫");
        }
    }

    /**
     * 根据数据刷新列表
     */
    private void bindAdapter() {

        // Puts a search term passed in by the caller back into the field, without running the
        // search.
        if (arguments.containsKey("search_key")) {
            searchEdit.setText(arguments.getString("search_key"));
        }

        // Created once and kept across view re-creation, then attached to whichever RecyclerView
        // the current onCreateView found.
        if (adapter == null) {
            adapter = new SelectMedicineAdapter(this.container, arguments, account);
        }
        medicineList.setAdapter(adapter);
    }

    /**
     * 载入搜索结果
     */
    private void search() {
        // Trimmed, so a key of only spaces becomes an empty string and is still sent to the
        // presenter.
        String key = searchEdit.getText().toString().trim();
        presenter.search(account.getAccessToken(), key);
    }

    @Override
    public void onBackKey() {
        // Stores the untrimmed field text, unlike search, under medicine_name in the shared
        // bundle; the whole bundle, account included, then goes to FragmentAddMedication.
        arguments.putString("medicine_name", searchEdit.getText().toString());
        container.replaceFragment(FragmentAddMedication.newInstanceWithBundle(account, arguments));
    }

    /**
     * Supplied from outside through setPresenter; search uses it without a null check.
     */
    private CodeSearchContract.Callback presenter;

    public void setPresenter(CodeSearchContract.Callback presenter) {
        this.presenter = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MedicineSearchEvent event) {
        ArrayList<SearchMedicineItem> results = event.getResults();
        // With no results the list is hidden, and the hint text is built by formatting the no-data
        // string resource with event.getFirst() under Locale.CHINA.
        if (CollectionUtils.isEmpty(results)) {
            medicineList.setVisibility(View.GONE);
            noDataHint.setVisibility(View.VISIBLE);
            noMedicineView.setText(String.format(Locale.CHINA, getString(R.string.medication_search_result_no_data_hint_1), event.getFirst()));
        } else {
            noDataHint.setVisibility(View.GONE);
            medicineList.setVisibility(View.VISIBLE);

            // The adapter also receives event.getFirst() alongside the items.
            adapter.setItems(results, event.getFirst());

        }
    }
}
