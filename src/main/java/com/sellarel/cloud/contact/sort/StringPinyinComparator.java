/*
 * Sorts plain strings by comparing the first differing characters through their first pinyin
 * reading, falling back to character codes.
 */
package com.sellarel.cloud.contact.sort;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 普通字符串按拼音排序
 */
public class StringPinyinComparator implements Comparator {
	
	@Override
	public int compare(Object object0, Object object1) {
		return comparePinyin((String)object0, (String)object1);
	}
	
	
	 public int comparePinyin(final String pinyin1, final String pinyin2) {
         // For "张" against "李", the readings "zhang1" and "li3" differ, so
         // "zhang1".compareTo("li3") is positive and "李" sorts first.
         for (int i = 0; i < pinyin1.length() && i < pinyin2.length(); i++) {
             char char1 = pinyin1.charAt(i);
             char char2 = pinyin2.charAt(i);
             if (Character.isSupplementaryCodePoint(char1) || Character.isSupplementaryCodePoint(char2)) {
                 i++;
             }
             if (char1 == char2) {
                 continue;
             } else {
                 if (Character.isSupplementaryCodePoint(char1) || Character.isSupplementaryCodePoint(char2)) {
                     return char1 - char2;
                 }
                 final String str1 = toPinyin(char1);
                 final String str2 = toPinyin(char2);
                 // A character with no pinyin, such as a Latin letter, is compared by raw code,
                 // e.g. 'a' against 'b' gives -1.
                 if (str1 == null || str2 == null) {
                     return char1 - char2;
                 }
                 if (!str1.equals(str2)) {
                     return str1.compareTo(str2);
                 }
             }
         }
         // Reached when one string is a prefix of the other under these rules; the shorter one
         // sorts first.
         return pinyin1.length() - pinyin2.length();
     }

     private String toPinyin(final char character) {
         final String pinyins[] = PinyinHelper.toHanyuPinyinStringArray(character);
         if (pinyins == null) {
             return null;
         }

         //只取第一个发音
         return pinyins[0];
     }

}
