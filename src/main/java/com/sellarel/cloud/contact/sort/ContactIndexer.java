/*
 * Maps a display name to a one-character section key and groups ContactPerson items under that key
 * in a SectionedList.
 */
package com.sellarel.cloud.contact.sort;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactIndexer {

	/**
	 * Uses only the first character, so the name must be non-empty. A Chinese character gives the
	 * first letter of its first pinyin reading in upper case, e.g. "中" via "zhong1" gives "Z".
	 * Latin letters become upper case, while space, '!' and backslash keep themselves. Anything
	 * else becomes "[".
	 */
	public static String getIndexLetter(String c) {
		String indexLetter = null;
		char indexChar = c.charAt(0);// 上面获得名字的首字母作为索引
		String temp[] = PinyinHelper.toHanyuPinyinStringArray(indexChar);// 获得首字母多音字

		if (indexChar == 32) {
			indexLetter = String.valueOf(' ');
		} else if (indexChar == 33) {
			indexLetter = String.valueOf('!');
		} else if (indexChar == 92) {
			indexLetter = String.valueOf('\\');
		} else if (temp == null) {

			if (indexChar >= 97 && indexChar <= 122) {
				indexChar += -32;
			}

			if (indexChar >= 65 && indexChar <= 90) {
				indexLetter = String.valueOf(indexChar);
			} else {
				indexLetter = String.valueOf('[');
			}
		} else {
			// 取第一个拼音的首字母并转为大写
			int strIndex = temp[0].charAt(0) - 32;
			indexLetter = String.valueOf((char) strIndex);
		}

		if (indexLetter == null) {
			indexLetter = String.valueOf('[');
		}

		return indexLetter;
	}

	private KeyExtractor<String, ContactPerson> keyExtractor = new KeyExtractor<String, ContactPerson>() {
		@Override
		public String getKey(ContactPerson person) {
			return getIndexLetter(person.getDisplayName());
		}
	};
	private SectionedList<String, ContactPerson> groups;

	public ContactIndexer() {
		groups = new SectionedList<String, ContactPerson>(keyExtractor);
	}

	public SectionedList<String, ContactPerson> getGroups() {
		return groups;
	}
}
