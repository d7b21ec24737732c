package com.sellarel.mcloud.data.bean.java;

import java.io.Serializable;

/**
 * What a measure screen hands to its share pages: the range shown (recent days or a month) and
 * its counts. Times are seconds since 1970 unless named otherwise.
 */
public class ReportEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The measurement shared, for a single-record share. */
	public String measureUID;
	/** The month of a monthly report, yyyyMM. */
	public String curYearMonth;
	/** Days of the recent-days report (1, 7, 30...). */
	public int recentDay;
	/** The meal period or range kind chosen on the screen. */
	public int period;
	/** The indicator chosen on the screen (urinalysis). */
	public String activityValue;
	/** The first day shown on a trend, yyyyMMdd. */
	public String startShareYYYYMMDD;
	/** When the share was made. */
	public long shareDate;
	/** The first measurement of the range. */
	public long startDate;
	public int totalCounts;
	public int abnormalCounts;
	public int monthTotalCounts;
	public int monthAbnormalCounts;
}
