package com.sellarel.mcloud.model;

import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

/**
 * The weight records' extremes over the latest measurements, as the weight trend shows them.
 */
public interface WeightModel {

	/** The heaviest of the latest step records, or null. */
	WeightEntity readMax(int step);

	/** The lightest of the latest step records, or null. */
	WeightEntity readMin(int step);
}
