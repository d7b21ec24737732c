/*
 * Plain holder for a single public, mutable count of urinalysis records.
 */
package com.sellarel.cloud.measure.urinalysis.cache;

public class UrinalysisCacheEntry {

	public int recordCount;

}
