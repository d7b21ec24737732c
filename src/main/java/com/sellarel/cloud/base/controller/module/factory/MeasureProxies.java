/*
 * Static helpers that resolve the current account's measure module, either from a short tag string
 * or from a MeasureDevice2 constant, and pass state-icon and setting lookups on to that module.
 * Each lookup reads the current account from AccountProxy at call time, so the result follows
 * whichever account is active. The icon and setting helpers all go through getModuleByDevice, and
 * return 0 or null when no module comes back.
 */
package com.sellarel.cloud.base.controller.module.factory;

import com.sellarel.cloud.archive.ArchiveManager;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

public class MeasureProxies {

	/**
	 * 根据设备type获取当前账号的Module。
	 * 
	 * @param tag
	 */
	public static MeasureModule<?> getModuleByTag(String tag) {

		// Read before the switch, so even the "check" branch, which ignores it, still queries
		// AccountProxy.
		final Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
		final ModuleManager moduleManager = ModuleManager.getInstance();

		MeasureModule<?> module = null;
		// Switching on a String throws NullPointerException for a null tag before any case is
		// tried.
		switch (tag) {
		case "bp":
			module = moduleManager.getModule(currentAccount, MeasureDevice2.BP);
			break;
		case "oxy":
			module = moduleManager.getModule(currentAccount, MeasureDevice2.OXY);
			break;
		case "oxyl":
			module = moduleManager.getModule(currentAccount, MeasureDevice2.OXYL);
			break;
		case "et":
			module = moduleManager.getModule(currentAccount, MeasureDevice2.ET);
			break;
		case "bs":
			module = moduleManager.getModule(currentAccount, MeasureDevice2.BS);
			break;
		case "fh":
			module = moduleManager.getModule(currentAccount, MeasureDevice2.FH);
			break;
		case "fm":
			module = moduleManager.getModule(currentAccount, MeasureDevice2.FM);
			break;
		case "ecg":
			module = moduleManager.getModule(currentAccount, MeasureDevice2.ECG);
			break;
		// The tag "ua" selects URINE, which matches that constant's typeCode rather than its key
		// "urine".
		case "ua":
			module = moduleManager.getModule(currentAccount, MeasureDevice2.URINE);
			break;
		case "weight":
			module = moduleManager.getModule(currentAccount, MeasureDevice2.WEIGHT);
			break;
		case "up":
			module = moduleManager.getModule(currentAccount, MeasureDevice2.UP);
			break;
		// "check" is the one case not served by ModuleManager; it takes the checklist module from
		// ArchiveManager, independent of the current account.
		case "check":
			module = ArchiveManager.getInstance().getCheckListModule();
			break;
		case "df": // 腹透类型
			module = moduleManager.getModule(currentAccount, MeasureDevice2.DF);
			break;
		case "hd": // 血透
			module = moduleManager.getModule(currentAccount, MeasureDevice2.HD);
			break;
		// Any tag without a case throws, including "bbt" even though MeasureDevice2 has BBT, so
		// callers must pass only the listed tags.
		default:
			throw new IllegalArgumentException(String.format("the %s input illaegal.", tag));
		}

		return module;
	}

	/**
	 * 根据设备获取当前账号的Module。
	 * 
	 * @param device
	 */
	public static MeasureModule<?> getModuleByDevice(MeasureDevice2 device) {
		final Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
		return ModuleManager.getInstance().getModule(currentAccount, device);
	}

	/**
	 * 获取设备的某个状态对应的图片资源Id，如果module为null 返回 0.
	 * 
	 * @param device
	 * @param state
	 */
	public static int getRecordStateResourceId(MeasureDevice2 device, Integer state) {
		MeasureModule<?> module = getModuleByDevice(device);
		// A null state is turned into -1 before it reaches the module, so the int overload never
		// unboxes null.
		state = state == null ? -1 : state;
		// 如果没有对应的module，返回0.
		return module != null ? module.getRecordStateResourceId(state) : 0;
	}

	/**
	 * 获取设备的某个状态对应的图片资源Id，数据中只要包含StateCode即可。如果module为null 返回 0.
	 * 
	 * @param device
	 * @param data
	 */
	public static int getRecordStateResourceIdByData(MeasureDevice2 device, BaseMeasureData data) {
		MeasureModule<?> module = getModuleByDevice(device);
		return module != null ? module.getRecordStateResourceId(data) : 0;
	}

	/**
	 * 获取某个设备的设置。
	 * 
	 * @param setting
	 */
	public static Object getSettingValue(DeviceSetting setting) {
		// Reads the device from the setting itself, e.g. BP_UNIT_SWITCH resolves the BP module; a
		// null setting throws NullPointerException here.
		MeasureModule<?> module = getModuleByDevice(setting.device);
		return module == null ? null : module.convertSettingValue(setting);
	}
}
