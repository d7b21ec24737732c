package com.sellarel.widget;

/**
 * An item shown as a key (label) and its value.
 */
public interface KeyValueItem {

    String getKey();

    String getValue();
}
