/*
 * An abstract module base that owns a single data controller, made by the subclass in
 * createCacheController() during init and given the account passed there; getCacheController()
 * builds one lazily if the field is still null.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;

import com.sellarel.cloud.base.controller.DatabaseObjectController;
import com.sellarel.framework.data.bean.Account;

/**
 * 
 * 
 * 功能：持有缓存数据控制器的模块；<br>
 * 
 * 一个模块只有一个控制器；
 * 
 * 
 */
@SuppressWarnings("rawtypes")
public abstract class CachedModule<T extends DatabaseObjectController> extends ModuleBase {

	protected T controller;

	@Override
	public void init(Context context, Account cAccount) {
		super.init(context, cAccount);
		// Runs after super.init, so the base init has finished before the factory is called; a
		// null result leaves the field null and skips setAccount.
		this.controller = this.createCacheController();
		if (controller != null) {
			controller.setAccount(cAccount);
		}
	}

	public T getCacheController() {

		if (controller == null) {
			// A controller created here, outside init, does not have setAccount called on it.
			controller = createCacheController();
		}

		return controller;
	}

	protected abstract T createCacheController();
}
