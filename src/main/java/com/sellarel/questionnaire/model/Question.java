/*
 * Models one questionnaire item received from the server and converts its answer between stored
 * and displayed forms. classifyValidator turns the validator string into a numeric type, and that
 * type picks the branch taken in getDisplayValue, setValueFromDisplay, getOptions, getMuboxLabels
 * and the record and image helpers. For enum and mubox validators, the text after the prefix is a
 * comma list of code=label pairs, so stored values hold codes and displayed values hold labels.
 * The value field is the single piece of answer state: it may hold plain text, a comma list, or a
 * JSON object for record items. matchesRule tests that field against rule expressions.
 */
package com.sellarel.questionnaire.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Question implements Serializable {
    @SerializedName("profileid")
    private String profileId;
    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("validator")
    private String validator;
    @SerializedName("unit")
    private String unit;
    @SerializedName("style")
    private Integer style;
    @SerializedName("value")
    private String value;
    @SerializedName("rule")
    private String rule;
    /**
     * Each map in the list comes straight from the showon JSON array. This class only exposes it
     * through getShowOn.
     */
    @SerializedName("showon")
    private List<Map<String, String>> showOn;
    @SerializedName("required")
    private String required;

    /**
     * Starts false and is changed through setSelected. It carries no SerializedName, so Gson uses
     * the field name for it.
     */
    private boolean selected = false;

    /**
     * Follows the same pattern as selected and is read and written through isFlagged and
     * setFlagged.
     */
    private boolean flagged = false;


    /**
     * Y or y counts as required; null or any other string means optional.
     */
    public boolean isRequired() {
        return "Y".equalsIgnoreCase(required);
    }

    public String getProfileId() {
        return profileId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getValidator() {
        return validator;
    }

    public String getUnit() {
        return unit;
    }

    public List<Map<String, String>> getShowOn() {
        return showOn;
    }

    public Integer getStyle() {
        return style;
    }

    public String getValue() {
        return value;
    }

    /**
     * 从 value 的 JSON 中读取指定字段，value 为空或解析失败时返回空串
     */
    public String getRecordField(String field) {
        String out = "";
        if (StringUtils.isEmpty(value)) {
            return out;
        }
        // Falls into the catch when value is not a JSON object or lacks the field, leaving out as
        // the empty string. Callers therefore cannot tell a missing field from an empty one.
        try {
            JSONObject recordObject = new JSONObject(value);
            out = recordObject.getString(field);
        } catch (JSONException e) {
            if (AppConfig.DEBUG)
                Logger.e(getClass().getSimpleName(), "validator is not record");
        }
        return out;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 向 value 的 JSON 中写入指定字段
     */
    public void setRecordField(String field, String value) {
        JSONObject recordObject;
        try {
            // An empty value starts a fresh object. So the first write on an unanswered record
            // item yields a one-key JSON such as {"a":"1"}.
            if (StringUtils.isEmpty(this.value)) {
                recordObject = new JSONObject();
            } else {
                recordObject = new JSONObject(this.value);
            }
            // put replaces any existing entry with the same key, and toString re-serializes the
            // whole object back into value.
            recordObject.put(field, value);
            setValue(recordObject.toString());
        } catch (JSONException e) {
            if (AppConfig.DEBUG)
                Logger.e(getClass().getSimpleName(), "validator is not record");
        }
    }


    public String getRule() {
        return rule;
    }

    /**
     * 获取校验器指代的类型，取值见 {@link #classifyValidator(String)}
     */
    public int getValidatorType() {
        // Passes the item's own validator. That validator must be non-null, because
        // classifyValidator calls matches on it directly.
        return classifyValidator(validator);
    }

    /**
     * @return 0 num, 1 num:范围, 2 date, 3 checkbox, 4 enum, 5 text及无法识别, 6 mubox, 7 comp, 8 check, 9 record, 10 image
     */
    public int classifyValidator(String query) {
        int type;
        // String.matches needs the whole string to match, so "num" hits only the bare word while
        // num:1-5 falls to the next test. The checks run in order and the first match wins.
        if (query.matches("num")) {
            type = 0;
        } else if (query.matches("num:(.*)")) {
            type = 1;
        } else if (query.matches("date")) {
            type = 2;
        } else if (query.matches("checkbox")) {
            type = 3;
        } else if (query.matches("enum:(.*)")) {
            type = 4;
        } else if (query.matches("mubox:(.*)")) {
            type = 6;
        } else if (query.matches("text")) {
            type = 5;
        } else if (query.matches("comp:(.*)")) {
            type = 7;
        } else if (query.matches("check:(.*)")) {
            type = 8;
        } else if (query.matches("record:(.*)")) {
            type = 9;
        } else if (query.matches("image")) {
            type = 10;
        } else {
            // Unknown validators are treated like text, so they share code 5 with the text branch.
            type = 5;
        }
        return type;
    }

    /**
     * 将当前数据转换成显示格式
     */
    public String getDisplayValue() {
        // Only enum, mubox and checkbox are converted. Every other type returns value unchanged,
        // null included.
        switch (classifyValidator(validator)) {
            case 4: // enum
                if (value == null) {
                    return "";
                }
                StringBuilder sb_enum = new StringBuilder();
                // Example: validator enum:1=Male,2=Female with value 2 gives Female. An entry
                // without = is matched and shown as itself.
                String validator_enum = this.validator.replace("enum:", "");
                String[] mapping_enum = validator_enum.split(",");
                for (String s : mapping_enum) {
                    String[] options = s.split("=");
                    if (options.length >= 2) {
                        if (TextUtils.equals(value, options[0])) {
                            sb_enum.append(options[1]);
                            break;
                        }
                    } else if (options.length >= 1) {
                        if (TextUtils.equals(value, options[0])) {
                            sb_enum.append(options[0]);
                            break;
                        }
                    }
                }
                // A value with no matching code yields an empty string rather than null.
                return sb_enum.toString();
            case 6: // mubox
                if (value == null) {
                    return "";
                }
                List<String> options_mubox = new ArrayList<>();
                // Each stored code is looked up separately, and the mapping string is split again
                // inside the loop for every code.
                options_mubox.addAll(Arrays.asList(value.split(",")));
                StringBuilder sb_mubox = new StringBuilder();
                for (int i = 0; i < options_mubox.size(); i++) {
                    String value_mubox = options_mubox.get(i);
                    validator_enum = this.validator.replace("mubox:", "");
                    mapping_enum = validator_enum.split(",");
                    for (String s1 : mapping_enum) {
                        String[] options = s1.split("=");
                        if (options.length >= 2) {
                            if (TextUtils.equals(value_mubox, options[0])) {
                                // Labels are joined with the ideographic comma 、, added only
                                // before the second and later labels found, and codes without a
                                // match are skipped. Example: mubox:a=Red,b=Blue with value b,a
                                // gives Blue、Red.
                                if (sb_mubox.length() > 0)
                                    sb_mubox.append("、");
                                sb_mubox.append(options[1]);
                                break;
                            }
                        } else if (options.length >= 1) {
                            if (TextUtils.equals(value_mubox, options[0])) {
                                if (sb_mubox.length() > 0)
                                    sb_mubox.append("、");
                                sb_mubox.append(options[0]);
                                break;
                            }
                        }
                    }
                }
                return sb_mubox.toString();
            case 3: // checkbox
                if (value == null) {
                    return "";
                }
                // The label language follows the default locale's country: CN gives 是/否, and any
                // other country gives Yes/No. Any value other than Y shows as the negative answer.
                if (TextUtils.equals(Locale.getDefault().getCountry(), Locale.CHINA.getCountry())) {
                    return TextUtils.equals("Y", value) ? "是" : "否";
                } else {
                    return TextUtils.equals("Y", value) ? "Yes" : "No";
                }
            case 8:
                return value;
            case 2:
                return value;
            case 1:
                return value;
            case 0:
                return value;
            case 9:
                return value;
            case 7:
                return value;
            case 10:
                return value;
            case 5:
                return value;
            default:
                return value;
        }
    }

    /**
     * 获取图片数据集合
     *
     * @return 如果类型非法，抛出异常；如果实际内容为空，返回 null
     */
    public ArrayList<String> getImageValues() {
        // The type is checked first, so calling this on a non-image item throws before value is
        // read.
        if (getValidatorType() != 10) {
            throw new IllegalArgumentException("validator is not image");
        }
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        // Example: value a.jpg,b.jpg becomes a two-element list. String.split drops trailing empty
        // strings, so a,b, also gives two elements.
        String[] _tmp = value.split(",");
        ArrayList<String> imageValues = new ArrayList<>(_tmp.length);
        imageValues.addAll(Arrays.asList(_tmp));
        return imageValues;
    }

    /**
     * Returns the labels for a mubox item as a list, in the order their codes appear in value.
     * Non-mubox items and a null value give an empty list, never null.
     */
    public List<String> getMuboxLabels() {
        List<String> temp = new ArrayList<>();
        if (getValidatorType() == 6) {
            if (value == null) {
                return temp;
            }
            List<String> options_mubox = new ArrayList<>();
            options_mubox.addAll(Arrays.asList(value.split(",")));
            for (int i = 0; i < options_mubox.size(); i++) {
                String value_mubox = options_mubox.get(i);
                String validator_enum = this.validator.replace("mubox:", "");
                String[] mapping_enum = validator_enum.split(",");
                for (String s1 : mapping_enum) {
                    String[] options = s1.split("=");
                    if (options.length >= 2) {
                        if (TextUtils.equals(value_mubox, options[0])) {
                            temp.add(options[1]);
                            break;
                        }
                    } else if (options.length >= 1) {
                        if (TextUtils.equals(value_mubox, options[0])) {
                            temp.add(options[0]);
                            break;
                        }
                    }
                }
            }
        }
        return temp;
    }

    /**
     * 将用户传入的数据根据类型格式化并赋值于 value
     *
     * @param formatTmp 显示格式的数据
     */
    public void setValueFromDisplay(String formatTmp) {
        // Works as the inverse of getDisplayValue: checkbox, enum and mubox map labels back to
        // codes, and all other types store the input as is.
        switch (getValidatorType()) {
            case 2:
                value = formatTmp;
                break;
            case 1:
                value = formatTmp;
                break;
            case 0:
                value = formatTmp;
                break;
            case 5:
                value = formatTmp;
                break;
            case 3: // checkbox
                // TextUtils.isEmpty treats null and "" alike, so both clear the answer to null.
                if (TextUtils.isEmpty(formatTmp)) {
                    value = null;
                    break;
                }
                if (TextUtils.equals(Locale.getDefault().getCountry(), Locale.CHINA.getCountry())) {
                    // Only the exact positive label for the current locale becomes Y. Any other
                    // text, including the other language's positive label, becomes N.
                    value = TextUtils.equals("是", formatTmp) ? "Y" : "N";
                } else {
                    value = TextUtils.equals("Yes", formatTmp) ? "Y" : "N";
                }
                break;
            case 4: // enum
                // A null input returns early and leaves the previous value in place, whereas
                // checkbox clears it.
                if (formatTmp == null) {
                    return;
                }
                StringBuilder sb_enum = new StringBuilder();
                String validator_enum = this.validator.replace("enum:", "");
                String[] mapping_enum = validator_enum.split(",");
                for (String s : mapping_enum) {
                    String[] options = s.split("=");
                    if (options.length >= 2) {
                        // Matches on the label side of each pair. Example: enum:1=Male,2=Female
                        // with input Female stores 2, and an unknown label stores an empty string.
                        if (TextUtils.equals(formatTmp, options[1])) {
                            sb_enum.append(options[0]);
                            break;
                        }
                    } else if (options.length >= 1) {
                        if (TextUtils.equals(formatTmp, options[0])) {
                            sb_enum.append(options[0]);
                            break;
                        }
                    }
                }
                value = sb_enum.toString();
                break;
            case 6: // mubox
                if (formatTmp == null) {
                    return;
                }
                List<String> options_mubox = new ArrayList<>();
                // Labels arrive comma-separated. Example: mubox:a=Red,b=Blue with input Blue,Red
                // stores b,a.
                options_mubox.addAll(Arrays.asList(formatTmp.split(",")));
                StringBuilder sb_mubox = new StringBuilder();
                for (int i = 0; i < options_mubox.size(); i++) {
                    String value_mubox = options_mubox.get(i);
                    validator_enum = this.validator.replace("mubox:", "");
                    mapping_enum = validator_enum.split(",");
                    for (String s1 : mapping_enum) {
                        String[] options = s1.split("=");
                        if (options.length >= 2) {
                            if (TextUtils.equals(value_mubox, options[1])) {
                                sb_mubox.append(options[0]);
                                // A comma follows each matched code except the one for the last
                                // input label.
                                if (i < options_mubox.size() - 1)
                                    sb_mubox.append(",");
                                break;
                            }
                        } else if (options.length >= 1) {
                            if (TextUtils.equals(value_mubox, options[0])) {
                                sb_mubox.append(options[0]);
                                if (i < options_mubox.size() - 1)
                                    sb_mubox.append(",");
                                break;
                            }
                        }
                    }
                }
                value = sb_mubox.toString();
                break;
            case 8:
                value = formatTmp;
                break;
            case 7:
                value = formatTmp;
                break;
            case 10:
                value = formatTmp;
                break;
            case 9:
                value = formatTmp;
                break;
            default:
                value = formatTmp;
                break;
        }
    }

    /**
     * Lists the labels a picker can offer. Enum and mubox give the label of each code=label pair,
     * or the bare entry when it has no =; checkbox gives the locale's two answers; other types
     * give an empty list.
     */
    public ArrayList<String> getOptions() {
        ArrayList<String> options = new ArrayList<>();
        if (getValidatorType() == 4) {
            String validator_enum = this.validator.replace("enum:", "");
            String[] mapping_enum = validator_enum.split(",");
            for (String s : mapping_enum) {
                String[] option = s.split("=");
                // Entries that split into more than two parts, such as a=b=c, are left out.
                if (option.length == 1) {
                    options.add(option[0]);
                } else if (option.length == 2) {
                    options.add(option[1]);
                }
            }
        } else if (getValidatorType() == 6) {
            String validator_mubox = this.validator.replace("mubox:", "");
            for (String s : validator_mubox.split(",")) {
                String[] option = s.split("=");
                if (option.length == 1) {
                    options.add(option[0]);
                } else if (option.length == 2) {
                    options.add(option[1]);
                }
            }
        } else if (getValidatorType() == 3) {
            if (TextUtils.equals(Locale.getDefault().getCountry(), Locale.CHINA.getCountry())) {
                options.add("是");
                options.add("否");
            } else {
                options.add("Yes");
                options.add("No");
            }
        } else {
            return options;
        }
        return options;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 对当前收集到的数据实施校验规则
     *
     * @param expression 设置的规则表达式
     * @return <b>true</b> 当符合设定规则时 <br/> <b>false</b> 当设定条件不成立或用户未输入时
     */
    public boolean matchesRule(String expression) {
        String val = value;
        // An unanswered item never satisfies a rule, whatever the expression.
        if (TextUtils.isEmpty(val)) return false;

        // Two-character operators are tested before their one-character prefixes. This keeps >=
        // from being read as > with a right side that starts with =.
        if (hasOperatorPrefix(expression, "~/", 2)) {
            // ~/ takes the rest as a Java regex that must match the whole value. Example:
            // ~/[0-9]{3} accepts 123 but not 1234.
            return val.matches(expression.substring(2));
        } else if (hasOperatorPrefix(expression, "<>", 2)) {
            return !TextUtils.equals(val, expression.substring(2));
        } else if (hasOperatorPrefix(expression, ">=", 2)) {
            String operatorRight = expression.substring(2);
            // Both sides are parsed as Float only when isNumeric accepts them; otherwise control
            // falls through to the plain equality at the end. Example: value 7 with >=5 gives
            // true, while value abc with >=5 compares abc to >=5 and gives false.
            if (isNumeric(val) && isNumeric(operatorRight)) {
                return Float.valueOf(val) >= Float.valueOf(operatorRight);
            }
        } else if (hasOperatorPrefix(expression, "<=", 2)) {
            String operatorRight = expression.substring(2);
            if (isNumeric(val) && isNumeric(operatorRight)) {
                return Float.valueOf(val) <= Float.valueOf(operatorRight);
            }
        } else if (hasOperatorPrefix(expression, ">", 1)) {
            String operatorRight = expression.substring(1);
            if (isNumeric(val) && isNumeric(operatorRight)) {
                return Float.valueOf(val) > Float.valueOf(operatorRight);
            }
        } else if (hasOperatorPrefix(expression, "<", 1)) {
            String operatorRight = expression.substring(1);
            if (isNumeric(val) && isNumeric(operatorRight)) {
                return Float.valueOf(val) < Float.valueOf(operatorRight);
            }
        } else if (hasOperatorPrefix(expression, "=", 1)) {
            return TextUtils.equals(expression.substring(1), val);
        }
        // Reached when the expression has no known operator, and when a numeric operator's sides
        // are not numeric. It compares the whole expression to value as text.
        return TextUtils.equals(expression, val);
    }

    /**
     * Accepts an optional minus sign, digits, and an optional fraction with at least one digit
     * after the dot. So 3 and -2.5 pass, while .5, 3. and 1e3 fail.
     */
    private boolean isNumeric(String s) {
        if (TextUtils.isEmpty(s)) return false;
        Pattern pattern = Pattern.compile("^(-?\\d+)(\\.\\d+)?");
        Matcher isNumber = pattern.matcher(s);
        return isNumber.matches();
    }

    /**
     * 判断运算表达式是否以关键词开头
     */
    private boolean hasOperatorPrefix(String expression, String keyword, int length) {
        // contains(keyword) runs first, which ensures expression is at least as long as keyword.
        // The substring call therefore stays in range whenever length equals keyword's length.
        return !TextUtils.isEmpty(expression) && !TextUtils.isEmpty(keyword)
                && expression.contains(keyword) && length >= 0
                && TextUtils.equals(keyword, expression.substring(0, length));
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * 去掉 validator 的前 6 个字符后解析为 {@link AnswerValue}
     */
    public AnswerValue parseAnswerValueFromValidator() {
        // StringBuilder.delete clamps its end to the length, so a validator of six or fewer
        // characters becomes an empty string before parsing. validator must be non-null for the
        // StringBuilder constructor.
        Gson gson = new Gson();
        StringBuilder sb = new StringBuilder(validator);
        sb.delete(0, 6);
        return gson.fromJson(sb.toString(), AnswerValue.class);
    }

    /**
     * 去掉 validator 的前 7 个字符后解析为 {@link ValueModule}
     */
    public ValueModule parseValueModule() {
        // Removes seven characters instead of six. The remainder must be JSON with module and
        // values keys for ValueModule's fields to be filled.
        Gson gson = new Gson();
        StringBuilder sb = new StringBuilder(validator);
        sb.delete(0, 7);
        return gson.fromJson(sb.toString(), ValueModule.class);
    }

    /**
     * 将字段{@link #value}解析为 {@link AnswerValue}
     */
    public AnswerValue parseAnswerValue() {
        Gson gson = new Gson();
        // Parses value itself, so it suits items whose answer was stored as AnswerValue JSON. Gson
        // leaves any absent key null.
        return gson.fromJson(value, AnswerValue.class);
    }

    /**
     * 仅用于 record 型（否则抛出异常）：{@link #value} 中所有字段都有值时返回 true，
     * 任一字段为空或解析失败时返回 false
     */
    public boolean hasRecordValue() {
        if (getValidatorType() != 9) {
            throw new IllegalArgumentException("validator is not record");
        }
        if (StringUtils.isEmpty(value)) return false;
        try {
            // Example: {"a":"1","b":""} returns false at key b, and {"a":"1"} returns true. {}
            // also returns true, because the loop never runs.
            JSONObject recordObject = new JSONObject(value);
            Iterator<String> iterator = recordObject.keys();
            while (iterator.hasNext()) {
                if (StringUtils.isEmpty(recordObject.getString(iterator.next()))) {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 仅用于 record 型（否则抛出异常）：{@link #value} 中存在有值的字段时返回 true，
     * 全部为空或解析失败时返回 false
     */
    public boolean isRecordBlank() {
        if (getValidatorType() != 9) {
            throw new IllegalArgumentException("validator is not record");
        }
        if (StringUtils.isEmpty(value)) return false;
        try {
            // Example: {"a":"","b":"2"} returns true at b, while {"a":""} and {} return false.
            JSONObject recordObject = new JSONObject(value);
            Iterator<String> iterator = recordObject.keys();
            while (iterator.hasNext()) {
                if (!StringUtils.isEmpty(recordObject.getString(iterator.next()))) {
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
