package com.sellarel.mcloud.data.bean.dbtable;

import java.util.List;
import java.util.Map;

/** SHELL */
public class ElectroCardioGram extends BaseMeasureData implements java.io.Serializable {
	@Override public boolean isHealthState() { return true; }
	@Override public String getMeasureName() { return null; }
	@Override public List<Rule> getRulesCollects() { return null; }
	@Override public void toMap(Map<String, String> map) { }
}
