package com.sellarel.widget;

import java.io.Serializable;

/**
 * An entry of a menu: a key (for a web page entry, the page's URL) and the title shown.
 */
public interface MenuEntry extends Serializable {

    String getKey();

    String getTitle();
}
