/*
 * Declares clear(), which BaseController.resetModel calls on its model.
 */
package com.sellarel.framework.data.cache;

public interface Clearable<T> {

	public void clear();

}
