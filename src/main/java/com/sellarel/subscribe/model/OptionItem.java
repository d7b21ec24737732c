package com.sellarel.subscribe.model;

import com.sellarel.widget.KeyValueItem;
import com.sellarel.widget.WebMenuItem;

public class OptionItem implements KeyValueItem, WebMenuItem {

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

	/** As a web page entry, the key is the title and the value the URL. */
	@Override
	public String getTitle() {
		return key;
	}

	@Override
	public String getUrl() {
		return value;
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
