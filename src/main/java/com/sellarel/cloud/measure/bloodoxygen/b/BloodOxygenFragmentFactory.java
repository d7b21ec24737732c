/*
 * Supplies blood-oxygen pages to the MeasureProxy base class. Each create method builds a new
 * fragment, attaches the given Bundle as its arguments, and returns it. createTablePage delegates
 * to createListPage, so both produce a connect fragment, while createFragment returns null. The
 * key methods return fixed path strings for help and tip pages, plus a name string.
 */
package com.sellarel.cloud.measure.bloodoxygen.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenConnectFragment;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenInputFragment;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenMeasureFragment;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenResultFragment2;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BloodOxygenFragmentFactory extends MeasureProxy<BloodOxygen> {

	public BloodOxygenFragmentFactory(MeasureDevice2 measureDevice) {
		super(measureDevice);
	}

	@Override
	public MeasureBase createListPage(Bundle args) {
		// The list page is a connect fragment.
		BloodOxygenConnectFragment fragment2 = new BloodOxygenConnectFragment();
		fragment2.setArguments(args);
		return fragment2;
	}

	@Override
	public Fragment createFragment(Bundle args) {
		return null;
	}

	@Override
	public MeasureBase createRecentlyDetailPage(Bundle args) {
		// The recent-detail page is the second result fragment.
		BloodOxygenResultFragment2 fragment3 = new BloodOxygenResultFragment2();
		fragment3.setArguments(args);
		return fragment3;
	}

	@Override
	public MeasureBase createStatPage(Bundle args) {
		// The stat page is an input fragment.
		BloodOxygenInputFragment fragment4 = new BloodOxygenInputFragment();
		fragment4.setArguments(args);
		return fragment4;
	}

	@Override
	public MeasureBase createTablePage(Bundle args) {
		// Each call still builds a fresh connect fragment through createListPage.
		return createListPage(args);
	}

	@Override
	public MeasureBase createMonthlyDetailPage(Bundle args) {
		// The monthly-detail page is a measure fragment.
		BloodOxygenMeasureFragment fragment2 = new BloodOxygenMeasureFragment();
		fragment2.setArguments(args);
		return fragment2;
	}

	@Override
	protected String getHelpKey() {
		// The help and tip keys are path strings, not full addresses.
		return "/wx-page/help/oxy/index.html";
	}

	@Override
	protected String getTipKey() {
		return "/knowledge/help/oxy/video.html";
	}

	@Override
	protected String getNameKey() {
		return "血氧仪使用流程";
	}

}
