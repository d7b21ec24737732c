/*
 * Empty marker interface; model classes implement it with themselves as the type argument.
 */
package com.sellarel.subscribe.model;

public interface Entity<T> {
}
