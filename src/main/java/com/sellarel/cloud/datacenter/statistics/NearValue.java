/*
 * Interface with a single method, nearVal, that returns a String.
 */
package com.sellarel.cloud.datacenter.statistics;

public interface NearValue{
	
	public String nearVal();
}
