/*
 * Hosts one measurement module's pages: either its data center or the detail of a single record,
 * chosen by the type extra. Every static starter ends in the private launch, which stores the
 * module's device and the options in the Intent. onCreate then resolves the module again from that
 * device through MeasureProxies and places the module's page in measure_container. Pages read the
 * options back through the getters, while showDetail and goBack manage one detail stacked above
 * the data center and keep clickFromHistory and detailShown in step with that back stack.
 */
package com.sellarel.cloud.datacenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.CommonResultDetailRecommendationFragment;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

/**
 * 模块的数据中心与单条记录详情界面。<br>
 * 类型{@link #TYPE_DATA_CENTER}显示{@link MeasureModule#obtainDataCenter()}，类型{@link #TYPE_SINGLE_DETAIL}显示
 * {@link MeasureModule#obtainSingleDetail(String)}。
 */
public class MeasureDataActivity extends BaseActivity {

	/** 数据中心 */
	public static final int TYPE_DATA_CENTER = 536870913;

	/** 单条记录详情 */
	public static final int TYPE_SINGLE_DETAIL = 268435457;

	/**
	 * Intent extra keys written by launch and read in onCreate; caller arguments that use the same
	 * names are overwritten.
	 */
	private static final String KEY_TYPE = "key_type";
	private static final String KEY_DEVICE = "key_device";
	private static final String KEY_UID = "measureUID";
	private static final String KEY_VIEWING_OTHERS = "key_viewing_others";
	private static final String KEY_LAUNCH_FLAG = "key_launch_flag";
	private static final String KEY_FROM_HISTORY = "key_field_is_click_from_history";

	/**
	 * True only between onResume and onPause.
	 */
	public boolean isActive;

	private MeasureModule<?> module;
	private int type;
	private boolean viewingOthers;
	private int launchFlag;
	private boolean clickFromHistory;
	private boolean contactReset;
	private boolean detailShown;

	/**
	 * 打开模块的数据中心。
	 */
	public static void startForModule(Context context, int type, MeasureModule<?> module) {
		startForModule(context, type, module, null);
	}

	/**
	 * 打开模块的数据中心，并带上给数据中心页面的参数。
	 */
	public static void startForModule(Context context, int type, MeasureModule<?> module, Bundle arguments) {
		// The record id is null here, so opening the data center hands no record to the page.
		launch(context, type, null, false, 0, false, module, arguments);
	}

	/**
	 * 打开当前账号本人的一条记录的详情。
	 */
	public static void startForRecord(Context context, int type, String measureUID, MeasureModule<?> module) {
		startForRecord(context, type, measureUID, false, module);
	}

	/**
	 * 打开一条记录的详情；viewingOthers为true时不提供分享（结果页与历史列表打开本人的记录传false）。
	 */
	public static void startForRecord(Context context, int type, String measureUID, boolean viewingOthers,
			MeasureModule<?> module) {
		launch(context, type, measureUID, viewingOthers, 0, false, module, null);
	}

	/**
	 * 打开数据界面，可指定Intent标志，以及是否从历史列表进入。
	 */
	public static void launch(Context context, int type, String measureUID, boolean viewingOthers, int launchFlags,
			boolean fromHistory, MeasureModule<?> module) {
		launch(context, type, measureUID, viewingOthers, launchFlags, fromHistory, module, null);
	}

