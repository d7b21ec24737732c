/*
 * Grid page of measuring devices for one person, shown inside a pager. The owner calls setData
 * with the modules and person before the view is built, and onCreateView hands both to
 * EquipmentGridAdapter. On state save both are written to TemporaryData, and onCreateView reads
 * them back when they are present, so the stored values replace those given through setData.
 * Tapping the root view closes the host activity.
 */
package com.sellarel.cloud.comp.detect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.detect.adapter.EquipmentGridAdapter;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.List;

/**
 * 设备列表页面
 */
public class DeviceListFragment extends Fragment {

	/**
	 * Set only by setData, so it tells whether this fragment has been given its modules and
	 * person.
	 */
	private boolean ready = false;
	private View rootView;
	private GridView gridView;
	private EquipmentGridAdapter adapter;
	private List<MeasureModule<?>> modules;

	public static DeviceListFragment newInstance() {
		DeviceListFragment fragment = new DeviceListFragment();
		return fragment;
	}

	public void setData(int index, List<MeasureModule<?>> modules, ContactPerson person) {
		this.index = index;
		this.modules = modules;
		this.person = person;
		this.ready = true;
	}

	@Deprecated
	private int index = 0;

	public int getIndex() {
		return index;
	}

	public boolean isReady() {
		return ready;
	}

	private ContactPerson person;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		TemporaryData.save("key_person", person);
		TemporaryData.save("key_cloudmeasuremodule_list", modules);

	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The keys are the same for every instance of this fragment, so the values read here are
		// whatever was last saved under them; only key_person is checked before the module list is
		// read.
		if (TemporaryData.containsKey("key_person")) {
			person = (ContactPerson) TemporaryData.get("key_person");
			modules = (List<MeasureModule<?>>) TemporaryData.get("key_cloudmeasuremodule_list");
		}
		// Inflated with a null parent, so the layout params of the XML root are not resolved
		// against any container.
		rootView = inflater.inflate(R.layout.fragment_viewpager_device, null);
		gridView = (GridView) rootView.findViewById(R.id.equipment_girdView);
		adapter = new EquipmentGridAdapter(getActivity(), person);
		adapter.setModules(modules);
		gridView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(getClass().getSimpleName(), "onStart");
	}

	/**
	 * Only usable after onCreateView, because adapter is created there.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

}
