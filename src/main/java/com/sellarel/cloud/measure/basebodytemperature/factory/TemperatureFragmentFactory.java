/*
 * Supplies the body-temperature pages to the MeasureProxy base: each create method builds a new
 * fragment and hands it the incoming Bundle as its arguments. The list and table pages share
 * FragmentTemperatureConnect, the stat page uses the input fragment, and the monthly and recently
 * detail pages use the measure and result fragments. createFragment supplies nothing.
 */
package com.sellarel.cloud.measure.basebodytemperature.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.basebodytemperature.BbtMeasureFragment;
import com.sellarel.cloud.measure.basebodytemperature.BodyTemperatureInputFragment;
import com.sellarel.cloud.measure.basebodytemperature.BodyTemperatureResultFragment;
import com.sellarel.cloud.measure.basebodytemperature.FragmentTemperatureConnect;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

public class TemperatureFragmentFactory extends MeasureProxy<EarTemperature> {

	public TemperatureFragmentFactory(MeasureDevice2 device) {
		super(device);
	}

	@Override
	public Fragment createFragment(Bundle bundle) {
		// Returns null, so callers get no standalone fragment from this factory.
		return null;
	}

	@Override
	public MeasureBase createListPage(Bundle savedInstanceState) {
		FragmentTemperatureConnect fragmentTemperatureConnect=new FragmentTemperatureConnect();
		// The saved-state bundle becomes the fragment's arguments unchanged.
		fragmentTemperatureConnect.setArguments(savedInstanceState);
		return fragmentTemperatureConnect;
	}

	@Override
	protected String getNameKey() {
		// Returns a fixed Unicode-escaped string as the name key; the tip and help keys below are
		// site-relative paths.
		return "\u4f53\u6e29\u8ba1\u4f7f\u7528\u6d41\u7a0b";
	}

	@Override
	protected String getTipKey() {
		return "/knowledge/help/bbt/video.html";
	}

	@Override
	protected String getHelpKey() {
		return "/wx-page/help/bbt/index.html";
	}

	@Override
	public MeasureBase createTablePage(Bundle savedInstanceState) {
		// Delegates to createListPage, so each call returns a fresh FragmentTemperatureConnect.
		return createListPage(savedInstanceState);
	}

	@Override
	public MeasureBase createStatPage(Bundle savedInstanceState) {
		BodyTemperatureInputFragment bodyTemperatureInputFragment=new BodyTemperatureInputFragment();
		bodyTemperatureInputFragment.setArguments(savedInstanceState);
		return bodyTemperatureInputFragment;
	}

	@Override
	public MeasureBase createMonthlyDetailPage(Bundle savedInstanceState) {
		BbtMeasureFragment bbtMeasureFragment = new BbtMeasureFragment();
		bbtMeasureFragment.setArguments(savedInstanceState);
		return bbtMeasureFragment;
	}

	@Override
	public MeasureBase createRecentlyDetailPage(Bundle savedInstanceState) {
		BodyTemperatureResultFragment bodyTemperatureResultFragment=new BodyTemperatureResultFragment();
		bodyTemperatureResultFragment.setArguments(savedInstanceState);
		return bodyTemperatureResultFragment;
	}

}
