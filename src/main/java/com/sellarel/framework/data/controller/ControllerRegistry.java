/*
 * Tracks registered controllers in a copy-on-write array, behind a lazily created shared instance.
 * Registering allocates an array one longer, and removing allocates one shorter without the
 * removed slot, so an array already handed out is never changed in place. Controllers are matched
 * by identity, never equals. Adding calls ATTACH_COMPLETED after leaving the lock, while removing
 * calls DETACH_COMPLETED inside it.
 */
package com.sellarel.framework.data.controller;

import com.sellarel.framework.Logger;

final class ControllerRegistry implements ControllerRegistrar {

	private static ControllerRegistry instance = null;

	/**
	 * This is null until the first registration. Removing the last controller leaves an empty
	 * array, not null.
	 */
	private BaseController<?>[] controllers;

	public static synchronized ControllerRegistry getInstance() {
		if (instance == null) {

			instance = new ControllerRegistry();
		}
		return instance;
	}

	public BaseController<?>[] getControllers() {
		return controllers;
	}

	/**
	 * 控制器注册器的代理。
	 */
	public static class RegistrarProxy implements ControllerRegistrar {

		private final ControllerRegistry registry;

		public RegistrarProxy(ControllerRegistrar registrar) {
			// Wrapping a proxy reuses its registry, so chained proxies all reach one
			// ControllerRegistry. Any other registrar type fails the cast with ClassCastException.
			registry = registrar instanceof RegistrarProxy ? ((RegistrarProxy) registrar).registry : (ControllerRegistry) registrar;
		}

		public void attach(BaseController<?> controller) {
			registry.register(controller);
		}

		public void detach(BaseController<?> controller) {
			// This check makes detaching an unregistered controller a no-op instead of the
			// RegistrationException that removeController throws.
			if (isRegistered(controller)) {
				registry.removeController(controller);
			}
		}

		/**
		 * This method does not return a snapshot, do not modify and do not hold
		 * on to the result.
		 * 
		 * @see {@link ControllerRegistry#getControllers()}
		 */
		public BaseController<?>[] getControllers() {
			return registry.getControllers();
		}

		public boolean isRegistered(BaseController<?> controller) {
			return registry.isRegistered(controller);
		}

	}

	public boolean isRegistered(BaseController<?> controller) {
		return indexOfController(controller, false) != -1;
	}

	public void register(BaseController<?> controller) {
		addController(controller, false);
	}

	/**
	 * slient only silences the duplicate warning. A duplicate returns before refCount is
	 * incremented, so the count rises only for a controller not already in the array.
	 */
	public void addController(BaseController<?> controller, boolean slient) {
		// 引用计数增加1
		AttachInfo attachInfo = controller.attachInfo;
		synchronized (this) {

			int index = indexOfController(controller, false);

			if (index >= 0) {
				if (!slient) {
					Logger.warn(Logger.TAG, "addController:" + this.getClass().getSimpleName() + controller.getClass().getSimpleName() + "--->不允许被重复添加");
				}
				return;
			}

			int endIndex;
			if (controllers == null) {
				controllers = new BaseController[1];
				endIndex = 1;
				index = endIndex - 1;
			} else {
				// Growing from 2 entries allocates a length-3 array, copies the 2 old entries, and
				// puts the new controller at index 2.
				endIndex = controllers.length + 1;
				index = endIndex - 1;
				BaseController<?>[] newClients = new BaseController[endIndex];
				System.arraycopy(controllers, 0, newClients, 0, endIndex - 1);
				controllers = newClients;
			}
			attachInfo.refCount++;
			controllers[index] = controller;

		}
		controller.onStateChanged(BaseController.AttachState.ATTACH_COMPLETED);
		Logger.info(Logger.TAG, "addController:" + this.getClass().getSimpleName() + "注册控制器:" + controller.getClass().getSimpleName() + "--->" + controllers.length);
	}

	/**
	 * 移除控制器
	 */
	public void removeController(BaseController<?> controller) {
		synchronized (this) {
			int index = indexOfController(controller, true);
			if (controller != removeControllerAt(index)) {
				throw new RegistrationException(this.getClass().getSimpleName() + "待移除的控制器尚未注册过");
			}
			// The detach callback runs inside the lock, so onDetach work happens while other
			// threads wait to register or remove.
			controller.onStateChanged(BaseController.AttachState.DETACH_COMPLETED);
			Logger.info(Logger.TAG, "removeController:" + this.getClass().getSimpleName() + "移除控制器:" + controller.getClass().getSimpleName() + "--->" + controllers.length);
		}
	}

	/**
	 * 查找控制器
	 * 
	 * @param controller
	 *            待查找的控制器
	 * @param throwExceptionIfNotFound
	 *            是否在控制器未找到的时候抛出异常
	 * @return 控制器的下标
	 */
	private int indexOfController(BaseController<?> controller, boolean throwExceptionIfNotFound) {
		synchronized (this) {

			int endIndex = controllers != null ? controllers.length : 0;
			for (int index = 0; index < endIndex; index++) {
				if (controllers[index] == controller) {
					Logger.info(Logger.TAG, "findControllerLocked:" + this.getClass().getSimpleName() + "--->" + controller.getClass().getSimpleName() + "的引用已经存在");
					return index;
				}
			}
			// 不存在
			if (!throwExceptionIfNotFound) {
				return -1;
			}
			throw new RegistrationException("findControllerLocked:" + this.getClass().getSimpleName() + "待移除的控制器尚未被附加AttachInfo");
		}
	}

	private BaseController<?> removeControllerAt(int index) {
		BaseController<?> removed = controllers[index];
		AttachInfo refInfo = removed.attachInfo;
		// A count still above zero after decrement means the controller was counted more than
		// once. It is removed from the array regardless.
		refInfo.refCount--;
		if (refInfo.refCount > 0) {
			Logger.warn(Logger.TAG, "removeControllerLocked:" + this.getClass().getSimpleName() + "--->检测到重复添加:" + removed.getClass().getSimpleName() + ",当前添加次数:" + refInfo.refCount);
		}
		BaseController<?>[] ReplaceClients = new BaseController[controllers.length - 1];
		// Construct new array.
		copyExcept(ReplaceClients, controllers, index);
		controllers = ReplaceClients;

		return removed;
	}

	/**
	 * Example: src has length 4, deletedPos is 1 and dst has length 3. src[0] goes to dst[0], then
	 * src[2..3] go to dst[1..2]. When deletedPos is the last index it equals dst.length, so the
	 * second copy is skipped. An empty dst copies nothing.
	 */
	private static void copyExcept(Object[] dst, Object[] src, int deletedPos) {
		if (dst.length <= 0) {
			return;
		}
		if (deletedPos > 0) {
			System.arraycopy(src, 0, dst, 0, deletedPos);
		}
		if (deletedPos < dst.length) {
			System.arraycopy(src, deletedPos + 1, dst, deletedPos, src.length - deletedPos - 1);
		}
	}

}
