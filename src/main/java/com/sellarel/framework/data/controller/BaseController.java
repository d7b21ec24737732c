/*
 * Base for observable controllers that own a Clearable model and register themselves on
 * construction. The constructor builds a bridge and attaches through it to the shared
 * ControllerRegistry, which calls onStateChanged and so onAttach. Only after that does it call
 * createModel. Detaching runs onDetach, which clears the model, cancels the controller's tagged
 * tasks, drops the bridge and forgets the account. Observers hear of each model reset through
 * notifyChanged.
 */
package com.sellarel.framework.data.controller;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.module.timeout.CacheTimeoutPolicy;

import java.util.Observable;

public abstract class BaseController<T extends Clearable<?>> extends Observable {

	private ControllerBridge bridge;
	private Account account;
	private long activeSince;

	// 管理活动的引用
	protected AttachInfo attachInfo;
	protected SparseArray<Fragment> fragments;
	// 数据的模型
	private T model;
	// 数据更新方案。
	private CacheTimeoutPolicy timeoutPolicy;

	/**
	 * Order matters here. attach runs before createModel, so onAttach sees a null model.
	 * createModel runs from this superclass constructor, before any subclass field initializers.
	 */
	public BaseController() {
		
		this.attachInfo = new AttachInfo();
		this.attachInfo.className = getClass().getName();
		this.attachInfo.refCount = 0;
		this.timeoutPolicy = new CacheTimeoutPolicy();
		initBridge();
		getBridge().attach(this);
		// controller的模型在这里构建。
		model = createModel();
	}

	/**
	 * Observable.notifyObservers does nothing unless setChanged was called first.
	 */
	protected void notifyChanged() {
		setChanged();
		notifyObservers();
	}

	public T getModel() {
		return model;
	}

	public void resetModel() {
		if (model != null) {
			model.clear();
			notifyChanged(); 
		}
	}

	/**
	 * onAccountChanged runs on every call, even with the same account or null, and by default it
	 * clears the model.
	 */
	public final void setAccount(Account account) {
		this.account = account;
		onAccountChanged(account);
	}

	public Account getAccount() {
		return this.account;
	}

	protected void onAccountChanged(Account account) {
		resetModel();
	}

	public void setTag(String tag) {
		attachInfo.tag = tag;
	}

	abstract protected T createModel();

	public boolean hasAccount() {
		return getAccount() != null;
	}

	enum AttachState {
		ATTACH_COMPLETED, DETACH_COMPLETED
	}

	protected void onAttach() {

	}

	/**
	 * account is set to null directly, so onAccountChanged does not run. After unbind, a later
	 * getBridge call builds a fresh bridge.
	 */
	protected void onDetach() {
		resetModel();
		unbind();
		account = null;
	}

	public void onStateChanged(AttachState state) {
		switch (state) {
		case ATTACH_COMPLETED:
			onAttach();
			break;
		case DETACH_COMPLETED:
			onDetach();
			break;
		}
	}

	public static class ControllerBridge extends ControllerRegistry.RegistrarProxy {

		public ControllerBridge(ControllerRegistrar registrar) {
			super(registrar);
		}

		@Override
		public final void attach(BaseController<?> controller) {
			super.attach(controller);
		}

		@Override
		public final void detach(BaseController<?> controller) {
			super.detach(controller);
		}

		/**
		 * Tasks are tagged with the simple class name and only queued; they reach the Handler when
		 * flush() runs, which flushTasks calls.
		 */
		public boolean postTask(BaseController<?> controller, Runnable run) {
			ActionDispatcher.getQueue().post(controller.getClass().getSimpleName(), run);
			return true;
		}

		public boolean postTaskDelayed(BaseController<?> controller, Runnable run, long delayMillis) {
			ActionDispatcher.getQueue().postDelayed(controller.getClass().getSimpleName(), run, delayMillis);
			return true;
		}

		/**
		 * The tag is the simple class name. This cancels queued tasks of every controller with
		 * that name, and only tasks recorded on the calling thread.
		 */
		public boolean cancelTasks(BaseController<?> controller) {
			ActionDispatcher.getQueue().cancelByTag(controller.getClass().getSimpleName());
			return true;
		}

		public boolean cancelTask(BaseController<?> controller, Runnable run) {
			ActionDispatcher.getQueue().cancel(run);
			return true;
		}

		public void flushTasks() {
			ActionDispatcher.getQueue().flush();
		}
	};

	public ControllerBridge getBridge() {
		if (bridge == null) {
			initBridge();
		}
		return bridge;
	}

	protected final void unbind() {
		if (bridge != null) {
			bridge.cancelTasks(this);
			bridge = null;
		}
	}

	protected final void initBridge() {
		bridge = new ControllerBridge(ControllerRegistry.getInstance());
	}

	/**
	 * 记录活动开始的时间。
	 */
	protected void markActive() {
		activeSince = System.currentTimeMillis();
	}

	protected void setTimeout(int key, long timeout) {
		timeoutPolicy.setTimeout(key, timeout);
	}

	protected long getTimeout(Context ctxt) {
		return timeoutPolicy.getTimeout(ctxt);
	}

	/**
	 * 判断自活动开始以来数据是否已过期。
	 */
	protected boolean shouldRefresh(Context ctxt) {
		// activeSince stays 0 until markActive runs, and that value is what the policy checks
		// against.
		return timeoutPolicy.isExpired(ctxt, activeSince);
	}

	protected Fragment createFragment(int datapackageId) {
		return null;
	}

	/**
	 * With create true, the fragment is cached per id, and createFragment runs only when the slot
	 * is missing or holds null. Since the default createFragment returns null, a later call tries
	 * again. With create false, a fresh createFragment result is returned and nothing is cached.
	 */
	public Fragment getFragment(int datapackageId, boolean create) {
		Fragment fragment = null;
		if (create) {
			ensureFragments();
			if (!hasFragment(datapackageId) || fragments.get(datapackageId) == null) {
				putFragment(datapackageId, createFragment(datapackageId));
			}
			fragment = fragments.get(datapackageId);
		} else {
			fragment = createFragment(datapackageId);
		}
		return fragment;
	}

	protected void putFragment(int datapackageId, Fragment fragment) {
		ensureFragments();
		fragments.put(datapackageId, fragment);
	}

	protected boolean hasFragment(int datapackageId) {
		ensureFragments();
		return fragments.indexOfKey(datapackageId) >= 0;
	}

	private void ensureFragments() {
		if (fragments == null) {
			fragments = new SparseArray<Fragment>();
		}
	}

}
