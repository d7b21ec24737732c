/*
 * Validates a name: validateName returns an empty string on success or a Chinese message naming
 * the problem, measuring length in GB2312 bytes before checking the characters. abbreviateBefore
 * shortens the text that comes ahead of a marker.
 */
package com.sellarel.subscribe.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * 输入姓名验证
 *
 */
public class NameValidator {

    public static String validateName(String name) {
        String result = "";

        if (TextUtils.isEmpty(name)) {
            result = "请填写姓名";
            return result;
        }
        int length = getGbkLength(name);
        // For example, "张三" counts 4 bytes, which is within 2 to 12, and then must pass the
        // character check; seven Chinese characters count 14 and are rejected as too long.
        if (length < 2) {
            result = "姓名最少需要2个字符，请重新输入";
        } else if (length <= 12) {
            boolean pass = isValidChars(name);
            if (!pass) {
                result = "姓名只能由汉字、数字及英文字母组成";
            }

        } else {
            result = "姓名字数超过限制，请重新输入";
        }
        return result;
    }

    //gb2312的双字节编码
    public static int getGbkLength(String name) {
        try {
            // Decoding the GB2312 bytes as ISO-8859-1 maps each byte to one char, so the length
            // equals the byte count; if the encoding fails, the original char count is returned
            // instead.
            name = new String(name.getBytes("gb2312"), "iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return name.length();
    }

    public static boolean isValidChars(String name) {
        // Allows only CJK ideographs in U+4E00 to U+9FA5, ASCII letters and digits, with at least
        // one character.
        Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5a-zA-Z0-9]+$");
        return pattern.matcher(name).matches();
    }

    public static String abbreviateBefore(String text, String target, int length) {
        // The target must occur in text, or indexOf returns -1 and substring throws. For example,
        // ("abcdefXYZ", "X", 3) gives "abc...XYZ"; the length counts chars, not GB2312 bytes.
        int index = text.indexOf(target);
        String pre = text.substring(0, index);
        String last = text.substring(index);

        String abb = "";

        if (pre.length() > length) {
            abb = pre.substring(0, length) + "...";
        } else {
            abb = pre;
        }
        return abb + last;
    }

}
