/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.sellarel.cloud.measure.basebodytemperature.data;

public class TemperaturePlaceholder {
}
