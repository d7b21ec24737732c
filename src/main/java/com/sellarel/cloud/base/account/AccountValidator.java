package com.sellarel.cloud.base.account;

import android.text.TextUtils;

import com.sellarel.AppSession;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks of what users type for accounts and contacts. The int checks answer 0 when the value is
 * fine, else the error code whose text the error tables hold (module 10 for the account, 16 for
 * contacts, 15 for settings).
 */
public final class AccountValidator {

    public static final int ACCOUNT_EMPTY = 10045;
    public static final int ACCOUNT_ILLEGAL = 10046;
    public static final int PHONE_EMPTY = 10050;
    public static final int PHONE_ILLEGAL = 10051;
    public static final int EMAIL_ILLEGAL = 10057;
    public static final int PASSWORD_EMPTY = 10060;
    public static final int PASSWORD_ILLEGAL = 10061;
    public static final int REMARK_TOO_LONG = 10069;
    public static final int NAME_EMPTY = 10070;
    public static final int NAME_ILLEGAL = 10071;
    public static final int NAME_TOO_LONG = 10072;
    public static final int PASSWORDS_DIFFER = 10073;
    public static final int ILLEGAL_CHARACTERS = 10076;
    public static final int FORMAT_ERROR = 10206;
    public static final int CODE_LENGTH = 10211;
    public static final int ID_CARD_ILLEGAL = 13108;

    /** Longest name or tag, in bytes (a Chinese character counts two). */
    private static final int NAME_MAX_BYTES = 20;
    private static final int REMARK_MAX_BYTES = 40;

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
    private static final Pattern CODE = Pattern.compile("^\\d{6}$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dX]$");
    /** Quotes, angle brackets, backslash, ampersand and control characters. */
    private static final Pattern ILLEGAL = Pattern.compile("[\"'<>\\\\&\\p{Cntrl}]");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    private AccountValidator() {
    }

    // ---- phone and email

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPhoneOrEmail(String text) {
        return isValidPhone(text) || isEmail(text);
    }

    /** 0, or 10050 (empty) or 10051 (not a mobile number). */
    public static int validatePhone(String phone) {
        if (TextUtils.isEmpty(phone))
            return PHONE_EMPTY;
        return isValidPhone(phone) ? 0 : PHONE_ILLEGAL;
    }

    /** validatePhone, then the verify code: 10211 unless six digits. */
    public static int validatePhoneAndCode(String phone, String code) {
        int error = validatePhone(phone);
        if (error != 0)
            return error;
        return code != null && CODE.matcher(code).matches() ? 0 : CODE_LENGTH;
    }

    /** True when the phone is that of the account logged in on this device. */
    public static boolean isPhoneRegistered(String phone) {
        Account account = AppSession.getInstance().getLoginAccount();
        return account != null && phone != null && phone.equals(account.getPhone());
    }

    /** A phone number as typed, without spaces, dashes and a +86 prefix. */
    public static String normalizeInput(String text) {
        if (text == null)
            return null;
        String number = text.replaceAll("[\\s-]", "");
        if (number.startsWith("+86"))
            number = number.substring(3);
        return number;
    }

    // ---- login and registration

    /** A login name: 0, or 10045 (empty) or 10046 (neither a mobile number nor an email). */
    public static int checkAccount(String account) {
        if (TextUtils.isEmpty(account))
            return ACCOUNT_EMPTY;
        return isPhoneOrEmail(account) ? 0 : ACCOUNT_ILLEGAL;
    }

    /** checkAccount, then the password (10060, 10061) and the six-digit verify code (10211). */
    public static int checkRegister(String account, String password, String code) {
        int error = checkAccount(account);
        if (error == 0)
            error = checkPassword(password);
        if (error == 0 && (code == null || !CODE.matcher(code).matches()))
            error = CODE_LENGTH;
        return error;
    }

    /** Nickname (10070-10072), birthday yyyy-MM-dd not in the future (10206), gender given (10206). */
    public static int checkPerfectInfo(String nickname, String birthday, String gender) {
        int error = validateName(nickname);
        if (error != 0)
            return error;
        Date date = parseDay(birthday);
        if (date == null || date.after(new Date()) || TextUtils.isEmpty(gender))
            return FORMAT_ERROR;
        return 0;
    }

    /** checkPerfectInfo, then the password (10060, 10061) typed twice alike (10073). */
    public static int checkRegisterInfo(String nickname, String birthday, String gender,
                                        String password, String passwordAgain) {
        int error = checkPerfectInfo(nickname, birthday, gender);
        if (error == 0)
            error = checkPassword(password);
        if (error == 0 && !password.equals(passwordAgain))
            error = PASSWORDS_DIFFER;
        return error;
    }

    private static int checkPassword(String password) {
        if (TextUtils.isEmpty(password))
            return PASSWORD_EMPTY;
        return PASSWORD.matcher(password).matches() ? 0 : PASSWORD_ILLEGAL;
    }

