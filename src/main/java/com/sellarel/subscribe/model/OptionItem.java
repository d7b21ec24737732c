package com.sellarel.subscribe.model;

import com.sellarel.widget.KeyValueItem;

public class OptionItem implements KeyValueItem {

	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getKey() {
		return key;
	}

	/**
	 * Stores the key and value exactly as given, with no null or empty check.
	 */
	public static OptionItem create(String key, String value) {
		OptionItem item = new OptionItem();
		item.setKey(key);
		item.setValue(value);
		return item;
	}
}
