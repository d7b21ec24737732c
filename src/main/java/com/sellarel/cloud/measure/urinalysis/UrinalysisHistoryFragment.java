/*
 * Lists urinalysis history in an expandable list bounded by a date switcher. The cache controller
 * of the current urine module builds groups and children for a start time. The adapter observes
 * the controller and is given its data, and the start time is also kept in the static startTime of
 * UrinalysisHistoryGroupController. Date changes and property events rebuild the statistics, and
 * refreshView keeps the date bounds and the empty text in step. The observer and property listener
 * added in onCreateView are removed in onDestroyView.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.urinalysis.adapter.UlsGroupAdapter;
import com.sellarel.cloud.measure.urinalysis.service.UrinalysisHistoryController;
import com.sellarel.cloud.measure.urinalysis.view.UrinalysisHistoryGroupController;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UrinalysisHistoryFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, ShareCallback, PropertyChangeListener
{

	private MeasureDataActivity activity;
	private UrinalysisModule module;
	private UrinalysisHistoryController cacheController;
	private DateSwitchView dateSwitch;
	private ExpandableListView listView;
	private UlsGroupAdapter adapter;
	private TextView emptyText;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = (MeasureDataActivity) activity;
		// The module and controller are fetched here because initViews uses them during
		// onCreateView.
		module = (UrinalysisModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.URINE);
		cacheController = module.getCacheController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_uls_list_new, container, false);
		initViews(view);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
		return view;
	}

	private void initViews(View view)
	{
		dateSwitch = (DateSwitchView) view.findViewById(R.id.date_uls);
		listView = (ExpandableListView) view.findViewById(R.id.elv_uls_list);
		emptyText = (TextView) view.findViewById(R.id.uls_history_list_no_data_text);
		listView.setEmptyView(emptyText);
		listView.setGroupIndicator(null);
		adapter = new UlsGroupAdapter(getActivity());
		// Statistics are rebuilt for now before the groups are read into the adapter.
		cacheController.rebuildStatistics(System.currentTimeMillis());
		adapter.setOptionListener(dataChangeListener);
		cacheController.addObserver(adapter);
		listView.setAdapter(adapter);
		dateSwitch.setMaxTime(System.currentTimeMillis());
		UrinalysisHistoryGroupController.startTime = System.currentTimeMillis();
		
		// The first measure time is in seconds and is multiplied into milliseconds (1500 becomes
		// 1500000). With none, the minimum is now, so the switch cannot go back.
		if (cacheController.getFirstMeasureTime()==null){
			dateSwitch.setMinTime(System.currentTimeMillis());
		}else{
			dateSwitch.setMinTime(cacheController.getFirstMeasureTime()*1000);
		}

		dateSwitch.setDateSwitchListener(new DateSwitchView.DateSwitchListener()
		{

			@Override
			public void onLimitReached(Enum<?> e)
			{
				if (e == DateSwitchView.LimitReached.REACHER_MINIMUM)
				{
					// Shown when the user tries to move before the earliest measurement.
					ErrorDialogHelper.showErrorToast(activity, 13, 11401);
				}
			}

			@Override
			public void onDateChanged(long time)
			{
				dateSwitch.clearFocus();
				UrinalysisHistoryGroupController.startTime = time;
				// The static start time is updated before the rebuild so that both agree.
				cacheController.rebuildStatistics(time);
			}
		});
		adapter.setDetailListener(new UrinalysisHistoryGroupController.ExpandListener()
		{

			@Override
			public void onExpand(int groupPosition, int childCount)
			{
				listView.requestFocusFromTouch();
				// Selects the expanded group's child at index childCount so the list scrolls to
				// it.
				listView.setSelectedChild(groupPosition, childCount, true);
			}
		});

		adapter.setData(cacheController.getGroups(), cacheController.getChildren());
		refreshView(null);
	}

	public void refreshView(View view)
	{
		// With no history, the current time is reset to now; otherwise only the minimum is moved.
		// The view argument is not used, and the empty text follows the group count.
		if(cacheController.getFirstMeasureTime()==null){
			dateSwitch.setCurrentTime(System.currentTimeMillis());
		}else{
			dateSwitch.setMinTime(cacheController.getFirstMeasureTime()*1000);
		}
		if (cacheController.getGroups().size() <= 0)
		{
			emptyText.setVisibility(View.VISIBLE);
		} else
		{
			emptyText.setVisibility(View.GONE);
		}
	}


	

	@Override
	public void onDestroyView()
	{
		cacheController.deleteObserver(adapter);
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onShareDone()
	{
		ErrorDialogHelper.showTipToast(this.getActivity(), R.string.list_no_stare);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			default:
				break;
		}

	}

	UrinalysisHistoryGroupController.DeleteListener dataChangeListener = new UrinalysisHistoryGroupController.DeleteListener()
	{

		@Override
		public void onDelete(Object data)
		{
			// After a delete, the empty text and the date bounds are brought up to date.
			refreshView(null);
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// The expand state is cleared for every property event, not only the two handled below.
		UrinalysisHistoryGroupController.clearExpandState();

		if ("property_refresh_my_modules".equals(evt.getPropertyName()) || "property_refresh_history_data".equals(evt.getPropertyName()))
		{
			if (!this.isDetached())
			{
				// A rebuild for the selected time happens only when a first measure time exists;
				// otherwise only the view is refreshed.
				if(cacheController.getFirstMeasureTime()!=null){
					dateSwitch.setMinTime(cacheController.getFirstMeasureTime()*1000);
					cacheController.rebuildStatistics(dateSwitch.getCurrentTime());
				}
				refreshView(null);
			}
		}
	}
}
