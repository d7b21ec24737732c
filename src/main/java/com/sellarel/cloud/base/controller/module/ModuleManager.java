/*
 * A process-wide singleton that builds and caches MeasureModule lists per account, in a
 * SparseArray keyed by account id, where null or id -1 accounts are ignored. Modules are made by
 * reflection from a class name; the static DEVICE field gives the module id, and each module is
 * initialised with the account's stored ModuleSpecification or its own default. getModules returns
 * the cached list or runs loadModules, which points ModuleSyncCache at the account and fills 14
 * default modules; putModules then reorders public before private and switches controller
 * auto-update. Server syncs run on UpdateModuleTask; on success they save the specs, push them
 * into modules and fire a refresh for the current account.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.page.DeviceFilterType;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.UpdateModuleTask;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：
 * <ul>
 * <li> 实例化并缓存各账号持有的{@link MeasureModule}；</li>
 * <li> 过滤{@link MeasureModule}列表，以便获取当前用户可以展示的模块；</li>
 * </ul>
 */
public final class ModuleManager implements DeviceFilterType<MeasureModule<?>, ModuleSpecification> {

	private static final String TAG = ModuleManager.class.getSimpleName();

	/**
	 * Created lazily by getInstance, which is synchronized so only one instance is made.
	 */
	private static ModuleManager instance;

	/* getCurrentModules()创建的模块列表 */
	List<MeasureModule<?>> modules = null;

	/**
	 * Application context read once when the singleton is built; every module init and every
	 * SpecificationController made here gets it.
	 */
	private final Context context = CloudApplication.getApplicationInstance().getApplicationContext();

	/**
	 * An entry may exist but be empty, after ensureModuleList or clearModules; hasModules treats
	 * that as no modules, so getModules reloads defaults.
	 */
	private final SparseArray<List<MeasureModule<?>>> modulesByAccount = new SparseArray<List<MeasureModule<?>>>();

	/**
	 * Kept so syncSpecifications can refuse to start a second upload while this one is RUNNING.
	 */
	private UpdateModuleTask syncTask;

	private ModuleManager() {

	}

	public static synchronized ModuleManager getInstance() {

		if (instance == null) {
			instance = new ModuleManager();
		}

		return instance;
	}

	/**
	 * check account, when the getId() is not -1 we will treat it
	 * as valid;
	 * 
	 * @param account
	 * @return true indicate it is ok.
	 */
	private boolean isValidAccount(Account account) {
		return !(account == null || account.getId() == -1);
	}

	/**
	 * Writes back either the existing list or a new empty one, so after this call a valid account
	 * always has a non-null entry that createDefaultModules sees as empty and fills.
	 */
	private void ensureModuleList(Account account) {
		if (isValidAccount(account)) {
			List<MeasureModule<?>> list = modulesByAccount.get(account.getId());
			if (list == null) {
				list = new ArrayList<MeasureModule<?>>();
			}

			modulesByAccount.put(account.getId(), list);
		}
	}

	/**
	 * 获取缓存中指定账号的模块列表。
	 * 
	 * @param account
	 * @return
	 */
	private List<MeasureModule<?>> getAccountModules(Account account) {

		// Null for an invalid account or a missing entry; otherwise the live cached list, so
		// clearModules and callers of getModules change the cache itself.
		List<MeasureModule<?>> list = null;

		if (isValidAccount(account)) {
			list = modulesByAccount.get(account.getId());
			Logger.e(TAG, "-----------getSet----------+");
			if (list == null) {
				Logger.d(TAG, "obtain modules: null.");
			} else {
				for (MeasureModule<?> m : list) {
					Logger.e(TAG,
							String.format("%s's module status : %s ", m.getModuleID(), m.getModuleStatus()));
				}

				Logger.e(TAG, "-----------getSet-----------");
			}
		}

		return list;
	}

	private void putModules(Account account, List<MeasureModule<?>> update) {
		Logger.e(TAG, "setSet:" + (update == null ? 0 : update.size()));
		if (isValidAccount(account)) {
			// The stored list is the filterAll result, a new list with nulls dropped and public
			// modules first, and it replaces any list already held for this id.
			modulesByAccount.put(account.getId(), filterAll(update));
		}
	}

