/*
 * Orders ContactPerson items by their display names after SegmentConverter conversion, comparing
 * character by character with lower-case letters first and falling back to id order.
 */
package com.sellarel.cloud.contact.sort;

import com.sellarel.framework.util.SegmentConverter;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.Comparator;
import java.util.Locale;

public class ContactPersonComparator<T> implements Comparator<T> {

	public ContactPersonComparator() {
	}

	@Override
	public int compare(T lhs, T rhs) {
		int result = -1;
		// A pair with any non-ContactPerson returns -1, and so does any exception thrown during
		// the comparison.
		if (!(lhs instanceof ContactPerson) || !(rhs instanceof ContactPerson)) {
			return result;
		}
		ContactPerson lcp = (ContactPerson) lhs;
		ContactPerson rcp = (ContactPerson) rhs;
		try {
			String stra = lcp.getDisplayName();
			String strb = rcp.getDisplayName();
			String alpha = SegmentConverter.convert(stra)
					.toLowerCase(Locale.CHINA);
			String beta = SegmentConverter.convert(strb)
					.toLowerCase(Locale.CHINA);

			// 取较长的字符串长度
			int len = alpha.length() > beta.length() ? alpha.length() : beta
					.length();

			int i = 0;
			// When one converted name is a prefix of the other, the shorter one sorts first, e.g.
			// "ab" before "abc"; two empty names return 0 here, before the id fallback.
			do {
				if (i >= len) {
					return 0;
				}
				if (i >= alpha.length()) {
					return -1;
				}
				if (i >= beta.length()) {
					return 1;
				}
				char a = alpha.charAt(i);
				char b = beta.charAt(i);
				result = compareChars(a, b);
				i++;
				if (result != 0) {
					return result;
				}
			} while (i < beta.length() || i < alpha.length());

			// 两个字符串都被比较完了，没有字符剩余。Identical text falls back to id order, so
			// distinct people with equal names never compare equal.
			return lcp.getId() > rcp.getId() ? 1 : (lcp.getId() < rcp.getId() ? -1 : 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 首先解决小写问题：
	private int compareChars(char a, char b) {
		// A lower-case ASCII letter sorts before any other character, so "a" comes before "1"; in
		// all other cases the character codes decide.
		return isLowerLetter(a) ? (isLowerLetter(b) ? compareInts((int) a,
				(int) b) : -1) : (isLowerLetter(b) ? 1 : compareInts((int) a,
				(int) b));
	}

	/**
	 * 判断某个字符是否为小写
	 * 97~122 “a”~”z”
	 */
	public boolean isLowerLetter(int a) {
		return a > 96 && a < 123;
	}

	public int compareInts(int a, int b) {
		return (a > b) ? 1 : ((a < b) ? -1 : 0);
	}

}
