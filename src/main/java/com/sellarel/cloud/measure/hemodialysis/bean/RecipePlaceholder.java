/*
 * Empty class with no fields or methods.
 */
package com.sellarel.cloud.measure.hemodialysis.bean;

public class RecipePlaceholder {
}