	private boolean hasModules(Account account) {
		// Needs an entry that is non-null and non-empty; an empty list counts as not cached.
		return isValidAccount(account) && modulesByAccount.indexOfKey(account.getId()) >= 0
				&& modulesByAccount.get(account.getId()) != null
				&& modulesByAccount.get(account.getId()).size() != 0;
	}

	/**
	 * 按照设备是否被选中，设置该用户各模块的显示状态。
	 * 
	 * @param account
	 * @return
	 */
	public boolean applyDisplayStatus(Account account) {

		boolean suc = false;

		if (isValidAccount(account)) {
			// getModules may load and cache the default modules first.
			List<MeasureModule<?>> list = getModules(account);
			if (list != null) {
				for (MeasureModule<?> m : list) {
					m.getModuleSpecification().setVisibility(
							m.isEquipmentSelected() ? ModuleVisibility.DISPLAY : ModuleVisibility.HIDDEN);
				}

				// False only when the account is invalid or no list could be obtained.
				suc = true;
			}
		}

		return suc;

	}

	public List<MeasureModule<?>> getCurrentModules() {

		// Built only while the field is null, using whoever is the current account at that moment;
		// later account switches do not rebuild it.
		if (modules == null) {

			Account currentAccount = AccountProxy.getInstance().getCurrentAccount();

			modules = new ArrayList<MeasureModule<?>>();

			// =============================用户模块=======================================

			MeasureModule<?> module = createModule(currentAccount, MeasureDevice2.BP.getModuleClass(), false/* 不作缓存 */);
			modules.add(module);

			module = createModule(currentAccount, MeasureDevice2.OXY.getModuleClass(), false/* 不作缓存 */);
			modules.add(module);

			module = createModule(currentAccount, MeasureDevice2.BS.getModuleClass(), false/* 不作缓存 */);
			modules.add(module);

			module = createModule(currentAccount, MeasureDevice2.ET.getModuleClass(), false/* 不作缓存 */);
			modules.add(module);

			module = createModule(currentAccount, MeasureDevice2.WEIGHT.getModuleClass(), false/* 不作缓存 */);
			modules.add(module);

			module = createModule(currentAccount, MeasureDevice2.URINE.getModuleClass(), false/* 不作缓存 */);
			modules.add(module);

			module = createModule(currentAccount, MeasureDevice2.UP.getModuleClass(), false/* 不作缓存 */);
			modules.add(module);
		}

		return modules;
	}

	/**
	 * 加载模块列表(包含默认的模块)。
	 * 
	 * @param account
	 * @return
	 */
	public List<MeasureModule<?>> loadModules(Account account) {

		List<MeasureModule<?>> list = null;

		if (isValidAccount(account)) {

			// Order matters: the entry must exist before applyModules, whose createDefaultModules
			// reads it, and only then is the filled list read back.
			ensureModuleList(account);

			applyModules(account);

			list = getAccountModules(account);
		}

		return list;
	}

	/**
	 * 为该用户创建一批默认模块。
	 * 
	 * @param account
	 */
	private void createDefaultModules(Account account) {

		Logger.e(TAG, "createAndCacheModules");

		// Defaults are made only while nothing is cached; since the cache is empty here, the
		// useCache lookups find nothing and each module is constructed new.
		if (getAccountModules(account) == null || getAccountModules(account).size() == 0) {
			List<MeasureModule<?>> modules = new ArrayList<MeasureModule<?>>();

			MeasureModule<?> bPModule = createModule(account, MeasureDevice2.BP.getModuleClass(), true);
			modules.add(bPModule);

			MeasureModule<?> weightModule = createModule(account, MeasureDevice2.WEIGHT.getModuleClass(), true);
			modules.add(weightModule);

			MeasureModule<?> bsModule = createModule(account, MeasureDevice2.BS.getModuleClass(), true);
			modules.add(bsModule);

			MeasureModule<?> upModule = createModule(account, MeasureDevice2.UP.getModuleClass(), true);
			modules.add(upModule);

			MeasureModule<?> bbtModule = createModule(account, MeasureDevice2.BBT.getModuleClass(), true);
			modules.add(bbtModule);

			MeasureModule<?> etModule = createModule(account, MeasureDevice2.ET.getModuleClass(), true);
			modules.add(etModule);

			MeasureModule<?> urine = createModule(account, MeasureDevice2.URINE.getModuleClass(), true);
			modules.add(urine);

			MeasureModule<?> oxyModule = createModule(account, MeasureDevice2.OXY.getModuleClass(), true);
			modules.add(oxyModule);

			MeasureModule<?> oxylModule = createModule(account, MeasureDevice2.OXYL.getModuleClass(), true);
			modules.add(oxylModule);

			MeasureModule<?> ecgModule = createModule(account, MeasureDevice2.ECG.getModuleClass(), true);
			modules.add(ecgModule);

			MeasureModule<?> fh = createModule(account, MeasureDevice2.FH.getModuleClass(), true);
			modules.add(fh);

			MeasureModule<?> fm = createModule(account, MeasureDevice2.FM.getModuleClass(), true);
			modules.add(fm);

			MeasureModule<?> df = createModule(account, MeasureDevice2.DF.getModuleClass(), true);
			modules.add(df);

			MeasureModule<?> hd = createModule(account, MeasureDevice2.HD.getModuleClass(), true);
			modules.add(hd);

			// 14 modules are created. After putModules the cached order is public modules first,
			// then private ones, each group keeping this order.
			putModules(account, modules);
		}
	}

