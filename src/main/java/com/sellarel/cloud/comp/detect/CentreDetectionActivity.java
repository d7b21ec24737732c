/*
 * Shows a full-width, bottom-anchored paging screen of measuring devices for one person. start
 * stashes an optional person in TemporaryData. onCreate then takes that person, or builds one from
 * the signed-in account, and setupPager hands the person and a module list to
 * EquipmentPagerAdapter. Another person gets only modules that are both public and allow gegua,
 * while the account owner gets all of the account's modules minus unsupported ones. onResume asks
 * the adapter to redraw each time the screen comes back.
 */
package com.sellarel.cloud.comp.detect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.detect.adapter.EquipmentPagerAdapter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ArrayUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CentreDetectionActivity extends FragmentActivity {

	private ViewPager pager;
	private ContactPerson person;
	private EquipmentPagerAdapter adapter;

	/**
	 * Only the first extra argument is stored, and only when one is given; with none, nothing is
	 * saved here and initPerson decides from whatever TemporaryData holds.
	 */
	public static void start(Context from, Object... object) {
		if (!ArrayUtils.isEmpty(object)) {
			TemporaryData.save("key_allow_gegua", object[0]);
		}

		Intent it = new Intent(from, CentreDetectionActivity.class);
		from.startActivity(it);
	}

	/**
	 * Read once when the activity object is built, so this instance does not see later account
	 * changes.
	 */
	private Account account = AccountProxy.getInstance().getCurrentAccount();

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化相关数据
	 */
	@SuppressWarnings("boxing")
	private void initPerson() {
		// A stashed person takes priority over the account; with neither available the screen
		// closes.
		if (TemporaryData.containsKey("key_allow_gegua")) {
			person = (ContactPerson) TemporaryData.get("key_allow_gegua");
		} else if (account != null) {
			person = new ContactPerson();
			person.setContactPersonID(account.getId());
			person.setBelongAccount(account);
			person.setNickname(account.getNickname());
			person.setHeadPortraits(account.getHeadPortRait());
			person.setGender(account.isMale());

			// 自我设置相关被测人的数据为设备使用检测
			person.setHeight(account.getTall() == null ? null : account.getTall() + "");
			Date birthday = account.getBirthday();
			if (birthday != null) {
				String format = (String) DateFormat.format("yyyy-MM-dd", birthday);
				person.setBirthday(format);

				// Date.getYear counts from 1900, so 1900 is subtracted once more: a getYear() of
				// 90 with DateUtils.getYear() of 2020 gives 2020 - 90 - 1900 = 30, a plain
				// difference of years that ignores month and day.
				int age2 = DateUtils.getYear();
				int age1 = account.getBirthday().getYear();
				person.setAge(age2 - age1 - 1900);
			}
			person.setAthleteType(account.getAthleteType());
		} else {
			// FIXME : 增加提示：当前功能需要您登录后才能使用
			finish();
		}
	}

	private void configureWindow() {
		/**
		 * 宽度铺满，窗口贴底显示。
		 */
		WindowManager.LayoutParams attr = this.getWindow().getAttributes();
		// These edits only reach the window once setAttributes below is called.
		attr.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		attr.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(attr);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setupPager, which hands person to the adapter. With nobody to measure it
		// finishes the screen, and nothing more is set up.
		initPerson();
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.dialog_measure_device);
		pager = (ViewPager) this.findViewById(R.id.pager);

		configureWindow();

		setupPager();
	}

	@SuppressWarnings("rawtypes")
	protected void setupPager() {
		// The null check makes the pager and its module list get set up only once per activity
		// instance.
		if (adapter == null) {
			adapter = new EquipmentPagerAdapter(getSupportFragmentManager(), this, person);
			pager.setAdapter(adapter);
			// Anyone other than the account owner is offered only the modules that pass
			// getPublicModules.
			if (!person.isContactSelf(account)) {
				adapter.setModules(getPublicModules());
			} else {
				// 自己是全部展示，但需要经过过滤处理。
				List<MeasureModule<?>> data = ModuleManager.getInstance().getModules(account);
				data = ModuleManager.getInstance().excludeUnsupported(data);

				adapter.setModules(data);
			}
		}
	}

	/**
	 * 获得被测人的允许给谷的设备的集合
	 */
	@SuppressWarnings("rawtypes")
	private List<MeasureModule<?>> getPublicModules() {
		// Builds a fresh list, so the list from ModuleManager is not changed; order is kept and a
		// module is added only when isPublic and isAllowGegua are both true.
		List<MeasureModule<?>> retval = new LinkedList<MeasureModule<?>>();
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

}
