/*
 * Lists measuring devices for one person in a two-column RecyclerView grid. start stashes an
 * optional person in TemporaryData, loadPerson takes it or builds one from the signed-in account,
 * and the toolbar gets a back button plus a device-management link only when that person is the
 * account owner. On every start setupList reloads the modules on a new thread with RxJava and
 * delivers them on the main thread. The owner sees sink-visible, supported modules, and anyone
 * else sees only public modules that allow gegua. For the owner, the person's fields are then
 * copied again from the account.
 */
package com.sellarel.cloud.comp.detect;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.page.DeviceFilterType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.detect.adapter.EquipmentRecyclerAdapter;
import com.sellarel.cloud.setting.SettingManagerDeviceActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ArrayUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.databinding.NewCentreDetectionBinding;
import com.sellarel.widget.DividerGridItemDecoration;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class NewCentreDetectionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only the first argument is kept; without arguments nothing is stored here.
	 */
	public static void start(Context from, Object... object) {
		if (!ArrayUtils.isEmpty(object)) {
			TemporaryData.save("key_allow_gegua", object[0]);
		}

		Intent it = new Intent(from, NewCentreDetectionActivity.class);
		from.startActivity(it);
	}

	/**
	 * Captured once when the activity object is built.
	 */
	private Account account = AccountProxy.getInstance().getCurrentAccount();
	NewCentreDetectionBinding binding;
	EquipmentRecyclerAdapter adapter;
	private ContactPerson person;

	private void initToolbar() {
		binding.includedToolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
		binding.includedToolBar.actionbarLeft.setOnClickListener(this);
		if (person.isContactSelf(account)) {
			binding.includedToolBar.rightText.setText("设备管理");
			binding.includedToolBar.rightText.setOnClickListener(this);
		}
		binding.includedToolBar.actionbarTitle.setText("测量");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_new_centredetction);
		loadPerson();
		// When nothing was stashed, a null person here means no account was signed in and
		// fillPersonFromAccount has already called finish, so the toolbar is skipped.
		if (person == null) {
			return;
		}
		initToolbar();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the module list is reloaded after the user returns from device
		// settings.
		setupList();
		// For the owner, account data is copied again; person is not null here, so the same object
		// that was given to the adapter is updated in place.
		if (person != null && person.getContactPersonID().intValue() == account.getId()) {
			fillPersonFromAccount();
		}
	}

	/**
	 * 初始化相关数据
	 */
	@SuppressWarnings("boxing")
	private void fillPersonFromAccount() {

		if (account != null) {

			// The person is only null when this is called from loadPerson; from onStart the
			// existing object is filled in place.
			if (person == null) {
				person = new ContactPerson();
			}

			person.setContactPersonID(account.getId());
			person.setBelongAccount(account);
			person.setNickname(account.getNickname());
			person.setHeadPortraits(account.getHeadPortRait());
			person.setGender(account.isMale());
			person.setHeight(account.getTall() == null ? null : account.getTall() + "");
			Date birthday = account.getBirthday();
			if (birthday != null) {
				String format = (String) DateFormat.format("yyyy-MM-dd", birthday);
				person.setBirthday(format);
				// Date.getYear counts from 1900, so a getYear() of 95 with DateUtils.getYear() of
				// 2021 gives 2021 - 95 - 1900 = 26.
				int age1 = DateUtils.getYear();
				int age2 = account.getBirthday().getYear();
				person.setAge(age1 - age2 - 1900);
			}
			person.setAthleteType(account.getAthleteType());
		} else {
			finish();
		}
	}

	private void loadPerson() {
		if (TemporaryData.containsKey("key_allow_gegua")) {
			person = (ContactPerson) TemporaryData.get("key_allow_gegua");
		} else {
			fillPersonFromAccount();
		}
	}

	protected void setupList() {
		// The adapter and grid are created once; later starts only reload the data into them.
		if (adapter == null) {
			adapter = new EquipmentRecyclerAdapter(person);
			RecyclerView recyclerView = binding.recyclerView;
			recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
			recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
			recyclerView.setAdapter(adapter);
		}

		if (!person.isContactSelf(account)) {
			loadAllowedModules();
		} else {
			loadSinkVisibleModules();
		}

	}

	@SuppressWarnings("rawtypes")
	private void loadSinkVisibleModules() {
		// The emitted 1 is ignored; it only triggers map, so that the module lookup runs on the
		// new thread rather than the main thread.
		Observable.just(1).map(new Func1<Integer, List<MeasureModule<?>>>() {
			@Override
			public List<MeasureModule<?>> call(Integer index) {
				List<MeasureModule<?>> data = ModuleManager.getInstance().filterModules(account,
						DeviceFilterType.FilterType.FILTER_TYPE_SINK_VISIABLE);
				return ModuleManager.getInstance().excludeUnsupported(data);
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<MeasureModule<?>>>() {
					@Override
					public void call(List<MeasureModule<?>> data) {
						adapter.setModules(data);
						// The empty placeholder follows the adapter's count after each load, so it
						// hides again once modules appear.
						if (adapter.getItemCount() <= 0) {
							binding.llMeasureEmpty.setVisibility(View.VISIBLE);
						}else{
							binding.llMeasureEmpty.setVisibility(View.GONE);
						}
					}
				}, new Action1<Throwable>() {
					// A failed load leaves the list and the placeholder as they were.
					@Override
					public void call(Throwable error) {

					}
				});
	}

	private void loadAllowedModules() {
		Observable.just(1).map(new Func1<Integer, List<MeasureModule<?>>>() {
			@Override
			public List<MeasureModule<?>> call(Integer integer) {
				return getPublicModules();
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<MeasureModule<?>>>() {
					@Override
					public void call(List<MeasureModule<?>> data) {
						// This path sets the modules but never changes the empty placeholder.
						adapter.setModules(data);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable errorTip) {
					}
				});
	}

	/**
	 * 获得被测人的允许给谷的设备的集合
	 */
	@SuppressWarnings("rawtypes")
	private List<MeasureModule<?>> getPublicModules() {
		// Keeps ModuleManager's order and adds a module only when it is both public and allows
		// gegua.
		List<MeasureModule<?>> retval = new LinkedList<>();
		List<? extends MeasureModule> lists = ModuleManager.getInstance().getModules(account);

		for (int i = 0; i < lists.size(); i++) {
			MeasureModule module = lists.get(i);
			if (module.isPublic()) {
				if (module.isAllowGegua()) {
					retval.add(module);
				}
			}
		}
		return retval;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.actionbar_left) {
			finish();
		} else if (id == R.id.actionbar_right_text) {
			openDeviceSettings();
		}
	}

	private void openDeviceSettings() {
		startActivity(new Intent(this, SettingManagerDeviceActivity.class));
	}
}
