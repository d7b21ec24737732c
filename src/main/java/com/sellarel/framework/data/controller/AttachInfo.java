/*
 * Per-controller tag, class name and registration count, kept by ControllerRegistry.
 */
package com.sellarel.framework.data.controller;

final class AttachInfo {
	String tag;
	int refCount;
	String className;
}
