/*
 * Shows the usage history of one medicine inside ActivityMedicationContainer, using data passed in
 * the arguments. The inflated view is kept in rootView across onCreateView calls and detached from
 * any old parent before it is returned. refreshData configures the toolbar. showSubHistory reads
 * the account and the "medicine_sub_history" list, shows the first entry's icon and name, and
 * fills the adapter. It runs on first launch, or from onCreateView when saved state exists. The
 * toolbar back button and the container's back key both reach goBack, which needs arguments to
 * have been set by showSubHistory.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.os.Bundle;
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
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.medication.adapter.UseDrugHistoryAdapter;
import com.sellarel.medication.model2.MedicationDetailLoader;
import com.sellarel.medication.util.AlarmScheduler;
import com.sellarel.widget.RoundedImageView;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;

/**
 * 用药历史
 */
public class MedicationSubHistoryFragment extends BaseFragment implements View.OnClickListener,
        ActivityMedicationContainer.BackKeyListener {

    public static final String TAG = MedicationSubHistoryFragment.class.getSimpleName();
    /**
     * Host activity, cast in onAttach; it is used for toolbar setup, contexts and fragment
     * replacement.
     */
    private ActivityMedicationContainer container;
    private View rootView;

    //药品预览图
    private RoundedImageView medicineImage;
    //药品名称
    private TextView medicineName;

    //药品历史列表
    private RecyclerView recyclerView;
    private UseDrugHistoryAdapter adapter;

    /**
     * Cached by showSubHistory; goBack reads it without a null check.
     */
    private Bundle arguments;

    private Account account;

    /**
     * Writes the account into the caller's own Bundle, so the caller sees that key added.
     */
    public static MedicationSubHistoryFragment newInstance(Account defaultAccount, Bundle bundle) {
        MedicationSubHistoryFragment fragment = new MedicationSubHistoryFragment();
        bundle.putSerializable("Account:current_account", defaultAccount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ActivityMedicationContainer, otherwise this cast throws.
        container = (ActivityMedicationContainer) activity;
    }

    @Override
    protected void refreshData() {

        // Reads toolbar views from rootView, so it can only run after inflation.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.cloud_toolbar);
        container.setSupportActionBar(toolbar);
        if (container.getSupportActionBar() != null) {
            container.getSupportActionBar().setDisplayShowTitleEnabled(false);
            container.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        ImageButton imageButton = (ImageButton) rootView.findViewById(R.id.actionbar_left);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setBackgroundResource(R.drawable.public_ic_back);
        imageButton.setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(R.id.actionbar_title);
        title.setText(R.string.medication_history);
        TextView right = (TextView) rootView.findViewById(R.id.actionbar_right);
        right.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and the divider happen once per instance; adding the decoration on every
        // onCreateView would stack dividers.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.medication_sub_history_fragment, container, false);
            ((RecyclerView) rootView.findViewById(R.id.rv_mshf_medicines))
                    .addItemDecoration(new DividerItemDecoration(this.container, 1));
        }
        // Rebinds the toolbar to the host each time the view is handed out.
        refreshData();

        medicineImage = (RoundedImageView) rootView.findViewById(R.id.riv_lshh_medicine);
        medicineName = (TextView) rootView.findViewById(R.id.tv_lshh_medicine_name);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mshf_medicines);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.container));

        recyclerView.setHasFixedSize(true);
        // After recreation from saved state the list is rebuilt here, because onFirstTimeLaunched
        // covers only the first launch.
        if (savedInstanceState != null) {
            showSubHistory();
        }

        // The reused rootView may still belong to an earlier container and must be detached before
        // it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        // Fills the screen on first launch; views are already looked up in onCreateView.
        showSubHistory();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.actionbar_left) {
            //返回到前一页
            goBack();
        }
    }

    private void setupAdapter() {
        if (adapter == null) {
            // Kept across view recreations and reattached to the current RecyclerView.
            adapter = new UseDrugHistoryAdapter(this.container);
        }
        recyclerView.setAdapter(adapter);
    }

    private void showSubHistory() {
        arguments = getArguments();

        setupAdapter();

        // The account is read before the list check, so goBack has it even when the list is empty.
        if (arguments != null && arguments.containsKey("Account:current_account")) {
            account = (Account) arguments.getSerializable("Account:current_account");
        }

        if (arguments != null && arguments.containsKey("medicine_sub_history")) {

            // Raw list whose elements are cast to Medication.
            ArrayList items = arguments.getParcelableArrayList("medicine_sub_history");

            // With an empty list this returns early; the account has already been read above.
            if (CollectionUtils.isEmpty(items)) return;

            // The first entry stands for the medicine in the header; all entries are assumed to be
            // Medication.
            Medication item = (Medication) items.get(0);
            // Maps the first entry's unit to a drawable through AlarmScheduler.
            int imageResourceId = AlarmScheduler.getDoseUnitIcon(container, item.getUnit());
            medicineImage.setImageResource(imageResourceId);
            medicineName.setText(item.getMedicineName());

            adapter.setItems(items);
        }

    }

    @Override
    public void onBackKey() {
        goBack();
    }

    /**
     * This needs arguments, which showSubHistory sets. When opened from the archive it finishes
     * the activity; otherwise it goes back to the history list for the same account.
     */
    private void goBack() {

        if (arguments.containsKey(MedicationArchiveFragment.TAG)) {
            container.finish();
        } else {
            // The history list gets a new MedicationDetailLoader as its presenter and the same
            // account.
            MedicationHistoryFragment medicationHistoryFragment = MedicationHistoryFragment.newInstance(account);
            medicationHistoryFragment.setPresenter(new MedicationDetailLoader());
            container.replaceFragment(medicationHistoryFragment);
        }

    }

}
