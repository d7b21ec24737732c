/*
 * Gives the fetal heart device its pages. The generic proxy's list, monthly-detail, recent-detail
 * and table slots are filled with fetal heart connect, measure, result and download screens, and a
 * separate entry fragment is offered as well. Each page receives the caller's Bundle as its
 * arguments.
 */
package com.sellarel.cloud.measure.fetalheart.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.assignment.FetalHeartFragment;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.fetalheart.FetalHeartConnectPage;
import com.sellarel.cloud.measure.fetalheart.FetalHeartMeasureFragment;
import com.sellarel.cloud.measure.fetalheart.FetalHeartResultFragment;
import com.sellarel.cloud.measure.fetalheart.PregnancyDownloadPage;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class FetalHeartGuideFactory extends MeasureProxy<BloodOxygen> {

	public FetalHeartGuideFactory(MeasureDevice2 device) {
		super(device);
	}

	@Override
	public MeasureBase createListPage(Bundle args) {
		FetalHeartConnectPage instance = new FetalHeartConnectPage();
		instance.setArguments(args);
		return instance;
	}

	@Override
	public MeasureBase createMonthlyDetailPage(Bundle args) {
		FetalHeartMeasureFragment instance = new FetalHeartMeasureFragment();
		instance.setArguments(args);
		return instance;
	}

	@Override
	public MeasureBase createRecentlyDetailPage(Bundle args) {
		FetalHeartResultFragment instance = new FetalHeartResultFragment();
		instance.setArguments(args);
		return instance;
	}

	@Override
	public MeasureBase createStatPage(Bundle args) {
		// No statistics page exists for this device, so null is returned.
		return null;
	}

	@Override
	public MeasureBase createTablePage(Bundle args) {
		// The table page comes from a static factory instead of a constructor plus setArguments.
		return PregnancyDownloadPage.newInstance(args);
	}

	@Override
	protected String getHelpKey() {
		// The help and tip keys are site-relative paths, not full addresses.
		return "/wx-page/help/fh/index.html";
	}

	@Override
	protected String getTipKey() {
		return "/knowledge/help/fh/video.html";
	}

	@Override
	protected String getNameKey() {
		// The name key is a literal display title, meaning "fetal heart monitor usage flow",
		// rather than a resource id.
		return "胎心仪使用流程";
	}

	@Override
	public Fragment createFragment(Bundle args) {
		FetalHeartFragment f = new FetalHeartFragment();
		f.setArguments(args);
		return f;
	}

}
