/*
 * Shows the account's medicine list: loading starts through an injected
 * DetailLoadContract.Callback, and items arrive as MedicineItemListEvent on the EventBus.
 * setListener must be called before first launch or restore, because loadAccount calls the
 * listener without a null check. Each event rebuilds the account's alarm clocks and switches
 * between the list and the empty prompt. Buttons open the add form, open the history, or finish
 * the activity.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.alarm.store.AlarmClockManager;
import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;
import com.sellarel.medication.adapter.MedicineListAdapter;
import com.sellarel.medication.event.MedicineItemListEvent;
import com.sellarel.medication.model2.DetailLoadContract;
import com.sellarel.medication.model2.MedicationDetailLoader;
import com.sellarel.medication.service.MedicationService;
import com.sellarel.medication.util.AlarmScheduler;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMedication extends BaseFragment implements View.OnClickListener,
		ActivityMedicationContainer.BackKeyListener {
	public static final String TAG = FragmentMedication.class.getSimpleName();
	private ActivityMedicationContainer container;
	private MedicationService medicationManager;
	private View rootView;
	private LinearLayout emptyPromptLayout;
	private TextView addMedicationText;
	private CardView addMedicationCard;
	private RecyclerView medicineRecycler;
	private MedicineListAdapter medicationAdapter;
	private Account account;
	
	private DetailLoadContract.Callback listener;
	

	public static FragmentMedication newInstance(Account _account) {
		FragmentMedication fragment = new FragmentMedication();
		Bundle arguments = new Bundle();
		arguments.putSerializable("Account:current_account", _account);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.container = (ActivityMedicationContainer) activity;
		medicationManager=MedicationService.getInstance();
		// EventBus rejects a second registration of the same subscriber, so re-attaching checks
		// first; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 刷新Action Bar
	 */
	@Override
	protected void refreshData() {
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.cloud_toolbar);
		container.setSupportActionBar(toolbar);
		if (container.getSupportActionBar() != null) {
			container.getSupportActionBar().setDisplayShowTitleEnabled(false);
			container.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		ImageButton leftAction = (ImageButton) rootView.findViewById(R.id.actionbar_left);
		leftAction.setVisibility(View.VISIBLE);
		leftAction.setBackgroundResource(R.drawable.public_ic_back);
		leftAction.setOnClickListener(this);

		TextView actionbarTitle = (TextView) rootView.findViewById(R.id.actionbar_title);
		actionbarTitle.setText(R.string.medication);

		TextView rightAction = (TextView) rootView.findViewById(R.id.actionbar_right);
		rightAction.setText(R.string.medication_history);
		rightAction.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// As on the add form, the view is inflated once and reused, and the divider is added only
		// on a fresh inflate so it is never duplicated.
		boolean freshView = rootView == null;
		if (freshView) {
			rootView = inflater.inflate(R.layout.fragment_medication_main, container, false);
		}

		refreshData();

		emptyPromptLayout = (LinearLayout) rootView.findViewById(R.id.ll_fmm_no_data_prompt);
		addMedicationText = (TextView) rootView.findViewById(R.id.tv_add_medication);
		addMedicationCard = (CardView) rootView.findViewById(R.id.cv_fmm_add_medicine);
		medicineRecycler = (RecyclerView) rootView.findViewById(R.id.rv_medicines);
		medicineRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		if (freshView) {
			medicineRecycler.addItemDecoration(new DividerItemDecoration(this.container, 1));
		}
		medicineRecycler.setHasFixedSize(true);
		medicineRecycler.setNestedScrollingEnabled(true);

		// A reused view may still have its old parent, and Android refuses to add a view that
		// already has one.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return rootView;
	}

	@Override
	protected void onFirstTimeLaunched() {
		super.onFirstTimeLaunched();
		bindListeners();
		loadAccount();
		// loadAccount must run before setupAdapter, because the adapter is built with the
		// account and is created only once, keeping whichever account it got first.
		setupAdapter();
	}
	
	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		bindListeners();
		loadAccount();
		setupAdapter();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 新增按钮功能，设置查看历史按钮功能
	 */
	@Override
	public void onClick(View v) {
		// The add card and the add text both open the form; the toolbar back button closes the
		// whole activity.
		if (v.getId() == R.id.cv_fmm_add_medicine || v.getId() == R.id.tv_add_medication) {
			openAddMedication();
		} else if (v.getId() == R.id.actionbar_right) {
			openMedicationHistory();
		} else if (v.getId() == R.id.actionbar_left) {
			container.finish();
		}
	}

	private void setupAdapter() {
		if (medicationAdapter == null) {
			// Built once with this screen's TAG and the account held at that time; later calls
			// only re-attach it to the RecyclerView.
			medicationAdapter = new MedicineListAdapter(this.getActivity(), TAG, account);
		}
		// 设置到当前界面显示
		medicineRecycler.setAdapter(medicationAdapter);
	}

	// 预处理
	private void bindListeners() {
		addMedicationText.setOnClickListener(this);
		addMedicationCard.setOnClickListener(this);
	}

	private void openAddMedication() {
		FragmentAddMedication myFragment = FragmentAddMedication.newInstance(account);
		container.replaceFragment(myFragment);
	}

	private void openMedicationHistory() {
		MedicationHistoryFragment historyFragment = MedicationHistoryFragment.newInstance(account);
		// The history screen gets its own loader, separate from this screen's listener.
		historyFragment.setPresenter(new MedicationDetailLoader());
		container.replaceFragment(historyFragment);
	}
	
	private void loadAccount(){
		// account must be set before the load call, which receives it.
		account = (Account) getArguments().getSerializable("Account:current_account");
		// Nothing is returned here; the list is filled only in onEventMainThread.
		listener.load(container, account, null);
	}

	@Override
	public void onBackKey() {
		// 关闭当前Activity
		container.finish();
	}
	
	/**
	 * 设置加载药箱数据的侦听器
	 */
	public void setListener(DetailLoadContract.Callback listener) {
		this.listener = listener;
	}
	
	/**
	 * Delivered on the main thread because the handler changes views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MedicineItemListEvent event){
		ArrayList<MedicineItem> items=event.getItems();
		Context context = container.getApplicationContext();
		// Alarm clocks are rebuilt before the empty check, so this also runs for an empty item
		// list.
		AlarmClockManager.getInstance().replaceAlarmsAsync(this.container, account.getId(), AlarmScheduler.buildAlarmClocks(context, items, account));
		if(!CollectionUtils.isEmpty(items)){
			// 处理列表的显示状态
			medicineRecycler.setVisibility(View.VISIBLE);
			emptyPromptLayout.setVisibility(View.GONE);
			// The adapter is updated only for non-empty lists; an empty one hides the
			// RecyclerView, so old rows are not visible.
			medicationAdapter.setItems(items);
		}else{
			medicineRecycler.setVisibility(View.GONE);
			emptyPromptLayout.setVisibility(View.VISIBLE);
		}
	}


}
