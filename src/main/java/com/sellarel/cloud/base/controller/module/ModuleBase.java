/*
 * Keeps the context and account a module works for: init sets both, unInit sets both to null, and
 * the getters return whatever was set last.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;

import com.sellarel.framework.data.bean.Account;

/**
 * 模块的基类：持有上下文与所属账号。
 */
public abstract class ModuleBase {

	protected Context context;

	protected Account account;

	public void init(Context context, Account account) {
		this.context = context;
		this.account = account;
	}

	/** Forgets the context and account, as the account logs out. */
	public void unInit() {
		this.context = null;
		this.account = null;
	}

	public Context getContext() {
		return context;
	}

	public Account getAccount() {
		return account;
	}
}
