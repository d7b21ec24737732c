/*
 * Exposes the shared controller registry through one bridge for bulk detaching. getControllers
 * copies the registry's array into a new list, which is empty when nothing is registered.
 * detachAll() therefore walks a copy while each detach replaces the registry's array.
 */
package com.sellarel.framework.data.controller;

import java.util.ArrayList;
import java.util.List;

public final class ControllerDispatcher {

	private static ControllerDispatcher instance = new ControllerDispatcher();
	private BaseController.ControllerBridge registrar;

	/**
	 * Every instance, including ones built directly, wraps the same ControllerRegistry singleton.
	 */
	public ControllerDispatcher() {
		registrar = new BaseController.ControllerBridge(ControllerRegistry.getInstance());
	}

	public static ControllerDispatcher getInstance() {
		return instance;
	}

	public void detach(BaseController<?> controller) {
		registrar.detach(controller);
	}

	public void detachAll(List<BaseController<?>> controllers) {
		for (BaseController<?> controller : controllers) {
			registrar.detach(controller);
		}
	}

	public void detachAll() {
		detachAll(getControllers());
	}

	public List<BaseController<?>> getControllers() {
		List<BaseController<?>> controllers = new ArrayList<BaseController<?>>();
		BaseController<?>[] array = registrar.getControllers();

		int endIndex = array != null ? array.length : 0;

		for (int i = 0; i < endIndex; i++) {
			controllers.add(array[i]);
		}
		return controllers;
	}

}