    /** A head portrait that is not an image address or file (empty, or a placeholder name). */
    public static boolean isInvalidHeadPortrait(String headPortrait) {
        if (TextUtils.isEmpty(headPortrait) || "null".equalsIgnoreCase(headPortrait))
            return true;
        return !(headPortrait.startsWith("http://") || headPortrait.startsWith("https://")
                || headPortrait.startsWith("/") || headPortrait.startsWith("file:"));
    }

    // ---- names, remarks, tags

    /** A person's name or nickname: 10070 empty, 10071 quotes or brackets, 10072 over 20 bytes. */
    public static int validateName(String name) {
        if (name == null || name.trim().isEmpty())
            return NAME_EMPTY;
        if (ILLEGAL.matcher(name).find())
            return NAME_ILLEGAL;
        return getByteLength(name) > NAME_MAX_BYTES ? NAME_TOO_LONG : 0;
    }

    /** A remark's length: 10069 over 40 bytes. */
    public static int validateRemark(String remark) {
        return remark != null && getByteLength(remark) > REMARK_MAX_BYTES ? REMARK_TOO_LONG : 0;
    }

    /** A remark's characters: 10076 for quotes, brackets and the like. */
    public static int validateRemarkContent(String remark) {
        return remark != null && ILLEGAL.matcher(remark).find() ? ILLEGAL_CHARACTERS : 0;
    }

    /** A label's name, checked as a name. */
    public static int validateTagName(String tagName) {
        return validateName(tagName);
    }

    public static boolean isTagValid(String tag) {
        return !TextUtils.isEmpty(tag) && !ILLEGAL.matcher(tag).find();
    }

    /** Length in bytes as the server counts it: GBK, a Chinese character being two. */
    public static int getByteLength(String text) {
        if (text == null)
            return 0;
        try {
            return text.getBytes(Charset.forName("GBK")).length;
        } catch (RuntimeException e) {
            int length = 0;
            for (int i = 0; i < text.length(); i++)
                length += text.charAt(i) < 0x80 ? 1 : 2;
            return length;
        }
    }

    /** Length in characters (a surrogate pair counting one). */
    public static int countCharacters(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }

    // ---- numbers

    public static boolean isInteger(String text) {
        if (TextUtils.isEmpty(text))
            return false;
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isFloat(String text) {
        if (TextUtils.isEmpty(text))
            return false;
        try {
            Float.parseFloat(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The labor level kept in an account's extension data, as its index. */
    public static String formatLabor(int index) {
        return String.valueOf(index);
    }

    /** The index formatLabor wrote, or -1. */
    public static int parseLabor(String labor) {
        return isInteger(labor) ? Integer.parseInt(labor.trim()) : -1;
    }

    // ---- ID cards (18 characters: area, birthday yyyyMMdd, sequence, check character)

    /** The number trimmed, with a lower-case x made upper-case. */
    public static String normalizeIdCard(String idCard) {
        return idCard == null ? null : idCard.trim().toUpperCase(Locale.US);
    }

    /** 0, or 13108 when the format, the birthday or the check character is wrong. */
    public static int validateIdCard(String idCard) {
        String number = normalizeIdCard(idCard);
        if (number == null || !ID_CARD.matcher(number).matches())
            return ID_CARD_ILLEGAL;
        int sum = 0;
        for (int i = 0; i < 17; i++)
            sum += (number.charAt(i) - '0') * ID_WEIGHTS[i];
        if (ID_CHECKS.charAt(sum % 11) != number.charAt(17))
            return ID_CARD_ILLEGAL;
        return getBirthdayFromIdCard(number) == null ? ID_CARD_ILLEGAL : 0;
    }

    /** The birthday (yyyy-MM-dd) in an 18-character number, or null. */
    public static String getBirthdayFromIdCard(String idCard) {
        String number = normalizeIdCard(idCard);
        if (number == null || number.length() != 18)
            return null;
        String day = number.substring(6, 10) + "-" + number.substring(10, 12) + "-" + number.substring(12, 14);
        return parseDay(day) == null ? null : day;
    }

    /** Full years since the birthday in the number, as text, or null. */
    public static String getAgeFromIdCard(String idCard) {
        Date birthday = parseDay(getBirthdayFromIdCard(idCard));
        if (birthday == null)
            return null;
        return String.valueOf(DateUtils.calculateAge(birthday));
    }

    /** Male when the sequence's last digit (the 17th character) is odd; null when unreadable. */
    public static Boolean parseGender(String idCard) {
        String number = normalizeIdCard(idCard);
        if (number == null || number.length() != 18 || !Character.isDigit(number.charAt(16)))
            return null;
        return (number.charAt(16) - '0') % 2 == 1;
    }

    /** The string resource naming the gender in the number (male when unreadable). */
    public static int getGenderResFromIdCard(String idCard) {
        return Boolean.FALSE.equals(parseGender(idCard)) ? R.string.person_info_female
                : R.string.person_info_male;
    }

    private static Date parseDay(String day) {
        if (TextUtils.isEmpty(day))
            return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(day);
        } catch (ParseException e) {
            return null;
        }
    }
}
