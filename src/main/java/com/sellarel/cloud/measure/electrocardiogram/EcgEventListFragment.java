/*
 * Shows a list of ECG events (TypeAndTime items) for one position, and keeps it current while the
 * view exists. The list and position arrive through the arguments bundle ("key_content",
 * "key_position"), which newInstance fills and later code rewrites. onCreateView builds the
 * adapter through initAdapter and registers with PropertyCenter; onDestroyView unregisters. When
 * PropertyCenter broadcasts "property_ecg_event_list_change", the entry at position is taken from
 * the broadcast list of lists, shown, and the earlier scroll spot is restored. Taps pass the
 * tapped item to the listener.
 */
package com.sellarel.cloud.measure.electrocardiogram;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.electrocardiogram.adapter.EcgEventListAdapter;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgReporter.TypeAndTime;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * 心电事件(Event)列表
 */
public final class EcgEventListFragment extends BaseFragment implements
		PropertyChangeListener {

	/**
	 * Callback for list taps; it receives the item at the tapped row of the current list.
	 */
	public interface OnEventSelectedListener {
		public void onEventSelected(TypeAndTime typeAndTime);
	}

	private ListView listView;
	/**
	 * Index into the outer list of a broadcast refresh; it is always reloaded from "key_position"
	 * before use.
	 */
	private int position = 0;
	/**
	 * Updated on every scroll callback, so a refresh can scroll back to the row the user was
	 * viewing.
	 */
	private int firstVisibleIndex = 0;

	/**
	 * Starts empty; an empty list is the signal that the arguments have not been loaded yet.
	 */
	private ArrayList<TypeAndTime> eventList = new ArrayList<TypeAndTime>();
	private EcgEventListAdapter adapter;
	

	/**
	 * Public and also set through setListener; while null, taps are ignored.
	 */
	public OnEventSelectedListener listener;

	/**
	 * Packs the list and position into the arguments, which onStart, initAdapter and
	 * propertyChange read back.
	 */
	public static EcgEventListFragment newInstance(ArrayList<TypeAndTime> eventList,
			int position) {

		EcgEventListFragment fragment = new EcgEventListFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("key_content", eventList);
		bundle.putInt("key_position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (adapter != null && isVisible()) {
			adapter.notifyDataSetChanged();
		}
		// Reloads from the arguments only if the list is still empty; adapter is non-null here
		// because onCreateView, which builds it, runs before onStart.
		if (eventList.size() == 0 && getArguments() != null
				&& getArguments().containsKey("key_content")) {
			position = getArguments().getInt("key_position");
			eventList = getArguments().getParcelableArrayList("key_content");
			adapter.setItems(eventList);
		}
	}

	private void initAdapter() {

		// Position is always refreshed from the arguments, but the list is replaced only when
		// still empty, so a list already loaded is kept.
		if (getArguments() != null && getArguments().containsKey("key_content")) {
			position = getArguments().getInt("key_position");
			if (eventList.size() == 0) {
				eventList = getArguments().getParcelableArrayList("key_content");
			}
		}

		adapter = new EcgEventListAdapter(getActivity(), eventList);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					// The row position indexes eventList directly; this holds because every change
					// to eventList is also passed to the adapter.
					listener.onEventSelected(eventList.get(position));
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView paramAbsListView,
							int paramInt) {
					}

					@Override
					public void onScroll(AbsListView paramAbsListView,
							int paramInt1, int paramInt2, int paramInt3) {
						firstVisibleIndex = paramInt1;
						Log.v("event", "first index=" + firstVisibleIndex);
					}
				});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.ecg_event_list, null);

		listView = (ListView) rootView.findViewById(R.id.lv);

		// Needs listView, found just above, to attach the adapter and listeners.
		initAdapter();

		// Paired with the removal in onDestroyView, so broadcasts only reach a fragment that has a
		// view.
		PropertyCenter.getInstance().addPropertyChangeListener(this);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current list in the arguments, so a recreated fragment shows the latest list
		// rather than the one given to newInstance.
		getArguments().putParcelableArrayList("key_content", eventList);
	}

	public void setListener(OnEventSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!isDetached() && adapter != null
				&& "property_ecg_event_list_change".equalsIgnoreCase(evt.getPropertyName())) {
			if (getArguments() != null
					&& getArguments().containsKey("key_position")) {
				position = getArguments().getInt("key_position");
			}
			// Copied into a final local so the posted Runnable restores the index from before the
			// refresh, whatever the field holds later.
			final int savedIndex = firstVisibleIndex;
			
			Log.v("event", "first index xx=" + firstVisibleIndex);
			
			// The new value is a list of lists, one per position; with position 2 and three lists,
			// the third is shown, with only two the old list stays.
			ArrayList<ArrayList<TypeAndTime>> newEventList = (ArrayList<ArrayList<TypeAndTime>>) evt
					.getNewValue();
			if (newEventList != null && newEventList.size() > position) {
				eventList = newEventList.get(position);
			}
			
			getArguments().putParcelableArrayList("key_content", eventList);
			adapter.setItems(eventList);
			// Posted so the selection is applied after the list has laid out the new items.
			listView.post(new Runnable() {

				@Override
				public void run() {
					listView.setSelection(savedIndex);
				}
			});
		}
	}

}
