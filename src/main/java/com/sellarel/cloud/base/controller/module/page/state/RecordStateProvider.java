package com.sellarel.cloud.base.controller.module.page.state;

import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

/**
 * Maps a record state code to an image resource id or a resource Uri. MeasureProxies passes -1 for
 * a null state.
 */
public interface RecordStateProvider {

	/**
	 * 根据状态code值，返回 res状态
	 * 
	 * @param stateCode
	 */
	public int getRecordStateResourceId(int stateCode);

	/**
	 * 根据BaseMeasureData(StateCode状态值)，返回 res状态
	 * 
	 * @param measureData
	 */
	public int getRecordStateResourceId(BaseMeasureData measureData);

	/**
	 * 根据状态code值，返回资源Uri
	 * 
	 * @param stateCode
	 */
	public String getRecordStateResourceUri(int stateCode);

}
