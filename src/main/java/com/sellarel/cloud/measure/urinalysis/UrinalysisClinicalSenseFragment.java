/*
 * Lists the urinalysis indicators for clinical reading and opens a detail screen for the one
 * tapped. Row names come from Urinalysis.refShow, mapped through refMappingName, and the row
 * position is passed to UrinaItemActivity. refreshData puts a custom title and a back button into
 * the host's action bar, which needs the host to be the MeasureDataActivity captured in onAttach.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 尿常规临床解读
 */
public class UrinalysisClinicalSenseFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView listView;
	private View rootView;
	private SimpleAdapter adapter;
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	/**
	 * fromKeys and toViewIds pair up by index: the map value under this key goes into that
	 * TextView in each row.
	 */
	private String[] fromKeys = new String[] { "clinical_sense_name" };

	private int[] toViewIds = new int[] { R.id.tv_uran_clinical_sensen_name };
	private String[] displayedRefs;

	// in order to get actionbar
	private MeasureDataActivity measureActivity;

	@Override
	protected void refreshData() {

		// Replaces the action bar content with a custom view that fills its width and height. The
		// view holds the title and a back button handled in onClick.
		ActionBar actionbar = measureActivity.getSupportActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
		TextView text = (TextView) v.findViewById(R.id.actionbar_title);
		text.setText(R.string.clinical_sense_text);

		ImageButton imageButton = (ImageButton) v.findViewById(R.id.actionbar_left);
		imageButton.setImageResource(R.drawable.home_tab_left);
		imageButton.setPadding(15, 5, 15, 5);
		imageButton.setOnClickListener(this);

		actionbar.setCustomView(v, lp);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_uran_clinical_sense_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.lv_uran_clinical_sense);
		loadItems();
		adapter = new SimpleAdapter(getActivity(), items, R.layout.list_item_uran_clinical_sense_list, fromKeys,
				toViewIds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast throws ClassCastException for any other host activity, and refreshData and
		// both click handlers depend on it.
		measureActivity = (MeasureDataActivity) activity;
	}

	private void loadItems() {
		// The list is cleared first so a recreated view does not repeat rows. Row i matches
		// refShow[i], which keeps list positions in line with the index passed on click. A key
		// missing from refMappingName gives a null name.
		items.clear();
		displayedRefs = Urinalysis.refShow;
		for (int i = 0; i < displayedRefs.length; i++) {
			Map<String, String> mapData = new HashMap<String, String>();
			mapData.put("clinical_sense_name", Urinalysis.refMappingName.get(displayedRefs[i]));
			items.add(mapData);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_left:
			measureActivity.goBack();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is the index into refShow, as built by loadItems.
		UrinaItemActivity.launch(measureActivity, position);
	}
}