	/**
	 * 为ModuleSyncCache设置指定用户，并创建该用户的默认模块。
	 * 
	 * @param account
	 */
	private void applyModules(Account account) {
		if (isValidAccount(account)) {
			Logger.e(TAG, "applyModules");
			// Reloads the sync store under this account's storage name before any module of the
			// account is created.
			ModuleSyncCache.getInstance().setAccount(account);
			createDefaultModules(account);
		}
	}

	/**
	 * 创建模块实例。指定模块的完整类名；<br>
	 * 若存在本地的ModuleSpecification则使用之，否则使用模块的默认配置。
	 * 
	 * @param module
	 * @param useCache
	 *            是否从内部缓存的模块中查找，false则表示始终创建一个新的Module对象。
	 * @return
	 */
	public MeasureModule<?> createModule(Account account, String module, boolean useCache) {
		Logger.e(TAG, "create " + module);

		try {

			// module must be a fully qualified class name.
			Class<?> classModule = Class.forName(module);

			// 反射取出静态DEVICE
			Field f = classModule.getField("DEVICE");
			String id = null;
			if (f != null) {
				id = ((MeasureDevice2) f.get(null)).getIdName();
			} else {
				// 设置默认id
				id = "INVAILD_MODULE_ID";
			}

			// With useCache, a cached module whose id matches is returned as is, with no
			// construction or init.
			if (useCache) {
				List<MeasureModule<?>> modules = getAccountModules(account);
				if (modules != null && modules.size() > 0) {
					for (MeasureModule<?> m : modules) {
						if (TextUtils.equals(m.getModuleID(), id)) {
							return m;
						}
					}
				}
			}

			if (isValidModuleId(account, id)) {

				// The declared no-argument constructor is made accessible, so a non-public
				// constructor still works.
				Constructor<?> constructor = classModule.getDeclaredConstructor();
				constructor.setAccessible(true);
				MeasureModule<?> m = (MeasureModule<?>) constructor.newInstance();

				// 设置模块的配置，替换默认配置
				ModuleSpecification specification = getSpecification(account, id);
				if (specification == null) {
					specification = m.getDefaultSpecification();
					Logger.log("dev_user", id + "使用默认配置");
				} else {
					Logger.log("dev_user", id + "使用本地配置");
				}
				// init must run before onMCloudInfoInited, which is called on the already
				// configured module.
				m.init(context, account, specification);

				m.onMCloudInfoInited();

				return m;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "create " + module + " error");
		}

		return null;
	}

