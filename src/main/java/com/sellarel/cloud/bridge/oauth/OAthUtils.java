/*
 * Static helpers for the OAuth parameter classes: a pass-through sign step, a seconds-based
 * timestamp, and reflection routines. The reflection routines walk a parameter object's public
 * fields and act only on those carrying AuthParamField. toJSONObject copies each non-null
 * annotated value, as text, under its annotation name, and isReady runs the same scan to decide
 * whether the object can be used.
 */
package com.sellarel.cloud.bridge.oauth;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.sellarel.cloud.bridge.annotation.AuthParamField;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 *
 * 说明： OAth 实用类
 */
class OAthUtils {

    private final static StringBuffer LETTER_SEQUENCE = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");


    /**
     * 签名入口，当前原样返回传入的认证
     *
     * @return 传入的认证
     */
    @SuppressWarnings("unused")
    public static JSONObject sign(String timestamp, JSONObject jsonObject) {
        return jsonObject;
    }


    /**
     * 获取同步时间戳
     */
    public static String getTimestamp() {
        // Whole seconds since the epoch, truncated by integer division: 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS);
    }


    /**
     * @see {@link #toJSONObject(OAuthParamBase, boolean)}
     */
    public static <T extends OAuthParamBase> JSONObject toJSONObject(T authParam) {
        // Shortcut that passes true for signed.
        return toJSONObject(authParam, true);
    }

    /**
     * 将{@link OAuthParamBase}转换为{@link JSONObject}
     *
     * @param authParam 被授权的参数
     * @param signed    是否经过签名
     * @return Jsonfy后的被授权参数
     */
    public static <T extends OAuthParamBase> JSONObject toJSONObject(T authParam, boolean signed) {
        // Stays null until the first annotated field is found, so an object with no annotated
        // public fields yields null rather than an empty object.
        JSONObject jsonObject = null;
        if (authParam == null) {
            return null;
        }
        // getFields lists public fields only, including inherited ones, so private or protected
        // fields are never serialized.
        Field[] fields = authParam.getClass().getFields();
        for (Field field : fields) {
            AuthParamField annotation = field.getAnnotation(AuthParamField.class);
            if (annotation == null) {
                continue;
            }
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            try {
                Object value = field.get(authParam);
                if (value != null) {
                    // toString is used for any field type, so a numeric field holding 5 becomes
                    // "5"; null values are omitted.
                    jsonObject.put(annotation.name(), value.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * 检查被授权参数的准备情况
     *
     * @param authParam 被检测的被授权参数
     * @param <T>       必须是{#OAuthParamBase}的实现者
     * @return 返回被授权参数是否准备完毕
     */
    public static <T extends OAuthParamBase> boolean isReady(T authParam) {
        // authParam must not be null here, unlike in toJSONObject.
        Field[] fields = authParam.getClass().getFields();
        for (Field field : fields) {
            AuthParamField annotation = field.getAnnotation(AuthParamField.class);
            if (annotation == null) {
                continue;
            }
            try {
                Object value = field.get(authParam);
                if (value != null) {
                    boolean required = annotation.required();
                    String name = annotation.name();
                    if (!required && TextUtils.isEmpty(name)) {
                        return false;
                    }
                }
            } catch (Exception e) {
                // A field that cannot be read is logged and skipped and does not make the result
                // false.
                e.printStackTrace();
            }
        }
        return true;
    }
}
