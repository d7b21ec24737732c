/*
 * Specializes the status statistics for urinalysis, showing one indicator at a time. A grid in the
 * extreme area lets the user pick an indicator. Its position becomes mode, chooses the color and
 * label arrays, and redraws through applyStateData, which ends with refreshView. The text colors
 * mark status 2 as normal for modes 3 and 8 and status 1 as normal otherwise. countsAsAbnormal
 * follows the same split for mode 3 and counts nothing as abnormal in mode 8. Sharing adds the
 * chosen indicator's short name to the report.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.urinalysis.adapter.UliKindAdapter;
import com.sellarel.cloud.measure.urinalysis.cache.UrinalysisCache;
import com.sellarel.cloud.measure.urinalysis.share.external.UlsStatisticsShare;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.util.ArrayList;
import java.util.List;

public class UrinalysisStatisticFragment extends BaseStatisticFragment<Urinalysis, UrinalysisCache> {
	private List<TextView> textViews = new ArrayList<TextView>();
	/**
	 * Short names in grid order, so position 3 is "SG". onShareDone reads the entry at
	 * selectedIndex.
	 */
	public String[] indicatorNames = { "PRO", "GLU", "KET", "SG", "LEU", "BLD", "BIL", "UBG", "PH" };
	private GridView kindGrid;
	private UliKindAdapter kindAdapter;
	int selectedIndex = 0;
	private View contentView;

	@Override
	public UrinalysisCache buildCache() {
		return createCache();
	}

	@Override
	public void applyStateData(String[] colorValues, String[] labelValues) {
		if (colorValues == null) {
			// Null arrays fall back to the protein sets. This is the path taken from the base
			// onCreateView, which passes null for both.
			colorValues = getResources().getStringArray(R.array.uri_potein_state_color);
		}
		if (labelValues == null) {
			labelValues = getResources().getStringArray(R.array.uri_potein_state);
		}

		stateColors.clear();
		stateLabels.clear();
		// Status codes start at 1, so entry i becomes code i + 1. labelValues must be at least as
		// long as colorValues, or the loop throws.
		for (int i = 0; i < colorValues.length; i++) {
			stateColors.put(i + 1, Color.parseColor(colorValues[i]));
			stateLabels.put(i + 1, labelValues[i]);
		}

		// Modes 3 and 8 reach the else branch, where code 2 gets the normal color; the modes
		// listed here make code 1 normal. Keys 1 to 7 are overwritten every time, and statusColors
		// is not cleared here.
		if (mode == 0 || mode == 1 || mode == 2 || mode == 4 || mode == 5 || mode == 6 || mode == 7) {
			statusColors.put(1, getResources().getColor(R.color.normal_color));
			statusColors.put(2, getResources().getColor(R.color.abnormal_color));
			statusColors.put(3, getResources().getColor(R.color.abnormal_color));
			statusColors.put(4, getResources().getColor(R.color.abnormal_color));
			statusColors.put(5, getResources().getColor(R.color.abnormal_color));
			statusColors.put(6, getResources().getColor(R.color.abnormal_color));
			statusColors.put(7, getResources().getColor(R.color.abnormal_color));

		} else {
			statusColors.put(1, getResources().getColor(R.color.abnormal_color));
			statusColors.put(2, getResources().getColor(R.color.normal_color));
			statusColors.put(3, getResources().getColor(R.color.abnormal_color));
			statusColors.put(4, getResources().getColor(R.color.abnormal_color));
			statusColors.put(5, getResources().getColor(R.color.abnormal_color));
			statusColors.put(6, getResources().getColor(R.color.abnormal_color));
			statusColors.put(7, getResources().getColor(R.color.abnormal_color));

		}

		// Redraws at once, so every state change made by selectKind shows without a separate call.
		refreshView();

	}

	public UrinalysisCache createCache() {
		UrinalysisCache mCache = new UrinalysisCache();
		mCache.setAccountAttached(account);
		return mCache;
	}

	@Override
	public boolean countsAsAbnormal(int abnormal) {
		// Mode 3 treats only code 2 as normal, and mode 8 counts nothing as abnormal. Every other
		// mode treats only code 1 as normal, so code 3 in mode 0 counts as abnormal.
		if (mode == 3) {
			return abnormal != 2;
		} else if (mode == 8){
			return false;
		}
		return abnormal != 1;
	}

	@Override
	public View getExtremeView() {
		// The view is inflated once and reused. The base class detaches it from its old parent
		// before adding it again on each refresh.
		if (contentView == null) {
			contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_urinalysis_statistic_item, null,
					false);
			kindGrid = (GridView) contentView.findViewById(R.id.gv_kind);
			kindAdapter = new UliKindAdapter(getActivity());

			kindGrid.setAdapter(kindAdapter);
			kindGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Logger.d("kim", "点击的位置" + position);

					// selectKind redraws the statistics first, and the adapter highlight and
					// selectedIndex are updated after it.
					selectKind(position);
					kindAdapter.setSelectedIndex(position);
					kindAdapter.notifyDataSetChanged();
					setSelectedIndex(position);

				}
			});

		}
		refreshKindGrid();

		return contentView;
	}

	private void refreshKindGrid() {
	}

	@Override
	public void applyTitle(TextView target) {
		target.setText(getNoDataHint(R.string.urinalysis));
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void selectKind(int position) {
		// mode is set even for an unknown position, but only positions 0 to 8 trigger a redraw.
		mode = position;
		switch (position) {
		case 0:
			applyStateData(getResources().getStringArray(R.array.uri_potein_state_color),
					getResources().getStringArray(R.array.uri_potein_state));
			break;
		case 1:
			applyStateData(getResources().getStringArray(R.array.uri_potein_state_color),
					getResources().getStringArray(R.array.uri_potein_state));
			break;
		case 2:
			applyStateData(getResources().getStringArray(R.array.uri_potein_state_color),
					getResources().getStringArray(R.array.uri_potein_state));
			break;
		case 3:
			applyStateData(getResources().getStringArray(R.array.uri_ph_state_color),
					getResources().getStringArray(R.array.uri_sg_state));
			break;
		case 4:
			applyStateData(getResources().getStringArray(R.array.uri_leukocyte_state_color),
					getResources().getStringArray(R.array.uri_leukocyte_state));
			break;
		case 5:
			applyStateData(getResources().getStringArray(R.array.uri_leukocyte_state_color),
					getResources().getStringArray(R.array.uri_leukocyte_state));
			break;
		case 6:
			applyStateData(getResources().getStringArray(R.array.uri_bilirubin_state_color),
					getResources().getStringArray(R.array.uri_bilirubin_state));
			break;
		case 7:
			applyStateData(getResources().getStringArray(R.array.uri_bilirubin_state_color),
					getResources().getStringArray(R.array.uri_bilirubin_state));
			break;
		case 8:
			applyStateData(getResources().getStringArray(R.array.uri_ph_state_color),
					getResources().getStringArray(R.array.uri_ph_state));
			break;

		default:
			break;
		}

	}

	@Override
	public void onShareDone() {
		// Without a connection, only an error dialog is shown.
		if (!NetworkUtils.isConnected(getActivity())) {
			ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
		} else {
			// The base call stores a report of the counts, or shows its own dialog when totalCount
			// is zero. The steps below run in both cases, and the new entity replaces any stored
			// one under the same key.
			super.onShareDone();
			TemporaryData.save("share_type", 4);
			TemporaryData.save("measure_type", MeasureDevice2.URINE.getTypeCode());

			ReportEntity entity = new ReportEntity();

			entity.activityValue = indicatorNames[selectedIndex];
			// Only the indicator name and this window's total are set on the replacement entity.
			entity.monthTotalCounts = new Long(totalCount).intValue();
			TemporaryData.save(ReportEntity.class.getName(), entity);

			new UlsStatisticsShare(getActivity()).onShareDone();
		}
	}
}