	/**
	 * Nothing is started, and no error is raised, when the module or its device is null. Example:
	 * a caller Bundle holding key_type is put in first and then replaced by the type argument,
	 * because the fixed extras are written after it.
	 */
	private static void launch(Context context, int type, String measureUID, boolean viewingOthers, int launchFlags,
			boolean fromHistory, MeasureModule<?> module, Bundle arguments) {
		if (module == null || module.getDevice() == null) {
			return;
		}
		Intent intent = new Intent(context, MeasureDataActivity.class);
		if (arguments != null) {
			intent.putExtras(arguments);
		}
		intent.putExtra(KEY_TYPE, type);
		intent.putExtra(KEY_DEVICE, module.getDevice());
		intent.putExtra(KEY_UID, measureUID);
		intent.putExtra(KEY_VIEWING_OTHERS, viewingOthers);
		intent.putExtra(KEY_LAUNCH_FLAG, launchFlags);
		intent.putExtra(KEY_FROM_HISTORY, fromHistory);
		// launchFlags is both stored as an extra, so getLaunchFlag can report it, and applied to
		// the Intent itself.
		intent.addFlags(launchFlags);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing type falls back to the data center.
		type = intent.getIntExtra(KEY_TYPE, TYPE_DATA_CENTER);
		viewingOthers = intent.getBooleanExtra(KEY_VIEWING_OTHERS, false);
		launchFlag = intent.getIntExtra(KEY_LAUNCH_FLAG, 0);
		clickFromHistory = intent.getBooleanExtra(KEY_FROM_HISTORY, false);
		MeasureDevice2 device = (MeasureDevice2) intent.getSerializableExtra(KEY_DEVICE);
		// The module is looked up from the serialized device rather than carried in the Intent; a
		// device with no module closes the screen before any layout is set.
		module = device == null ? null : MeasureProxies.getModuleByDevice(device);
		if (module == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_measure);
		Toolbar toolbar = (Toolbar) findViewById(R.id.cloud_toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		// On recreation the fragment manager restores the page itself, so a new page is made only
		// on first creation.
		if (savedInstanceState == null) {
			Fragment page = type == TYPE_SINGLE_DETAIL ? module.obtainSingleDetail(intent.getStringExtra(KEY_UID))
					: module.obtainDataCenter();
			// A module that offers no page for this type closes the screen.
			if (page == null) {
				finish();
				return;
			}
			// The page receives all Intent extras, meaning the caller's arguments plus the keys
			// above, only when it has no arguments of its own.
			if (page.getArguments() == null && intent.getExtras() != null) {
				page.setArguments(intent.getExtras());
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.measure_container, page).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}

	public MeasureModule<?> getModule() {
		return module;
	}

	/**
	 * 打开时的Intent标志。
	 */
	public int getLaunchFlag() {
		return launchFlag;
	}

	/**
	 * 是否在查看他人（代测）的记录；此时不提供分享。
	 */
	public boolean isViewingOthers() {
		return viewingOthers;
	}

	/**
	 * 详情页按记录所属的人设定：他人（代测）的记录不提供分享。
	 */
	public void setViewingOthers(boolean viewingOthers) {
		this.viewingOthers = viewingOthers;
	}

	/**
	 * 是否直接打开的单条详情（而非从数据中心进入），此时不显示"更多数据"。
	 */
	public boolean isMoreDataHidden() {
		// Example: a single detail opened from the history list has clickFromHistory true and
		// shows more data, while one opened directly hides it; the data center type never hides
		// it.
		return type == TYPE_SINGLE_DETAIL && !clickFromHistory;
	}

	public boolean isClickFromHistory() {
		return clickFromHistory;
	}

	public void setClickFromHistory(boolean clickFromHistory) {
		this.clickFromHistory = clickFromHistory;
	}

	/**
	 * 保存的被测人已失效时置为true。
	 */
	public void setContactReset(boolean contactReset) {
		this.contactReset = contactReset;
	}

	public boolean isContactReset() {
		return contactReset;
	}

	/**
	 * 数据中心中是否正显示一条记录的详情。
	 */
	public void setDetailShown(boolean detailShown) {
		this.detailShown = detailShown;
	}

	/**
	 * 在数据中心之上显示一条记录的详情，返回键回到数据中心。
	 */
	public void showDetail(Fragment detail) {
		if (detail == null) {
			return;
		}
		// Set before the detail is shown so that isMoreDataHidden and isClickFromHistory treat it
		// as opened from the data center; goBack clears it again.
		clickFromHistory = true;
		// commitAllowingStateLoss lets the change run even after the state was saved, but the
		// change is not kept if the activity is then recreated.
		getSupportFragmentManager().beginTransaction().replace(R.id.measure_container, detail)
				.addToBackStack(null).commitAllowingStateLoss();
	}

	/**
	 * 以指定页面替换当前页面。
	 */
	public void showFragment(Fragment page) {
		if (page != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.measure_container, page)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * 在详情页的"更多数据"位置加入该记录的推荐阅读。
	 */
	public void setupRecordFragment(FragmentManager childManager, String measureType, long recordId) {
		// Returns early only when more data is hidden and the record id is negative as well; in
		// every other case the recommendation fragment is added.
		if (isMoreDataHidden() && recordId < 0) {
			return;
		}
		CommonResultDetailRecommendationFragment fragment = new CommonResultDetailRecommendationFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_measure_type", measureType);
		bundle.putLong("key_record_id", recordId);
		fragment.setArguments(bundle);
		// Uses the caller's child FragmentManager, so more_data_container must be in the detail
		// page's own layout.
		childManager.beginTransaction().replace(R.id.more_data_container, fragment).commitAllowingStateLoss();
	}

	/**
	 * 返回：有详情时回到数据中心，否则关闭界面。
	 */
	public void goBack() {
		FragmentManager manager = getSupportFragmentManager();
		// A back stack entry exists only after showDetail, so popping returns to the data center
		// and the detail flags are reset.
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
			detailShown = false;
			clickFromHistory = false;
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through goBack, so a shown detail is popped instead of the activity
		// closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