	/**
	 * 从账户信息、及服务器中，将配置与的模块信息作一次统一的更新。
	 * 
	 * @param account
	 * @param specifications
	 *            需要更新到服务器的模块配置信息
	 * @param listener
	 *            刷新完成后的回调。
	 */
	public void syncSpecifications(final Account account, final List<ModuleSpecification> specifications,
			final OnCompleteListener listener) {

		// A call while the previous upload is still RUNNING is dropped without starting a task or
		// calling the listener.
		if (isValidAccount(account) && (syncTask == null || syncTask.getStatus() != AsyncTask.Status.RUNNING)) {
			syncTask = new UpdateModuleTask(account.getAccessToken(), specifications);
			syncTask.setCallback(new TaskCallback() {

				@Override
				public void onPostExecute(int rawTaskId, TaskResult result) {
					super.onPostExecute(rawTaskId, result);
					switch (result.getErrorCode()) {
					// Only error code 0 saves and applies the uploaded specifications locally; any
					// other code changes nothing here.
					case 0: {
						applySpecifications(account, specifications);
						break;
					}
					default:
						break;
					}

					if (listener != null) {
						// The listener always gets the task's error code and null data, success or
						// not.
						listener.onComplete(result.getErrorCode(), null);
					}

				}
			});
			syncTask.execute();
		}
	}

	/**
	 * 释放指定账号的配置控制器及其模块。
	 * 
	 * @param account
	 */
	public void clearModules(Account account) {

		if (isValidAccount(account)) {

			// The spec controller is released, but the account's list entry is only emptied, so
			// the next getModules rebuilds the default modules.
			SpecificationController.releaseController(account);

			List<MeasureModule<?>> list = getAccountModules(account);
			if (list != null) {
				for (MeasureModule<?> measureModule : list) {
					// Background refresh is switched off on every controller before the list drops
					// the modules.
					if (measureModule.getCacheController() != null) {
						((PagingDataController) measureModule.getCacheController()).setAutoUpdate(false);
					}
				}
				list.clear();
			}
		}
	}

	/**
	 * 当前持有的模块列表是否不为空。
	 */
	public boolean hasCachedModules(Account account) {
		return hasModules(account);
	}

	/**
	 * 获取模块:<br>
	 * 内部创建{@link #loadModules(Account)}.如果没有进行过
	 * {@link #loadModules(Account)}的话；<br>
	 * 或者直接取缓存；
	 * 
	 * @return
	 */
	public List<MeasureModule<?>> getModules(Account account) {
		// A cache hit returns the live list; otherwise defaults are created and cached first.
		return hasCachedModules(account) ? getAccountModules(account) : loadModules(account);
	}

	/**
	 * 获取当前账户的模块
	 * 
	 * @param device
	 * @return
	 */
	public MeasureModule<?> getCurrentModule(MeasureDevice2 device) {
		Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
		MeasureModule<?> obtain = getModule(currentAccount, device);
		return obtain;
	}

	/**
	 * 
	 * 获取当前用户指定的模块；<br>
	 * 
	 * @param account
	 * @param device
	 *            指定的测量设备
	 * @return MeasureModule 模块列表为空时为null
	 * @throws IllegalArgumentException
	 *             没有找到指定的模块时
	 */
	public MeasureModule<?> getModule(Account account, MeasureDevice2 device) {

		List<MeasureModule<?>> modules = getModules(account);

		final String name = device.getIdName();

		// Null when the account is invalid, since no list is loaded then.
		if (modules == null) {
			// usually, 已经退出登录时。会为空。
			Logger.log(TAG, "通常是账号已经退出登录的情况");
			return null;
		}

		for (MeasureModule<?> m : modules) {
			// Matches on the specification's module id against the device id name; no match throws
			// below rather than returning null.
			if (m.getModuleSpecification().getModuleId().equals(name)) {
				return m;
			}
		}

		throw new IllegalArgumentException(String.format("method [%s:%s] application module is not expected.", "obtain()",
				device));
	}

	public List<MeasureModule<?>> filterModules(Account account, FilterType filterType) {
		List<MeasureModule<?>> filterModules = null;
		// Only the two sink types are handled; any other type throws.
		switch (filterType) {
		case FILTER_TYPE_SINK_ALL:
			filterModules = filterAll(getModules(account));
			break;
		case FILTER_TYPE_SINK_VISIABLE:
			filterModules = filterVisible(getModules(account));
			break;
		default:
			throw new IllegalArgumentException(String.format("method [%s] introduced to the wrong type.", "filter"));
		}

		return filterModules;
	}

