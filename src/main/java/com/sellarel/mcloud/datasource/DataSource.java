/*
 * Supplies a list of T items, selected by any number of integer parameters.
 */
package com.sellarel.mcloud.datasource;

import java.util.List;

public interface DataSource<T> {
	List<T> getSource(Integer... params);
}
