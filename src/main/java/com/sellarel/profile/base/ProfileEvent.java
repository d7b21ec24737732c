package com.sellarel.profile.base;

/**
 * Posted when a row's value changed, so the rows that depend on it show or hide.
 */
public class ProfileEvent {
}
