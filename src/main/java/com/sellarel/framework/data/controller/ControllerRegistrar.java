package com.sellarel.framework.data.controller;

/**
 * Where controllers are registered: the registry itself or a proxy of it.
 */
public interface ControllerRegistrar {

	BaseController<?>[] getControllers();

	boolean isRegistered(BaseController<?> controller);
}
