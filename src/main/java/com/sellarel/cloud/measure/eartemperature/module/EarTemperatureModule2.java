/*
 * Plugs the ear thermometer into the measure module framework by building its pages and supplying
 * its help, tip and name keys. Each create method builds a new fragment on every call, so callers
 * get a fresh page each time.
 */
package com.sellarel.cloud.measure.eartemperature.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureConnectFragment;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureMeasureFragment;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureResultFragment;
import com.sellarel.cloud.measure.eartemperature.TemperatureInputFragment;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

/**
 * Supplies the connect (list), measure (monthly detail), result (recently detail) and input
 * (stat) pages for the ear thermometer. Each page
 * receives the caller's bundle as its arguments.
 */
public class EarTemperatureModule2 extends MeasureProxy<EarTemperature> {

	public EarTemperatureModule2(MeasureDevice2 measureDevice) {
		super(measureDevice);
	}

	@Override
	public MeasureBase createListPage(Bundle bundle) {
		EarTemperatureConnectFragment connectFragment = new EarTemperatureConnectFragment();
		connectFragment.setArguments(bundle);
		return connectFragment;
	}

	@Override
	public MeasureBase createMonthlyDetailPage(Bundle bundle) {
		EarTemperatureMeasureFragment measureFragment = new EarTemperatureMeasureFragment();
		measureFragment.setArguments(bundle);
		return measureFragment;
	}

	@Override
	public MeasureBase createRecentlyDetailPage(Bundle bundle) {
		EarTemperatureResultFragment resultFragment = new EarTemperatureResultFragment();
		resultFragment.setArguments(bundle);
		return resultFragment;
	}

	@Override
	public MeasureBase createStatPage(Bundle bundle) {
		TemperatureInputFragment inputFragment = new TemperatureInputFragment();
		inputFragment.setArguments(bundle);
		return inputFragment;
	}

	@Override
	public MeasureBase createTablePage(Bundle bundle) {
		// The table page is the same connect page as the list page, built with the same bundle.
		return createListPage(bundle);
	}

	/**
	 * The help and tip keys are path strings, while the name key is a literal display title rather
	 * than a resource id.
	 */
	@Override
	protected String getHelpKey() {
		return "/wx-page/help/et/index.html";
	}

	@Override
	protected String getTipKey() {
		return "/knowledge/help/et/video.html";
	}

	@Override
	protected String getNameKey() {
		return "耳温仪使用流程";
	}

	/**
	 * No standalone fragment is supplied, so this returns null; pages come from the create page
	 * methods.
	 */
	@Override
	public Fragment createFragment(Bundle bundle) {
		return null;
	}
}
