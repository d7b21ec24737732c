/*
 * Defines the fetal movement measurement module: its names and icons, its default specification,
 * the fragments and share pages it opens, and its sync controller. Static helpers format a second
 * count as hh:mm:ss and do calendar arithmetic starting from a yyyy-MM-dd date string. Several
 * share-page factories return null.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementSyncController;
import com.sellarel.cloud.measure.fetalmovement.module.FetalMovementModule2;
import com.sellarel.cloud.measure.fetalmovement.share.internal.FetalMovementListPage;
import com.sellarel.cloud.measure.fetalmovement.share.internal.FetalMovementPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 胎动
 */
public class FetalMovementModule extends MeasureModule<FetalMovementSyncController> {

	@Override
	protected FetalMovementSyncController createCacheController() {
		// The controller is linked back to this module before the base class receives it.
		FetalMovementSyncController fetalMovementSyncController = new FetalMovementSyncController();
		fetalMovementSyncController.setCacheModule(this);
		return fetalMovementSyncController;
	}

	@Override
	public void onMCloudInfoInited() {
		// Fills display metadata from resources; the order id and device come from the constants
		// further down.
		setName(R.string.module_fetal_movement_doppler);
		setIntroduce(R.string.module_fetaldoppler_description);
		setDrawable(R.drawable.home_measure_ic_fetalmovement);
		setGenerationDrawable(R.drawable.monitor_ic_fetal_movement);
		setAllowGegua(false);
		setPublic(true);

		setCheckedBackground(R.drawable.selector_device_fetalmovement);
		setDisplayDrawable(R.drawable.icon_fetalmovement);
		setOnlyItemId(ORDER_IN_CATEGORY);
		setDevice(DEVICE);

	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {

		// Reuses the existing specification object when there is one, overwriting its fields on
		// each call.
		if (mDefaultSpecification == null) {
			mDefaultSpecification = new ModuleSpecification();
		}
		mDefaultSpecification.setOrderInCategory(ORDER_IN_CATEGORY);
		mDefaultSpecification.setModuleId(DEVICE.getIdName());
		mDefaultSpecification.setCategory(CATEGORY);
		mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
		mDefaultSpecification.setClassName(FetalMovementModule.class.getSimpleName());
		mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
		// The module is registered hidden but flagged for default install and for display on the
		// home page.
		mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);
		mDefaultSpecification.setVersion("1");
		mDefaultSpecification.putProperty("default_install", "true");
		mDefaultSpecification.putProperty("default_show_in_homepage", "true");
		mDefaultSpecification.putProperty("is_uninstallable", "true");
		return mDefaultSpecification;
	}

	/**
	 * Formats a second count as hh:mm:ss and drops whole days, so 90000 (a day plus 3600) gives
	 * "01:00:00"; e.g. 3725 gives 1 hour with 125 seconds left, then 2 minutes and 5 seconds,
	 * "01:02:05". Negative input falls to the last branch and keeps its sign.
	 */
	public static String getDisplayTextFromSecond(int seconds) {

		int hours = 0;
		int minutes = 0;

		if (seconds >= 86400) {
			int left = seconds % 86400;
			if (left >= 3600) {
				hours = left / 3600;
				int secondLeft = left % 3600;
				if (secondLeft >= 60) {
					minutes = secondLeft / 60;
					// left % 60 equals secondLeft % 60 here, since 3600 is a multiple of 60.
					seconds = left % 60;
				} else {
					seconds = secondLeft % 60;
				}
			} else if (left >= 60) {
				minutes = left / 60;
				seconds = left % 60;
			} else {
				seconds = left;
			}
		} else if (seconds >= 3600) {
			hours = seconds / 3600;
			int secondLeft = seconds % 3600;
			if (secondLeft >= 60) {
				minutes = secondLeft / 60;
				seconds = secondLeft % 60;
			} else {
				seconds = secondLeft;
			}
		} else if (seconds >= 60) {
			minutes = seconds / 60;
			seconds = seconds % 60;
		} else {
			seconds = seconds % 60;
		}

		return unitFormat(hours) + ":" + unitFormat(minutes) + ":" + unitFormat(seconds);
	}

