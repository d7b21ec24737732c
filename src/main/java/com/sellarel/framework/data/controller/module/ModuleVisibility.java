package com.sellarel.framework.data.controller.module;

/**
 * Whether a module is shown (chosen by the user) or hidden.
 */
public enum ModuleVisibility {
    DISPLAY, HIDDEN
}
