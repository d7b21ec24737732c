/*
 * Supplies the pages for the Extraneal measure type. ExtranealInputFragment serves the stat and
 * table pages, and RecordFragment serves the detail, recent-detail and plain fragment requests.
 * The list and monthly detail pages and the name, help and tip keys are null.
 */
package com.sellarel.cloud.measure.extraneal.controller2;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.extraneal.ExtranealInputFragment;
import com.sellarel.cloud.measure.extraneal.RecordFragment;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;

public class ExtranealController extends MeasureProxy<Extraneal> {

	public ExtranealController(MeasureDevice2 type) {
		super(type);
	}

	@Override
	protected String getNameKey() {
		return null;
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
	public MeasureBase createTablePage(Bundle args) {
		// The table page is the same ExtranealInputFragment that createStatPage returns.
		return createStatPage(args);
	}

	/**
	 * Not an override; createRecentlyDetailPage reaches RecordFragment through it.
	 */
	public MeasureBase createDetail(Bundle args) {
		RecordFragment recordFragment = RecordFragment.newInstance(args);
		return recordFragment;
	}

	@Override
	public MeasureBase createListPage(Bundle args) {
		return null;
	}

	@Override
	public MeasureBase createStatPage(Bundle args) {
		ExtranealInputFragment inputPage = ExtranealInputFragment.newInstance(args);
		return inputPage;
	}

	@Override
	public MeasureBase createMonthlyDetailPage(Bundle args) {
		return null;
	}

	@Override
	public MeasureBase createRecentlyDetailPage(Bundle args) {
		return createDetail(args);
	}

	@Override
	public Fragment createFragment(Bundle args) {
		return RecordFragment.newInstance(args);
	}

}
