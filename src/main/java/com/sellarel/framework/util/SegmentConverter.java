/*
 * Rebuilds text from the segments that Segmenter.getInstance() splits it into, appending them in
 * list order; when segment returns null or an empty list, the result is an empty string, not the
 * input.
 */
package com.sellarel.framework.util;

import java.util.ArrayList;

public class SegmentConverter {
	/**
	 * 根据分词类型转换：类型为2的词组取高亮文本，其余直接添加原文
	 * 
	 * @param text
	 * @return
	 */
	public static String convert(String text) {
		Segmenter segmenter = Segmenter.getInstance();
		ArrayList<Segmenter.Segment> segmentList = segmenter.segment(text);
		StringBuilder builder = new StringBuilder();
		if (segmentList != null && segmentList.size() > 0) {
			for (Segmenter.Segment se : segmentList) {
				if (2 == se.type) {
					builder.append(se.highlightText);
				} else {
					builder.append(se.text);
				}
			}
		}

		return builder.toString();
	}
}