	/**
	 * 过滤{@link DeviceFilterType.FilterType#FILTER_TYPE_SINK_VISIABLE}参数下的模块。
	 * 
	 * @return 返回null表示没有源数据。
	 * 
	 */
	private List<MeasureModule<?>> filterVisible(List<MeasureModule<?>> source) {

		List<MeasureModule<?>> filterList = new ArrayList<MeasureModule<?>>();

		List<MeasureModule<?>> privateList = new ArrayList<MeasureModule<?>>();

		// Null or empty input gives null, not an empty list.
		if (source == null || source.size() == 0) {
			filterList = null;
		} else {
			privateList.clear();
			for (MeasureModule<?> m : source) {
				if (m == null) {
					continue;
				}

				// Only DISPLAY modules are kept, public ones first, then private, each group in
				// source order; for example [A private DISPLAY, B public HIDDEN, C public DISPLAY]
				// gives [C, A].
				switch (m.getModuleStatus()) {
				case DISPLAY:
					if (m.isPublic()) {
						filterList.add(m);
					} else {
						privateList.add(m);
					}
					break;

				default:
					continue;
				}

			}

			filterList.addAll(privateList);

		}

		return filterList;
	}

	/**
	 * 过滤{@link DeviceFilterType.FilterType#FILTER_TYPE_SINK_ALL}参数下的模块。
	 * 
	 */
	private List<MeasureModule<?>> filterAll(List<MeasureModule<?>> source) {

		Logger.e(ModuleManager.class.getSimpleName(), "filterSource:" + (source == null ? 0 : source.size()));

		List<MeasureModule<?>> filterList = new ArrayList<MeasureModule<?>>();

		List<MeasureModule<?>> privateList = new ArrayList<MeasureModule<?>>();

		// Also switches background refresh: on for public modules, off for private ones; for
		// example [P1 private, Q public, P2 private] gives [Q, P1, P2], with only Q auto-updating.
		for (MeasureModule<?> m : source) {
			if (m == null) {
				continue;
			}
			// 设置后台定时刷新功能
			if (m.isPublic()) {
				((PagingDataController) m.getCacheController()).setAutoUpdate(true);
				filterList.add(m);
			} else {
				((PagingDataController) m.getCacheController()).setAutoUpdate(false);
				privateList.add(m);
			}

		}

		filterList.addAll(privateList);

		return filterList;
	}

	/**
	 * 若为当前账号，则通知模块列表已刷新。
	 * 
	 * @param account
	 */
	private void notifyModulesChanged(Account account) {
		// Fires property_refresh_my_modules only when the given account equals the current one; if
		// either is null nothing fires.
		Account currentAccount = AccountProxy.getInstance().getCurrentAccount();

		if (account == null || currentAccount == null) {
			return;
		}

		if (account.equals(currentAccount)) {
			PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
		}
	}

	/**
	 * 应用服务器的模块配置。
	 * 
	 * @param account
	 * @param specifications
	 */
	private void applySpecifications(Account account, List<ModuleSpecification> specifications) {

		// A null list, as passed after a failed fetch, skips saving and updating but still sends
		// the notification.
		if (specifications != null) {
			flushSpecifications(account, specifications);
			// 更新模块指定的配置信息
			updateModuleSpecs(account, specifications);
		}

		// 通知模块已更新。
		notifyModulesChanged(account);
	}

	/**
	 * 排除非法的模块id："INVAILD_MODULE_ID"
	 * 
	 * @param account
	 * @param moduleId
	 * @return
	 */
	private boolean isValidModuleId(Account account, String moduleId) {
		return !TextUtils.equals(moduleId, "INVAILD_MODULE_ID");
	}

	/* 排序比较器 */
	private static final Comparator<ModuleSpecification> SPEC_COMPARATOR = new Comparator<ModuleSpecification>() {

		@Override
		public int compare(ModuleSpecification lhs, ModuleSpecification rhs) {
			// Sorts in ascending order value.
			return lhs.getOrder() - rhs.getOrder();
		}
	};

	/**
	 * 根据Account获取针对该账户的模块配置列表。
	 * 
	 * @param account
	 * @return 模块配置列表
	 */
	public List<ModuleSpecification> getSpecifications(Account account) {

		List<ModuleSpecification> specifications = null;

		// May load and cache default modules first; null is returned when there are no modules.
		List<MeasureModule<?>> modules = getModules(account);

		if (modules == null || modules.size() == 0) {
			Logger.d(ModuleManager.class.getSimpleName(), "No modules was find by account:" + (account == null ? "null" : account.getId()));
		} else {
			specifications = new ArrayList<ModuleSpecification>();
			for (MeasureModule<?> module : modules) {
				// Each module's specification is cloned into the new list before sorting, so the
				// sort does not reorder or touch the modules.
				specifications.add((ModuleSpecification) module.getModuleSpecification().clone());
			}

			Collections.sort(specifications, SPEC_COMPARATOR);
		}

		return specifications;
	}

