/*
 * Shows today's records with summary totals and a list. Records are loaded by today's date in
 * onViewCreated and again in each onStart. Each load recomputes the totals and binds a new
 * adapter. refreshData installs a custom action bar with a back button. The back button and
 * onMeasureStart both finish the host activity, and the "more" view opens the data center of the
 * DF module.
 */
package com.sellarel.cloud.measure.extraneal;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.extraneal.adapter.ExtRecordAdapter;
import com.sellarel.cloud.measure.extraneal.controller.ExtranealHistoryController;
import com.sellarel.cloud.measure.extraneal.controller.ExtranealRemoteController;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.databinding.FragmentExtranealRecordBinding;
import com.sellarel.widget.SimpleItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordFragment extends MeasureBase implements View.OnClickListener {

	private FragmentExtranealRecordBinding binding;
	/**
	 * Replaced on every load with the result of getOneDayRecords.
	 */
	List<Extraneal> records = new ArrayList();
	/**
	 * Cast in onAttach, so the host must be a MeasureActivity or a ClassCastException follows.
	 */
	private MeasureActivity activity;

	ExtRecordAdapter adapter;
	ExtranealRemoteController repository;

	public static RecordFragment newInstance(Bundle bundle) {
		RecordFragment recordFragment = new RecordFragment();
		recordFragment.setArguments(bundle);
		return recordFragment;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.activity = (MeasureActivity) activity;

		repository = new ExtranealRemoteController();
	}

	@Override
	protected void refreshData() {
		// 使用自定义的Actionbar
		ActionBar actionBar = activity.getSupportActionBar();
		// The custom view fills the bar and is centred.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

		TextView mTitle = (TextView) v.findViewById(R.id.actionbar_title);
		mTitle.setText("");
		ImageButton goBack = (ImageButton) v.findViewById(R.id.actionbar_left);
		goBack.setImageResource(R.drawable.public_ic_back);
		goBack.setOnClickListener(this);

		actionBar.setCustomView(v, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Sets the parent Toolbar's insets to zero so the custom view spans the full width. This
		// only runs once the view is attached.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar actionbarParent = (Toolbar) actionBar.getCustomView().getParent();
			actionbarParent.setContentInsetsAbsolute(0, 0);
		}

		// setElevation is only called on API 21 and above.
		if (Build.VERSION.SDK_INT >= 21) {
			actionBar.setElevation(0.0F);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_extraneal_record, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The RecyclerView is configured before the first adapter is bound; onStart repeats the
		// load and bind.
		initRecyclerView();
		loadTodayRecords();
		updateAdapter();
		initListeners();
	}

	private void initRecyclerView() {
		binding.rlvTodayMeasure.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.rlvTodayMeasure.addItemDecoration(new SimpleItemDecoration(getContext()));
		binding.rlvTodayMeasure.setItemAnimator(new DefaultItemAnimator());
		binding.rlvTodayMeasure.setHasFixedSize(true);
	}

	private void initListeners() {
		binding.tvMore.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads on every start, so records saved while this screen was hidden show up when it
		// returns.
		loadTodayRecords();
		updateAdapter();
	}

	private void loadTodayRecords() {
		ExtranealHistoryController historyController = new ExtranealHistoryController();
		// The day key is today's date as eight digits, year then month then day, in the default
		// locale.
		String date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
		records = historyController.getOneDayRecords(date);

		// Resets the size before the texts change, so a size shrunk by an earlier load does not
		// carry over.
		binding.tvTotalCount.setTextSize(26.0F);
		binding.tvTotalIn.setTextSize(26.0F);
		binding.tvTotalOut.setTextSize(26.0F);
		binding.tvTotalUfv.setTextSize(26.0F);

		if (null != records && !records.isEmpty()) {

			// Ends as the index of the last record with drainage above 0, or -1 when no record has
			// drained.
			int lastIndex = -1;

			// 先找到最后的index
			for (int i = 0; i < records.size(); i++) {
				Extraneal every = records.get(i);
				if (every.getDrainage() > 0) {
					lastIndex = i;
				}
			}

			int inputTotal = 0;
			int outputTotal = 0;
			// inject drainage
			for (int i = 0; i < lastIndex + 1; i++) {
				Extraneal every = records.get(i);
				inputTotal += every.getInject();
				outputTotal += every.getDrainage();
			}

			binding.tvTotalCount.setText(String.valueOf(lastIndex + 1));
			binding.tvTotalIn.setText(String.valueOf(inputTotal));
			binding.tvTotalOut.setText(String.valueOf(outputTotal));
			// Drainage minus injection, so it can be negative.
			binding.tvTotalUfv.setText(String.valueOf(outputTotal - inputTotal));

			// Texts longer than 4 characters shrink to 104 divided by their length. For example, 5
			// characters give 20.8, while 4 characters would give exactly the default 26.
			if (binding.tvTotalCount.getText().length() > 4) {
				binding.tvTotalCount.setTextSize(104.0F / binding.tvTotalCount.getText().length());
			}

			if (binding.tvTotalIn.getText().length() > 4) {
				binding.tvTotalIn.setTextSize(104.0F / binding.tvTotalIn.getText().length());
			}

			if (binding.tvTotalOut.getText().length() > 4) {
				binding.tvTotalOut.setTextSize(104.0F / binding.tvTotalOut.getText().length());
			}

			if (binding.tvTotalUfv.getText().length() > 4) {
				binding.tvTotalUfv.setTextSize(104.0F / binding.tvTotalUfv.getText().length());
			}

			binding.llTable.setVisibility(View.VISIBLE);
			binding.rlEmptyHint.setVisibility(View.GONE);
		} else {
			// With no records for today the totals show dashes and the empty hint replaces the
			// table.
			binding.tvTotalCount.setText("--");
			binding.tvTotalIn.setText("--");
			binding.tvTotalOut.setText("--");
			binding.tvTotalUfv.setText("--");
			binding.llTable.setVisibility(View.GONE);
			binding.rlEmptyHint.setVisibility(View.VISIBLE);
		}
	}

	private void updateAdapter() {
		if (null == adapter) {
			// The first load binds with setAdapter; later loads swap the adapter in.
			adapter = new ExtRecordAdapter(records);
			binding.rlvTodayMeasure.setAdapter(adapter);
		} else {
			// the adapter keeps its own copy of the rows, so the reloaded ones take a new adapter
			adapter = new ExtRecordAdapter(records);
			binding.rlvTodayMeasure.swapAdapter(adapter, false);
		}

		// 列表返回的时候，重置滚动位置
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				binding.svRecord.scrollTo(0, 0);
			}
		});
	}

	@Override
	public void handleMeasureMessage(Message msg) {
	}

	@Override
	public void onMeasureStart() {
		// Starting a measurement from here just closes the host activity.
		activity.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			onMeasureStart();
			break;
		case R.id.tv_more:
			// Opens the data center of the DF module.
			ModuleManager.getInstance().getCurrentModule(MeasureDevice2.DF).toDataCenter(getActivity());
			break;
		default:
			break;
		}
	}
}
