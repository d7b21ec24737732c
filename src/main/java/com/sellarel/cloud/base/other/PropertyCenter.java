package com.sellarel.cloud.base.other;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The app-wide event centre: screens and controllers register as listeners and receive every
 * property change fired (names such as "property_refresh_account"), on the firing thread.
 */
public final class PropertyCenter {

	private static final PropertyCenter instance = new PropertyCenter();

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	private PropertyCenter() {
	}

	public static PropertyCenter getInstance() {
		return instance;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	/** Tells every listener; nothing is sent when both values are equal and not null. */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		support.firePropertyChange(propertyName, oldValue, newValue);
	}
}
