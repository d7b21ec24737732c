package com.sellarel.widget;

import java.io.Serializable;

/**
 * A web page to open in the app: its title and its URL.
 */
public interface WebMenuItem extends Serializable {

    String getTitle();

    String getUrl();
}
