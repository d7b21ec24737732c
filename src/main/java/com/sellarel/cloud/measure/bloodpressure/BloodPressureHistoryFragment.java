/*
 * Wraps the blood-pressure record list in a container fragment with its own action bar. onAttach
 * stores the MeasureDataActivity, and onActivityCreated places a new BloodPressureListFragment in
 * the child container. refreshData installs a bar with a title and a back button, and a back click
 * hands control to the activity's goBack.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;

/**
 * 历史数据列表
 * 
 */
public class BloodPressureHistoryFragment extends BaseFragment implements OnClickListener {
	private MeasureDataActivity activity;

	@Override
	protected void refreshData() {
		ActionBar actionBar = activity.getSupportActionBar();

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// A new bar view is inflated on every refresh and replaces any custom view set earlier by
		// another screen.
		View actionbarView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

		TextView txTitleTextView = (TextView) actionbarView.findViewById(R.id.actionbar_title);
		txTitleTextView.setText(getString(R.string.history_list_pressure_title));

		ImageButton leftBtn = (ImageButton) actionbarView.findViewById(R.id.actionbar_left);
		leftBtn.setImageResource(R.drawable.public_ic_back);
		leftBtn.setOnClickListener(this);

		actionBar.setCustomView(actionbarView, layoutParams);

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		// Zeroing the parent Toolbar's insets lets the custom bar fill the full width.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not a MeasureDataActivity fails here with ClassCastException at attach
		// time.
		this.activity = (MeasureDataActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_container, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showListFragment();
	}

	private void showListFragment() {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// replace removes whatever child sits in the container, so each onActivityCreated creates
		// a new list instance and drops the old one.
		transaction.replace(R.id.fragment_container, new BloodPressureListFragment());
		// Unlike commit, this does not throw if the activity's state is already saved, but the
		// change may then be missing after a restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			goBack();
			break;
		default:
			break;
		}
	}

	private void goBack() {
		activity.goBack();
	}
}