	/**
	 * 将指定的模块配置列表更新到指定的模块中，相互匹配的需要更新，
	 * 
	 * @param account
	 * @param argv
	 */
	private void updateModuleSpecs(Account account, final List<ModuleSpecification> argv) {

		List<MeasureModule<?>> modules = getModules(account);

		if (modules == null) {
			return;
		}

		// The DF and HD modules are skipped; every other module must find a spec with its id in
		// argv or an IllegalArgumentException is thrown.
		for (MeasureModule<?> module : modules) {
			if (!isSpecialModule(module)) { // 若不为特殊模块
				ModuleSpecification findSpecification = findSpecification(argv, module.getModuleID());
				if (findSpecification == null) {
					throw new IllegalArgumentException("传入的updateSpecs信息不完整，必须要求完整的测量模块；");
				} else {
					// The module then holds the very object from argv, not a copy.
					module.setModuleSpecification(findSpecification);// 保证测量模块中存放的与SpecificationController中一致
				}
			}
		}
	}

	/**
	 * HemodialysisModule和ExtranealModule（腹透、血透设备的模块）为特殊模块
	 * 
	 * @param module
	 * @return true if this is the special module otherwise returns false;
	 */
	private boolean isSpecialModule(MeasureModule<?> module) {
		// ExtranealModule and HemodialysisModule are the modules of these two devices.
		return module.getDevice() == MeasureDevice2.DF || module.getDevice() == MeasureDevice2.HD;
	}

	/**
	 * 从服务器同步模块列表,并应用之。将更新业务提出
	 * 
	 * @param context
	 * @param showTips
	 */
	public void fetchModulesFromServer(final Context context, boolean showTips) {

		// Works only for the current account; with none, nothing is fetched.
		final Account currentAccount = AccountProxy.getInstance().getCurrentAccount();

		if (null == currentAccount) {
			return;
		}

		Logger.e(TAG, "createOrUpdateAllModuleInstancesFromServer#" + currentAccount.getId());

		UpdateModuleTask createOrUpdateAllModulesTask = new UpdateModuleTask(currentAccount.getAccessToken(),
				Integer.valueOf(currentAccount.getId()));
		createOrUpdateAllModulesTask.setCallback(new TaskCallback() {

			@Override
			public void onPostExecute(int rawTaskId, TaskResult result) {
				super.onPostExecute(rawTaskId, result);
				JsonTaskResult bbtResult = (JsonTaskResult) result;
				switch (result.getErrorCode()) {
				case 0: {
					/* 获取服务器目前结果列表 */
					List<ModuleSpecification> fromServerList = ModuleSpecification.parseSpecifications(bbtResult);
					if (fromServerList != null) {
						Logger.e("cloud_specification", "获取到的云端模块配置信息" + Arrays.toString(fromServerList.toArray()));
						/* 获取本地具体模块 */
						List<ModuleSpecification> loadList = getSpecificationController(
								currentAccount).loadSpecifications().get(0);

						Logger.e("cloud_specification", "本地模块配置信息" + Arrays.toString(loadList.toArray()));

						for (ModuleSpecification ms : fromServerList) {
							for (ModuleSpecification lms : loadList) {
								if (TextUtils.equals(ms.getModuleId(), lms.getModuleId())) {
									ms.setSortIndex(lms.getSortIndex());// 同步排序
									break;
								}
							}
						}

						Logger.e("cloud_specification", "最终应用的模块配置信息" + Arrays.toString(fromServerList.toArray()));
						/** 应用更新 */
						applySpecifications(currentAccount, fromServerList);
					}
					break;
				}
				case 10001: {
					applySpecifications(currentAccount, null);
					// A network error still notifies listeners, then shows a short toast.
					Toast.makeText(context, R.string.error_net_connect, Toast.LENGTH_SHORT).show();
					break;
				}
				default: {
					// Other error codes also apply null, which only notifies listeners.
					applySpecifications(currentAccount, null);
					break;
				}
				}

			}
		});
		createOrUpdateAllModulesTask.execute();
	}

