/*
 * Callback for measurement results: one call delivers history as stored and not-yet-uploaded
 * lists, the other delivers the newest reading.
 */
package com.sellarel.cloud.measure;

import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.List;

public interface MeasureDataListener {

    /**
     * 返回历史记录。
     */
    void onMeasureDataList(List<BaseMeasureData> dbOldMeasureData, List<BaseMeasureData> noUploadMeasureData);


    /**
     * 返回最新测量数据。
     */
    void onMeasureData(BaseMeasureData data);
}
