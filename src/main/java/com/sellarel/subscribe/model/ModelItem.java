package com.sellarel.subscribe.model;

/**
 * Marks a list model (TextItem); declares no members.
 */
public interface ModelItem<T> {
}
