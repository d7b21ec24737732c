/*
 * Base class for measurement charts. It keeps data points in a map keyed by their X value and
 * drives the visible X window of a ChartRenderer. The constructor calls initController, so
 * subclass field initializers have not yet run when it executes. setInterval sets the label
 * spacing and window width for a time period, then either recentres the window or pins it to the
 * end of today. convertChoosedEvent passes the points inside the window to the listener. release
 * detaches the controller and drops the context and data, so getDimension cannot be used after it.
 */
package com.sellarel.cloud.measure;

import android.content.Context;
import android.util.Log;

import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.util.DataMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CloudChart<T extends BaseMeasureData> {

	protected MeasureDataListener iConvertDataListener;

	protected ChartRenderer renderer;

	protected Context mContext;

	protected PagingDataController<T, ?, ?> controller;

	/**
	 * Keyed by the point's X value. Entries with equal X replace each other, and iteration order
	 * is unsorted.
	 */
	protected Map<Double, T> allData = new HashMap<Double, T>();

	/**
	 * Five minutes is 300,000 ms, and one day is 86,400,000 ms.
	 */
	protected static final long PADDING_TIME=1000 * 60 * 5;
	protected static final long INTERVAL_FOR_DAY=1000 * 60 * 60 * 24;

	public CloudChart(Context context) {
		mContext = context;
		initController();
	}

	public void release() {
		if (controller != null) {
			ControllerDispatcher.getInstance().detach(controller);
			controller = null;
		}
		mContext = null;
		if (allData != null) {
			allData.clear();
		}
	}

	
	protected abstract void initController();
	
	/**
	 * The default padding is 0, so the window edges in setInterval match the period exactly unless
	 * a subclass widens them.
	 */
	protected long getPaddingTime(DataMath.TimePeriod timePeriod){
		return 0;
	}
	
	/**
	 * 初始化点的监听事件。
	 * 
	 * @param iSelectedPointListener
	 */
	public void setiSelectedPointListener(MeasureDataListener iSelectedPointListener) {
		this.iConvertDataListener = iSelectedPointListener;
	}

	/**
	 * 得到指定id的尺寸大小
	 * 
	 * @param id
	 *            输入的id
	 * @return 返回相应的尺寸大小
	 */
	protected float getDimension(int id) {
		return mContext.getResources().getDimension(id);
	}

	/**
	 * 设置间隔X坐标点 ，这里完成两部分逻辑，一个为图表的间隔设置，一个为整天的XY坐标轴原点设置。
	 * 
	 * @param intervalType
	 */
	public void setInterval(DataMath.TimePeriod intervalType) {

	    // Enum values not listed below keep a one-day window and leave the label interval
	    // unchanged.
	    long REFERENCE_INTERVAL = INTERVAL_FOR_DAY;
        switch (intervalType) {
            case Day:
                REFERENCE_INTERVAL = INTERVAL_FOR_DAY;
                // A day is split into six labels, one every 4 hours (14,400,000 ms).
                renderer.setXLabelInterval(INTERVAL_FOR_DAY / 6 * 1.0);
                break;
            case Week:
                REFERENCE_INTERVAL = INTERVAL_FOR_DAY * 7;
                renderer.setXLabelInterval(INTERVAL_FOR_DAY * 1.0);
                break;
            case Week_two:
                REFERENCE_INTERVAL = INTERVAL_FOR_DAY * 14;
                renderer.setXLabelInterval(INTERVAL_FOR_DAY * 2 * 1.0);
                break;
            case Month:
                REFERENCE_INTERVAL = INTERVAL_FOR_DAY * 30;
                renderer.setXLabelInterval(INTERVAL_FOR_DAY * 5 * 1.0);
                break;
        }

        // The window is centred on the middle of the current renderer range. For a Week it spans
        // 3.5 days on each side.
        long currentChartdataInterval = REFERENCE_INTERVAL / 2;
        double borderMin = 0;
        double borderMax = 0;
        double currentIntervalCenter = (renderer.getXAxisMin() + renderer.getXAxisMax()) / 2;
        // If the window would pass the end of today, it is pinned there instead. For a Week
        // centred at noon today, noon plus 3.5 days is later than the end of the day, so the
        // window becomes [end of day minus 7 days, end of day].
        if (currentIntervalCenter + currentChartdataInterval <= DataMath
                .getEndOfDayMillis()) {
            // 设置两个边界，如果左右达到了临界 值 那么按照区间顺延，中心期初为当前给定的时间中心。
            borderMin = currentIntervalCenter - currentChartdataInterval
                    - getPaddingTime(intervalType);
            borderMax = currentIntervalCenter + currentChartdataInterval
                    + getPaddingTime(intervalType);
            renderer.setXAxisMin(borderMin);
            renderer.setXAxisMax(borderMax);
        } else {
            // 设置两个边界，如果右边达到了临界 值 那么边界顺延，左边界为当天结束时间，期初的右边界间隔到当找结束时间。
            borderMax = DataMath.getEndOfDayMillis() + getPaddingTime(intervalType);
            borderMin = DataMath.getEndOfDayMillis() - REFERENCE_INTERVAL
                    - getPaddingTime(intervalType);
            renderer.setXAxisMax(borderMax);
            renderer.setXAxisMin(borderMin);
        }
        Log.d("seriesRange", ">>>renderer min:"
                + DateUtils.formatDateTime((long) renderer.getXAxisMin()) + ",max:"
                + DateUtils.formatDateTime((long) renderer.getXAxisMax()));

        // Panning left is unlimited, and panning right stops at the end of today plus padding.
        double minX = Long.MIN_VALUE;
        double maxX = DataMath.getEndOfDayMillis() + getPaddingTime(intervalType);
        double minY = 0;
        double maxY = 0;
        renderer.setPanLimits(new double[]{minX, maxX, minY, maxY});
	}

	/**
	 * 通过边界的设定，让主线程中处理获得的数值范围。
	 */
	protected void convertChoosedEvent() {
		// Both lists come from the same window: one leaves out health-state points and one
		// includes them. The listener receives the full list first.
		List<BaseMeasureData> pointDatasWithoutHealth = getSpecialRangeList(renderer.getXAxisMin(), renderer.getXAxisMax(),
				false);
		List<BaseMeasureData> pointDatas = getSpecialRangeList(renderer.getXAxisMin(), renderer.getXAxisMax(), true);
		if (iConvertDataListener != null) {
			iConvertDataListener.onMeasureDataList(pointDatas, pointDatasWithoutHealth);
		}
	}

	protected void uploadDataIfNecessary() {
		convertChoosedEvent();
	}

	/**
	 * 得到指定范围内的数据集合。
	 * 
	 * @param min
	 *            范围内的最小范围
	 * @param max
	 *            范围内的最大范围
	 * @return 处于范围内的数据集合。
	 */
	public List<BaseMeasureData> getSpecialRangeList(double min, double max, boolean containHealthState) {
		List<BaseMeasureData> results = new ArrayList<BaseMeasureData>();
		for (Map.Entry<Double, T> entry : allData.entrySet()) {
			double key = entry.getKey();
			// The bounds are exclusive, so a point exactly at min or max is left out. Results
			// follow HashMap order, not X order.
			if (key > min && key < max) {
				BaseMeasureData value = entry.getValue();
				if (containHealthState) {
					results.add(value);
				} else {
					// Without health state, entries whose isHealthState is true are skipped.
					if (!value.isHealthState()) {
						results.add(value);
					}
				}
			}
		}

		return results;
	}

	/**
	 * 得到当前的坐标系的X轴最小刻度。
	 * 
	 * @return 返回当前的X轴最小刻度
	 */
	public long getXMin() {
		// The cast truncates any fractional part of the axis value.
		return (long) renderer.getXAxisMin();
	}

	/**
	 * 得到当前坐标系的X轴的最大刻度。
	 * 
	 * @return 返回当前坐标系的X轴的最大刻度
	 */
	public long getXMax() {
		return (long) renderer.getXAxisMax();
	}

	public abstract ChartView getView(int bottomTextSize, long bottomTextAvgHorizontalRangeInSecond);

	/**
	 * 移除指定点。
	 * 
	 * @param point
	 *            被移除的点。
	 */
	public abstract void removePoint(double point);


	protected T getLastDataFromSpecifiedRange(double xMin, double xMax) {
		T record = null;
		if (allData != null && allData.size() != 0) {
			// The scan starts at xMin and keeps the largest key inside the inclusive range. If no
			// key falls in the range, the lookup of xMin finds nothing and null is returned.
			double lastAchivedTime = xMin;
			for (Map.Entry<Double, T> entry : allData.entrySet()) {
				if (entry.getKey() >= xMin && entry.getKey() <= xMax) {
					if (entry.getKey() >= lastAchivedTime) {
						lastAchivedTime = entry.getKey();

					}
				}
			}

			record = allData.get(lastAchivedTime);
		}

		return record;
	}
}
