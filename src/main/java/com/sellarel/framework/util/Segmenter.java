package com.sellarel.framework.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits text into runs of Chinese characters and runs of other characters. A Chinese run
 * (type 2) also carries its pinyin, which is what names are sorted by.
 */
public final class Segmenter {

	public static final int TYPE_OTHER = 1;
	public static final int TYPE_CHINESE = 2;

	/** A run of the text. */
	public static final class Segment {
		public int type;
		public String text;
		/** The pinyin of a Chinese run, without tones; the text itself for other runs. */
		public String highlightText;
	}

	private static final Segmenter instance = new Segmenter();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private Segmenter() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static Segmenter getInstance() {
		return instance;
	}

	public ArrayList<Segment> segment(String text) {
		ArrayList<Segment> segments = new ArrayList<Segment>();
		if (text == null) {
			return segments;
		}
		Segment current = null;
		StringBuilder pinyin = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				throw new IllegalStateException(e);
			}
			int type = readings != null && readings.length > 0 ? TYPE_CHINESE : TYPE_OTHER;
			if (current == null || current.type != type) {
				finish(current, pinyin, segments);
				current = new Segment();
				current.type = type;
				current.text = "";
				pinyin.setLength(0);
			}
			current.text += c;
			pinyin.append(type == TYPE_CHINESE ? readings[0] : String.valueOf(c));
		}
		finish(current, pinyin, segments);
		return segments;
	}

	private static void finish(Segment segment, StringBuilder pinyin, ArrayList<Segment> segments) {
		if (segment != null) {
			segment.highlightText = pinyin.toString();
			segments.add(segment);
		}
	}
}
