/*
 * Supplies the pages of the urinary production module to the shared measure framework. The
 * recent-detail page is a result fragment. The help, tip and name keys, the monthly-detail page
 * and the generic fragment are all returned as null, so callers must handle null for those. Each
 * fragment that is created gets the caller's Bundle as its arguments.
 */
package com.sellarel.cloud.measure.urinaproduction.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.urinaproduction.UrinaryProductionInputFragment;
import com.sellarel.cloud.measure.urinaproduction.UrinaryProductionResultFragment2;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

public class UrinaryProductionFragmentFactory extends MeasureProxy<UrinaryProduction> {

	public UrinaryProductionFragmentFactory(MeasureDevice2 measureDevice) {
		super(measureDevice);
	}

	@Override
	protected String getHelpKey() {
		return null;
	}

	@Override
	protected String getTipKey() {
		return null;
	}

	@Override
	protected String getNameKey() {
		return null;
	}

	/**
	 * Table, list and stat pages all go through createStatPage, so each opens a new input fragment
	 * carrying the given arguments.
	 */
	@Override
	public MeasureBase createTablePage(Bundle arg) {
		return createStatPage(arg);
	}

	@Override
	public MeasureBase createListPage(Bundle arg) {
		return createStatPage(arg);
	}

	@Override
	public MeasureBase createStatPage(Bundle arg) {
		UrinaryProductionInputFragment inputFragment = new UrinaryProductionInputFragment();
		inputFragment.setArguments(arg);
		return inputFragment;
	}

	@Override
	public MeasureBase createMonthlyDetailPage(Bundle arg) {
		return null;
	}

	@Override
	public MeasureBase createRecentlyDetailPage(Bundle arg) {
		// Passes arguments the same way as the other pages but opens the result fragment instead
		// of the input one.
		UrinaryProductionResultFragment2 fragment = new UrinaryProductionResultFragment2();
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public Fragment createFragment(Bundle arg) {
		return null;
	}

}