	/**
	 * Pads 0..9 to two digits; larger and negative numbers are printed as they are.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	/**
	 * Parses a yyyy-MM-dd string in the default time zone and returns a Calendar at midnight of
	 * that day, or null when the text cannot be parsed.
	 */
	public static Calendar paseDate(String lastMenstrualPeriod) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = null;

		try {
			java.util.Date dateTo = df.parse(lastMenstrualPeriod);
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dateTo.getTime());
			// Setting the fields again zeroes hour, minute and second; the millisecond is already
			// zero because the parsed date starts at midnight.
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return calendar;
	}

	/**
	 * Mutates and returns the same Calendar, moving it back 9 months and 7 days; the lenient
	 * Calendar rolls a negative month or day into the earlier year or month.
	 */
	public static Calendar dateConfinement(Calendar cal) {
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) - 9, cal.get(Calendar.DAY_OF_MONTH) - 7);
		return cal;
	}
	
	public static int nowGestDay(Calendar calendar, Calendar recent) {

		// A reference later than recent gives -1.
		long millisec = recent.getTimeInMillis() - calendar.getTimeInMillis();

		if (millisec < 0) {
			return -1;
		} else {
			System.out.println(millisec);
			// The elapsed milliseconds are read as a point in time in the default zone, and that
			// point's DAY_OF_YEAR is returned.
			Calendar difference = Calendar.getInstance();
			difference.setTimeInMillis(millisec);

			return difference.get(Calendar.DAY_OF_YEAR);

		}

	}
	
	
	/**
	 * These constants feed both the module info and the default specification.
	 */
	public static final int CATEGORY = 0;
	public static final int ORDER_IN_CATEGORY = 5;
	public static final String DOWNLOAD_LINK = "www.vendor.example";
	public static final MeasureDevice2 DEVICE = MeasureDevice2.FM;
	
	

	@Override
	public String getRecordStateResourceUri(int generation) {
		return null;
	}

	@Override
	public int getRecordStateResourceId(BaseMeasureData measureData) {
		return 0;
	}

	@Override
	public int getRecordStateResourceId(int generation) {
		return R.drawable.ic_fhr_move;
	}

	@Override
	public void toDataCenter(Context context) {
		MeasureDataActivity.startForModule(context, 536870913, this);
	}

	@Override
	public void toSingleDetail(Context context, String measureResultUuid, boolean asyncResource) {
		MeasureDataActivity.startForRecord(context, 268435457, measureResultUuid, this);
	}

	@Override
	public Fragment obtainSingleDetail(String measureResultUuid) {
		// The uuid is stored under "measureUID" only when given, so a null uuid yields a fragment
		// with no arguments.
		FetalMovementResultFragment fetalMovementResultFragment = new FetalMovementResultFragment();
		if (measureResultUuid != null) {
			Bundle arguments = new Bundle();
			arguments.putString("measureUID", measureResultUuid);
			fetalMovementResultFragment.setArguments(arguments);
		}
		return fetalMovementResultFragment;
	}

	@Override
	public Fragment obtainDataCenter() {
		FetalMovementHistoryFragment2 fetalMovementHistoryFragment = new FetalMovementHistoryFragment2();
		// Retained, so the same fragment instance survives a configuration change of its activity.
		fetalMovementHistoryFragment.setRetainInstance(true);
		return fetalMovementHistoryFragment;
	}

	@Override
	public CloudShareDialogPage createSingleDetailPage(Context context) {
		return new FetalMovementPage(context);
	}

	@Override
	public CloudShareDialogPage createMonthlyDetailPage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createRecentlyDetailPage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createDataDetailPage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createStatPage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createListPage(Context context) {
		return new FetalMovementListPage(context);
	}

	@Override
	public CloudShareDialogPage createTablePage(Context context) {
		return null;
	}

	@Override
	public String makeDataProviderTag() {
		return "fm";
	}

	@Override
	protected MeasureProxy<?> setupMeasureFragmentProxy() {
		// Hands the device field from the base class to the measuring proxy.
		return new FetalMovementModule2(device);
	}

}
