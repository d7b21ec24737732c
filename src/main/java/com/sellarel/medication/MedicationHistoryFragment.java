/*
 * Shows the account's medication history as grouped rows in the medication main layout, with the
 * add-medicine card hidden. On launch or restore it attaches the adapter and asks the presenter to
 * load, passing the host, the account and "Y". The answer arrives as a MedicationHistoryEvent on
 * the main thread; its handler hands the groups to the adapter and toggles the empty view. The
 * presenter must be set through setPresenter before the first launch or restore, and the fragment
 * must be created by newInstance so that its arguments hold the account. onBackKey, which the
 * toolbar back button also calls, either finishes the activity or swaps in FragmentMedication,
 * depending on an entry in MedicationCache.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.medication.adapter.MedicationHistoryAdapter;
import com.sellarel.medication.base.MedicationCache;
import com.sellarel.medication.event.MedicationHistoryEvent;
import com.sellarel.medication.model2.MedicationLoader;
import com.sellarel.medication.model2.ReloadContract;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicationHistoryFragment extends BaseFragment implements View.OnClickListener, ActivityMedicationContainer.BackKeyListener {

    public static final String TAG = MedicationHistoryFragment.class.getSimpleName();
    /**
     * Set from the host in onAttach; used as the Context for the list, the adapter and the
     * presenter, and for navigation.
     */
    private ActivityMedicationContainer container;
    private View rootView;
    private RecyclerView recyclerView;

    private MedicationHistoryAdapter adapter;

    private Account account;

    private View emptyView;

    /**
     * The only place the account is put into the arguments; onAttach reads getArguments() without
     * checking it for null.
     */
    public static MedicationHistoryFragment newInstance(Account account) {
        MedicationHistoryFragment medicationHistoryFragment = new MedicationHistoryFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("Account:current_account", account);
        medicationHistoryFragment.setArguments(arguments);
        return medicationHistoryFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException unless the host is ActivityMedicationContainer.
        container = (ActivityMedicationContainer) activity;

        account = (Account) getArguments().getSerializable("Account:current_account");

        // Guarded because EventBus throws if the same subscriber registers twice; it stays
        // registered until onDestroy, so events are still handled while the view is torn down and
        // rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void refreshData() {

        // Called at the end of onCreateView, once rootView exists: installs the layout's toolbar
        // as the support action bar, points the back button at onClick and sets the history title.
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
        actionbarTitle.setText(R.string.medication_history);
        TextView actionbarRight = (TextView) rootView.findViewById(R.id.actionbar_right);
        actionbarRight.setVisibility(View.GONE);

    }

    private CardView addCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the divider added only on the first pass; the view lookups
        // below run every time so the fields point at the current views.
        boolean firstInflate = rootView == null;
        if (firstInflate) {
            rootView = inflater.inflate(R.layout.fragment_medication_main, container, false);
        }

        emptyView = rootView.findViewById(R.id.ll_empty);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_medicines);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.container));
        if (firstInflate) {
            recyclerView.addItemDecoration(new DividerItemDecoration(this.container, 1));
        }
        recyclerView.setHasFixedSize(true);

        addCard = (CardView) rootView.findViewById(R.id.cv_fmm_add_medicine);
        // The shared layout's add card is hidden and the list forced visible on every create, so
        // this screen shows only the list.
        addCard.setVisibility(View.GONE);

        recyclerView.setVisibility(View.VISIBLE);

        refreshData();

        // Detached from any earlier parent, because a view that still has a parent cannot be added
        // to the new container.
        ViewGroup v = (ViewGroup) rootView.getParent();
        if (v != null) {
            v.removeView(rootView);
        }

        return rootView;
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();

        // The adapter is created before the load because the result event is handled by calling
        // setGroups on it; on restore the history is fetched again rather than read from saved
        // state.
        initData();
        initAdapter();
        loadMedicationHistory();

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        initData();
        initAdapter();
        loadMedicationHistory();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            onBackKey();
        }
    }

    private void initAdapter() {
        // Built once with the host and the account, then reattached to whichever RecyclerView the
        // current view holds.
        if (adapter == null) {
            adapter = new MedicationHistoryAdapter(this.container, account);
        }
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
    }


    private void loadMedicationHistory() {
        // Nothing is returned here; the rows arrive through the MedicationHistoryEvent handler
        // below.
        presenter.load(this.container, account, "Y");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MedicationHistoryEvent event) {
        adapter.setGroups(event.getHistories());
        // The empty view follows the adapter's row count after setGroups, so it reflects whatever
        // rows the adapter builds from the groups.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onBackKey() {
        // When the cache holds the archive fragment's tag, the entry is removed and the whole
        // activity closes. Otherwise a new FragmentMedication, given a fresh MedicationLoader,
        // replaces this screen in the same container.
        if (MedicationCache.contains(ArchiveMedicationFragment.TAG)) {
            MedicationCache.remove(ArchiveMedicationFragment.TAG);
            container.finish();
        } else {
            FragmentMedication f = FragmentMedication.newInstance(account);
            f.setListener(new MedicationLoader());
            this.container.replaceFragment(f);
        }
    }


    /**
     * Must be set before onFirstTimeLaunched or onRestoreState, which call load on it without a
     * null check.
     */
    private ReloadContract.Callback presenter;

    public void setPresenter(ReloadContract.Callback presenter) {
        this.presenter = presenter;

    }
}
