/*
 * Sorts ContactPerson items by display name, comparing the first differing characters by their
 * first pinyin reading and otherwise by character code.
 */
package com.sellarel.cloud.contact.sort;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactPersonPinyinComparator implements Comparator {
	
	

	@Override
	public int compare(Object object0, Object object1) {
		return compareDisplayNames((ContactPerson)object0,
				(ContactPerson)object1);
	}
	/**
	 * 比较两个联系人显示名的大小，按照拼音排序
	 */
	public int compareDisplayNames(ContactPerson object0, ContactPerson object1) {
		String displayName1=object0.getDisplayName();
		String displayName2=object1.getDisplayName();
		// Two characters whose first readings are identical, tone included, count as equal, and
		// the loop moves on to the next character.
		for (int i = 0; i < displayName1.length() && i < displayName2.length(); i++) {
			char char1 = displayName1.charAt(i);
			char char2 = displayName2.charAt(i);
			if (Character.isSupplementaryCodePoint(char1)
					|| Character.isSupplementaryCodePoint(char2)) {
				i++;
			}
			if (char1 == char2) {
				continue;
			} else {
				if (Character.isSupplementaryCodePoint(char1)
						|| Character.isSupplementaryCodePoint(char2)) {
					return char1 - char2;
				}

				String str1 = toPinyin(char1);
				String str2 = toPinyin(char2);

				// If either character has no pinyin, the raw code difference decides, so 'a'
				// against '张' is negative and Latin letters come first.
				if (str1 == null || str2 == null) {
					return char1 - char2;
				}
				if (!str1.equals(str2)) {
					return str1.compareTo(str2);
				}
			}
		}
		// All compared characters matched, so the shorter name sorts first and equal lengths give
		// 0.
		return displayName1.length() - displayName2.length();
	}

	private String toPinyin(final char character) {
		String pinyins[] = PinyinHelper.toHanyuPinyinStringArray(character);
		if (pinyins == null) {
			return null;
		}

		// 只取第一个发音
		return pinyins[0];
	}

}
