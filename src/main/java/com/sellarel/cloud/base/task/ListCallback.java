package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.bean.BaseDatabaseObject;

import java.util.List;

/**
 * Callback base with two empty hooks, so a subclass overrides only the one it needs.
 */
public class ListCallback<T extends BaseDatabaseObject> {

	public void onItemsLoaded(List<T> tList) {
	}

	public void onItemsSaved(List<T> tList) {
	}
}
