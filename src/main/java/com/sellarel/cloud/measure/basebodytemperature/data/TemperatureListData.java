/*
 * Wraps a list of readings in one public field, keeping the given reference rather than a copy.
 */
package com.sellarel.cloud.measure.basebodytemperature.data;

import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureListItem;

import java.util.ArrayList;

public class TemperatureListData {

	public ArrayList<TemperatureListItem> items;

	public TemperatureListData(ArrayList<TemperatureListItem> items) {
		super();
		this.items = items;
	}

}
