package com.sellarel.cloud.datacenter.statistics;

import java.util.HashMap;
import java.util.List;

public interface StatisticsSource<D> {
    /**
     * @param end   结束时间（当前时间，秒）
     * @param start 由 TimeUtils.getWindowStart 得到的时间跨度（秒）
     * @param type  当前统计类型
     */
    List<HashMap<String, String>> readStatistical(long end, long start, int type);

    /**
     * @param end   结束时间（当前时间，秒）
     * @param start 由 TimeUtils.getWindowStart 得到的时间跨度（秒）
     */
    D queryMin(long end, long start);

    /**
     * Same parameters as queryMin: end is an absolute time in seconds, start is a span in seconds.
     */
    D queryMax(long end, long start);
}
