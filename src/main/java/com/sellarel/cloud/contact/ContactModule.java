/*
 * Provides one shared ContactModule, created lazily under a class lock. Its cache controller is a
 * ContactPersonController made on first request and reused afterwards.
 */
package com.sellarel.cloud.contact;

import com.sellarel.cloud.base.controller.DatabaseObjectController;
import com.sellarel.cloud.base.controller.module.CachedModule;
import com.sellarel.cloud.contact.controller.ContactPersonController;

public class ContactModule extends CachedModule {

	private ContactModule() {
	}

	@Override
	protected DatabaseObjectController createCacheController() {
		return getContactController();
	}

	private static ContactModule instance;

	public static ContactModule getInstance() {
		if (instance == null) {
			synchronized (ContactModule.class) {
				if (instance == null) {
					instance = new ContactModule();
				}
			}
		}
		return instance;
	}

	protected ContactPersonController getContactController() {

		// Kept in the inherited controller field, so createCacheController and direct callers get
		// the same instance.
		if (controller == null) {
			controller = new ContactPersonController();
		}
		return (ContactPersonController) controller;
	}
}