	/**
	 * 获取指定账号的模块配置控制器。
	 * 
	 * @param account
	 * @return
	 */
	private SpecificationController getSpecificationController(Account account) {
		// Gets the account's controller, creating one on first use.
		return SpecificationController.getController(account, context);
	}

	/**
	 * 将模块配置重置为各模块的默认配置。
	 * 
	 * @param account
	 */
	public void resetSpecifications(Account account) {
		// The defaults come from the account's current modules, which may be loaded here.
		getSpecificationController(account).loadDefaultSpecifications();
	}

	/**
	 * 按照指定的特征码获取指定的条目，如果没有，则以null返回。
	 * 
	 * @param specifications
	 * @param code
	 * @return 规格化模块配置信息;
	 */
	public ModuleSpecification findSpecification(List<ModuleSpecification> specifications, String code) {
		return SpecificationController.findSpecificationById(specifications, code);
	}

	/**
	 * 直接按照指定的account获取当前模型配置信息。
	 * 
	 * @param account
	 * @param code
	 * @return 配置信息。
	 */
	public ModuleSpecification getSpecification(Account account, String code) {
		return getSpecificationController(account).getSpecification(code);
	}

	/**
	 * 作内部刷新，将传递进来的模块配置信息进行存储。这里不涉及{@link MeasureModule#getModuleSpecification()}
	 * 方法的刷新工作。
	 * 
	 * @param account
	 * @param source
	 * 
	 */
	public void flushSpecifications(Account account, List<ModuleSpecification> source) {
		if (!isValidAccount(account)) {
			Logger.d(TAG, String.format("method: [%s] detect account is empty.", "flushSpecifications"));
			return;
		}

		// Only stores the list through the controller; modules keep their current specifications.
		getSpecificationController(account).saveSpecifications(source);
	}

	/**
	 * 从模块列表中剥离出暂不支持的模块。<br>
	 * 
	 * @param source
	 * @return
	 */
	public List<MeasureModule<?>> excludeUnsupported(List<MeasureModule<?>> source) {
		final List<MeasureModule<?>> dest = new ArrayList<MeasureModule<?>>();
		for (MeasureModule<?> module : source) {
			// Drops DF and HD by type code into a new list; the source list is untouched.
			if (!TextUtils.equals(module.device.getTypeCode(), MeasureDevice2.DF.getTypeCode()) && !TextUtils.equals(module.device.getTypeCode(), MeasureDevice2.HD.getTypeCode())) {
				dest.add(module);
			}
		}
		return dest;
	}

	/**
	 * 为筛选后的集合增加默认模块。<br>
	 * 
	 * @param source
	 * @return
	 */
	public List<MeasureModule<?>> withDefaultModule(List<MeasureModule<?>> source) {
		final List<MeasureModule<?>> dest = new ArrayList<MeasureModule<?>>();
		MeasureModule<?> defaultModule = null;

		// DF is held aside rather than kept in place; if the source lacks it, the instance from
		// MeasureProxies is used.
		for (MeasureModule<?> module : source) {
			if (!TextUtils.equals(module.device.getTypeCode(), MeasureDevice2.DF.getTypeCode())) {
				dest.add(module);
			} else {
				defaultModule = module;
			}
		}

		if (defaultModule == null) {
			defaultModule = MeasureProxies.getModuleByDevice(MeasureDevice2.DF);
		}

		if (defaultModule != null) {
			// DF is put first only for manage scheme "F"; for any other scheme it is left out.
			if(TextUtils.equals("F", AccountSettings.getInstance().getManageScheme())){
				dest.add(0, defaultModule);
			}
		}

		// HD, the hemodialysis patients' module, likewise: first for manage scheme "H", else left out.
		MeasureModule<?> hd = MeasureProxies.getModuleByDevice(MeasureDevice2.HD);
		// remove(hd) takes out an entry equal to the MeasureProxies instance; for example with
		// scheme "H" and [BP, DF, HD] the result is [HD, BP].
		dest.remove(hd);
		if (hd != null && TextUtils.equals("H", AccountSettings.getInstance().getManageScheme())) {
			dest.add(0, hd);
		}

		return dest;
	}
}
