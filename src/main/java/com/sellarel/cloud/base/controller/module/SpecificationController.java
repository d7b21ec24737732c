/*
 * A registry holding one specification controller per account id in a static SparseArray.
 * getController creates a controller on first use; releaseController calls release on it and then
 * removes it, so a later get builds a fresh one. Default specs are built from the modules
 * ModuleManager holds for the account, and findSpecificationById is a linear search by module id.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.util.SparseArray;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.BaseSpecificationController;
import com.sellarel.framework.data.controller.module.ModuleSpecification;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理用户的健康模块配置信息；<br>
 */
final class SpecificationController extends BaseSpecificationController {

	private static SparseArray<SpecificationController> controllers = new SparseArray<SpecificationController>();

	protected SpecificationController(Account account, Context context) {
		super(account, context);
	}

	private static boolean hasController(Account account) {
		// The account must be non-null, since its id is read to look up the key.
		return controllers.indexOfKey(account.getId()) >= 0;
	}

	public static void createController(Context context, Account account) {
		if (!hasController(account)) {
			// An existing controller is kept, so the context given on later calls is not used.
			controllers.put(account.getId(), new SpecificationController(account, context));
		}
	}

	public static void releaseController(Account account) {
		if (hasController(account)) {
			// release runs before the entry is deleted, while the controller is still reachable.
			controllers.get(account.getId()).release();
			controllers.delete(account.getId());
		}
	}

	public static SpecificationController getController(Account account, Context context) {
		if (!hasController(account)) {
			createController(context, account);
		}

		return controllers.get(account.getId());
	}

	@Override
	public void loadDefaultSpecifications() {
		List<ModuleSpecification> deftSpecifications = new ArrayList<ModuleSpecification>();
		// getModules may load and cache the account's default modules, and the list follows their
		// cached order.
		for (MeasureModule<?> module : ModuleManager.getInstance().getModules(account)) {
			deftSpecifications.add(module.getDefaultSpecification());
		}
		setSpecifications(deftSpecifications);
	}

	/**
	 * 按照模块id查找配置，没有则返回null。
	 * 
	 * @param modulesList
	 * @param code
	 * @return
	 */
	final static ModuleSpecification findSpecificationById(List<ModuleSpecification> modulesList, String code) {

		if (modulesList != null) {
			for (ModuleSpecification m : modulesList) {
				// Returns the first match; a null or empty list gives null.
				if (m.getModuleId().equals(code)) {
					return m;
				}
			}
		}

		return null;
	}
}
