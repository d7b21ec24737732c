/*
 * Pager page that hosts one or two statistics child fragments, a seven-day one and a one-month
 * one, which the subclass creates on first creation only. It listens to PropertyCenter from attach
 * to destroy. A refresh-modules or refresh-history event refreshes both children and re-evaluates
 * the seven-day child's visibility; that child is hidden while the month total is zero. Sharing
 * builds a ReportEntity from both children's totals and abnormal counts and saves it in
 * TemporaryData, or shows an error dialog when the month total is zero.
 */
package com.sellarel.cloud.measure;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.statistics.BaseStatisticsFragment;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.List;

public abstract class StatisticsPagerFragment<T extends BaseStatisticsFragment<?, ?>> extends BaseFragment
		implements ShareCallback, PropertyChangeListener {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	private BaseStatisticsFragment<?, ?> getStatisticsFragment(int index) {

		List<Fragment> children = getChildFragmentManager().getFragments();

		// Children are taken by position only when exactly two exist: index 1 maps to the first
		// (seven-day) and 2 to the second (month), the order in which onActivityCreated commits
		// them. Any other count, including one, gives null.
		if (children != null && children.size() == 2) {
			try {
				if (index == 1) {
					return (BaseStatisticsFragment<?, ?>) children.get(0);
				} else if (index == 2) {
					return (BaseStatisticsFragment<?, ?>) children.get(1);
				}
			} catch (Exception e) {
				Log.d("AllBpStatFragment", "checkHideIfNecessary-->尝试从堆栈中获取数据失败");
			}
		} else {
			Log.d("AllBpStatFragment", "checkHideIfNecessary-->尝试从缓存中恢复数据");
		}

		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On recreation the child fragment manager restores the children itself, so they are not
		// added a second time.
		if (null == savedInstanceState) {
			List<T> fragments = createFragments();
			if (fragments != null) {
				// A single fragment goes into the month container; with two, the first goes into
				// the seven-day container and the second into the month one.
				if (fragments.size() == 1) {
					getChildFragmentManager().beginTransaction().replace(R.id.fragment_near_one_month, fragments.get(0))
							.commit();
				} else {
					getChildFragmentManager().beginTransaction().replace(R.id.fragment_near_seven, fragments.get(0)).commit();
					getChildFragmentManager().beginTransaction().replace(R.id.fragment_near_one_month, fragments.get(1))
							.commit();
				}
			}
		}

	}

	/**
	 * 一个月的统计碎片存在且其总数不为0时返回true
	 */
	protected boolean hasMonthData() {
		// A month total that casts to 0 gives false, as does a missing month fragment, which is
		// the case whenever only one child exists.
		return null == getNearOneMonthFragment() || ((int) (getNearOneMonthFragment().getTotal())) == 0 ? false : true;
	}

	protected abstract List<T> createFragments();

	@Override
	public void onStart() {
		super.onStart();
		updateNearSevenVisibility();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	public BaseStatisticsFragment<?, ?> getNearSevenFragment() {
		return getStatisticsFragment(1);
	}

	public BaseStatisticsFragment<?, ?> getNearOneMonthFragment() {
		return getStatisticsFragment(2);
	}

	/**
	 * 二者都存在时，根据一个月统计的总数显示或隐藏七天统计碎片
	 */
	protected void updateNearSevenVisibility() {
		if (getNearOneMonthFragment() == null || getNearSevenFragment() == null)
			return;
		if (getNearOneMonthFragment().getTotal() == 0) {
			// commitAllowingStateLoss lets this run from a property event after the state is
			// saved, where commit would throw.
			getChildFragmentManager().beginTransaction().hide(getNearSevenFragment()).commitAllowingStateLoss();
		} else {
			getChildFragmentManager().beginTransaction().show(getNearSevenFragment()).commitAllowingStateLoss();
		}

	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if ("property_refresh_my_modules".equals(event.getPropertyName()) || "property_refresh_history_data".equals(event.getPropertyName())) {
			Log.d(getClass().getSimpleName(), "收到删除数据的通知,请求刷新统计碎片");
			Log.v("debug", "7天");
			if(getNearSevenFragment()!=null){
				getNearSevenFragment().refreshView();
			}
			Log.v("debug", "30天");
			if(getNearOneMonthFragment()!=null){
				getNearOneMonthFragment().refreshView();
			}
			updateNearSevenVisibility();
		}
	}

	@Override
	public void onShareDone() {
		if (getNearSevenFragment() == null || getNearOneMonthFragment() == null)
			return;
		ReportEntity reportEntity = new ReportEntity();
		reportEntity.totalCounts = (int) (getNearSevenFragment().getTotal());
		reportEntity.abnormalCounts = (int) (getNearSevenFragment().getAbnormal());
		reportEntity.monthTotalCounts = (int) (getNearOneMonthFragment().getTotal());
		reportEntity.monthAbnormalCounts = (int) (getNearOneMonthFragment().getAbnormal());
		Calendar calendar = Calendar.getInstance();
		reportEntity.curYearMonth = calendar.get(Calendar.YEAR)
				+ String.format("%02d", calendar.get(Calendar.MONTH) + 1);
		if (reportEntity.monthTotalCounts == 0) {
			ErrorDialogHelper.showErrorDialog(getActivity(), 15, 19104, true);
		} else {
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);
		}

	}

}
