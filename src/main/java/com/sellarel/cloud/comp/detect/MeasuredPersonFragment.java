/*
 * Lets the user pick which contact is measured next inside MeasureActivity. It replaces the host's
 * action bar with a custom bar that holds a title and a back button, and it fills a list from the
 * contact cache controller's DAO. Tapping a row hands that contact to the host's measure proxy and
 * returns to measuring. The back button and onMeasureStart return without changing the person, and
 * handleMeasureMessage does nothing here.
 */
package com.sellarel.cloud.comp.detect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.comp.detect.adapter.GeguaPersonsChoosedAdapter;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class MeasuredPersonFragment extends MeasureBase implements View.OnClickListener {
	private ListView list;
	private GeguaPersonsChoosedAdapter adapter;
	private MeasureActivity host;
	private String measureType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a MeasureActivity, and attaching elsewhere throws
		// ClassCastException; later calls to getMeasureProxy and backToMeasure rely on this
		// reference.
		host = (MeasureActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The custom bar is rebuilt on every resume, so it replaces any bar another screen set
		// while this one was in the background.
		refreshData();
	}

	@Override
	protected void refreshData() {
		ActionBar actionBar = host.getSupportActionBar();

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View customActionbarView = inflater.inflate(R.layout.custom_actionbar_with_image, null);
		TextView title = (TextView) customActionbarView.findViewById(R.id.actionbar_title);
		title.setText(R.string.actionbar_title_the_researchers_chose_to_being_measured);
		ImageButton left = (ImageButton) customActionbarView.findViewById(R.id.actionbar_left);
		left.setImageResource(R.drawable.public_ic_back);
		left.setOnClickListener(this);

		actionBar.setCustomView(customActionbarView, lp);
		actionBar.setDisplayOptions(16);
		// The cast assumes the custom view sits directly inside a Toolbar; zero insets let the
		// custom view run edge to edge instead of keeping the default start gap.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Object object = actionBar.getCustomView().getParent();
			Toolbar mContainer = (Toolbar) object;
			mContainer.setContentInsetsAbsolute(0, 0);
		}
		actionBar.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			measureType = bundle.getString("measure_type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_personnel_being_measured, container, false);
		list = (ListView) view.findViewById(R.id.personnel_being_measured_list);
		return view;
	}

	private void initAdapter() {
		// Built once and reused when the view is recreated, so the contacts are attached a single
		// time.
		if (adapter == null) {
			adapter = new GeguaPersonsChoosedAdapter(getActivity());
			ContactPersonController mController = (ContactPersonController) ContactModule.getInstance().getCacheController();
			// Without a cached controller the adapter is given no contact source.
			if (mController != null) {
				ContactPersonDao dao = (ContactPersonDao) mController.getModel();
				adapter.setContacts(dao);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initAdapter();
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen contact is set as the measured person before the screen returns, so
				// backToMeasure already sees the new person.
				ContactPerson person = (ContactPerson) adapter.getItem(position);
				host.getMeasureProxy().updateContactPerson(person);
				host.backToMeasure(null);
			}
		});
	}

	@Override
	public void handleMeasureMessage(Message msg) {
	}

	@Override
	public void onMeasureStart() {
		host.backToMeasure(null);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener; it goes through onMeasureStart to reuse
		// the same return path.
		switch (v.getId()) {
		case R.id.actionbar_left:
			onMeasureStart();
			break;
		}
	}

}
