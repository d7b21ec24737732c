/*
 * Shows one stored hemodialysis record and lets the user delete it. onAttach looks the record up
 * by the inherited measureUID through HemodialysisDataController. If hasData rejects the record it
 * leaves through activity.goBack, and otherwise it stores the record in TemporaryData under
 * SINGLE_HD. onViewCreated then copies the record's fields into the data-bound layout. refreshData
 * puts a custom view in the action bar: its left button finishes the activity, and its right
 * button opens a confirmation dialog that deletes the record through the same controller. The
 * record loaded in onAttach is the shared state that every later step reads.
 */
package com.sellarel.cloud.measure.hemodialysis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.BaseMeasureFragment;
import com.sellarel.cloud.measure.hemodialysis.controller.HemodialysisDataController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;
import com.sellarel.mcloud.databinding.FragmentHemodialysisResultDetailsBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HemodialysisResultFragment extends BaseMeasureFragment implements View.OnClickListener {

	FragmentHemodialysisResultDetailsBinding binding;
	private HemodialysisDataController repository;
	private HemodialysisModule module;
	private Hemodialysis hemodialysis;

	/**
	 * The two formats convert the stored 14-digit year-month-day-hour-minute-second text into the
	 * on-screen form, which has a wide gap between the date and the time; a parse failure in
	 * bindResultData shows "--" instead.
	 */
	SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
	SimpleDateFormat storageFormat = new SimpleDateFormat("yyyyMMddHHmmss");


	public static HemodialysisResultFragment newInstance() {
		HemodialysisResultFragment fragment = new HemodialysisResultFragment();
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The current HD module is cast to HemodialysisModule, so a module of any other type at
		// this point throws ClassCastException.
		module = (HemodialysisModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.HD);
		repository = new HemodialysisDataController();
		// measureUID is read here, during attach rather than in onCreateView, so it has to be
		// populated before the fragment is attached.
		hemodialysis = repository.queryByMeasureUid(measureUID);
		// When no usable record is found the fragment navigates back. onViewCreated repeats the
		// same hasData check, so binding is skipped if the view still gets created.
		if (!hasData(hemodialysis)) {
			activity.goBack();
		} else {
			// Caching under SINGLE_HD makes the loaded record retrievable from TemporaryData by
			// that key.
			TemporaryData.save(TemporaryData.SINGLE_HD, hemodialysis);
		}
	}

	@Override
	protected void refreshData() {
		super.refreshData();

		ActionBar actionbar = activity.getSupportActionBar();

		// The custom view is inflated without a parent and is given MATCH_PARENT layout params, so
		// it fills the bar. Both image buttons route to this fragment's onClick.
		LayoutParams params = new LayoutParams( //
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, //
				Gravity.CENTER);
		View custonNav = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

		// 导航栏左边的按钮
		ImageButton custonNavIvLeft = (ImageButton) custonNav.findViewById(R.id.actionbar_left);
		custonNavIvLeft.setImageResource(R.drawable.public_ic_back);
		custonNavIvLeft.setOnClickListener(this);

		ImageButton custonNavIvRight = (ImageButton) custonNav.findViewById(R.id.actionbar_right);
		// 导航栏删除按钮
		custonNavIvRight.setImageResource(R.drawable.service_delete);
		custonNavIvRight.setOnClickListener(this);

		TextView custonNavTvTitle = (TextView) custonNav.findViewById(R.id.actionbar_title);
		custonNavTvTitle.setText("血透记录");

		actionbar.setCustomView(custonNav, params);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setDisplayHomeAsUpEnabled(true);
		// Zeroing the parent Toolbar's content insets lets the custom view span the full bar
		// width. The parent is checked first because it exists only once the view is attached, and
		// it is cast to Toolbar.
		if (actionbar.getCustomView() != null && actionbar.getCustomView().getParent() != null) {
			((Toolbar) actionbar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_hemodialysis_result_details, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!hasData(hemodialysis)) {
			return;
		}
		bindResultData();
	}


	/**
	 * Every field falls back to "--" when null, so a partial record still renders. The time falls
	 * back too when parsing fails, because date stays null after a ParseException.
	 */
	private void bindResultData() {
		Date date = null;
		try {
			date = storageFormat.parse(hemodialysis.getMeasureTimeHelp());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		binding.time.setText(date != null ? displayFormat.format(date) : "--");
		binding.duration.setText(hemodialysis.getValue_duration() != null ? String.valueOf(hemodialysis.getValue_duration()) : "--");
		binding.bloodFlowVolume.setText(hemodialysis.getValue1() != null ? String.valueOf(hemodialysis.getValue1()) : "--");

		// Blood pressure is shown as bp2/bp1, and each side defaults on its own: with bp2 120 and
		// bp1 null the text is "120/--".
		String bp1 = hemodialysis.getValue_bp1() != null ? String.valueOf(hemodialysis.getValue_bp1()) : "";
		String bp2 = hemodialysis.getValue_bp2() != null ? String.valueOf(hemodialysis.getValue_bp2()) : "";
		bp1 = TextUtils.isEmpty(bp1) ? "--" : bp1;
		bp2 = TextUtils.isEmpty(bp2) ? "--" : bp2;
		binding.bloodPressure.setText(bp2 + "/" + bp1);

		binding.venousPressure.setText(hemodialysis.getValue3() != null ? String.valueOf(hemodialysis.getValue3()) : "--");
		binding.weight.setText(hemodialysis.getValue_weight() != null ? String.valueOf(hemodialysis.getValue_weight()) : "--");
		binding.dehydration.setText(hemodialysis.getValue2() != null ? String.valueOf(hemodialysis.getValue2()) : "--");
		// isEmpty is used here, so an empty remark also shows "--", not just a null one.
		binding.remarkContent.setText(!TextUtils.isEmpty(hemodialysis.getReadme()) ? String.valueOf(hemodialysis.getReadme()) : "--");

	}

	@Override
	public void onClick(View v) {
		// Only the two action bar buttons are handled; clicks from any other id are ignored.
		switch (v.getId()) {
			case R.id.actionbar_left:
				activity.finish();
				break;
			case R.id.actionbar_right:
				showDeleteDialog();
				break;
		}
	}

	private void showDeleteDialog() {
		// No dialog is built while the host activity's isActive flag is false, so nothing is shown
		// on an inactive activity.
		if (!activity.isActive) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.history_list_delete_title));
		builder.setMessage(getString(R.string.history_list_delete_content));
		builder.setCancelable(true);
		builder.setPositiveButton(getString(R.string.action_delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteRecord();
			}
		});
		// The empty listener only lets the button dismiss the dialog. With setCancelable(true),
		// back or an outside tap also dismisses it without deleting.
		builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void deleteRecord() {
		// The controller's account is set right before each delete call, so every delete uses
		// whichever account is current at that moment.
		repository.setAccount(AccountProxy.getInstance().getCurrentAccount());
		repository.deleteMeasure(hemodialysis, new OnCompleteListener() {

			@Override
			public void onComplete(int type, Object value) {
				// Only a completion type of 11403 shows the success toast and closes the screen.
				// Any other type leaves the screen open with no message.
				if (type == 11403) {
					Toasts.showMessage(getContext(), "测量数据删除成功！");
					activity.finish();
				}
			}

		});
	}

}
