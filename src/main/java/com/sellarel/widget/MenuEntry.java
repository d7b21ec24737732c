package com.sellarel.widget;

/**
 * An entry of a menu: its key and the title shown.
 */
public interface MenuEntry {

    String getKey();

    String getTitle();
}
