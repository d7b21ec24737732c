/*
 * Turns an object's annotated fields into request parameters and fills them back from an answer,
 * using reflection. assembleMap collects the values, and assembleJson and assembleParams both
 * build on it, turning its checked exceptions into IllegalStateException. unPack from JSON first
 * copies the answer into a map and then takes the map path. Both directions name fields through
 * nameOf, so a parameter goes out and comes back under the same key.
 */
package com.sellarel.mcloud.data.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A request whose parameters are its fields marked with {@link RestParam}, sent under the
 * annotation's field_name (the field's own name when that is empty). An answer is read back into
 * the same fields by unPack.
 */
public class AbstractRequestAssembler implements RequestAssembler<String, Object>, java.io.Serializable {

    /**
     * The marked fields of this class and its superclasses that hold a value. A required field
     * without one fails with an IllegalAccessException naming it.
     */
    @Override
    public HashMap<String, Object> assembleMap() throws IllegalAccessException {
        HashMap<String, Object> params = new HashMap<>();
        // Walks from the runtime class up to, but not including, Object, so subclass fields come
        // first; a superclass field that maps to the same name is put later and its value wins.
        for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                RestParam param = field.getAnnotation(RestParam.class);
                if (param == null) {
                    continue;
                }
                field.setAccessible(true);
                // Static fields are read without an instance.
                Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null : this);
                // A null value is left out of the map; it is an error only for a required field.
                if (value == null) {
                    if (param.required()) {
                        throw new IllegalAccessException("required parameter missing: " + nameOf(field, param));
                    }
                    continue;
                }
                params.put(nameOf(field, param), value);
            }
        }
        return params;
    }

    @Override
    public JSONObject assembleJson() {
        try {
            return new JSONObject(assembleMap());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * The parameters as a form body: name=value pairs, URL-encoded, joined by '&'.
     */
    @Override
    public String assembleParams() {
        StringBuilder builder = new StringBuilder();
        try {
            // Pairs follow HashMap order, not field order. URLEncoder turns a space into '+', so
            // {"name": "a b"} gives name=a+b.
            for (Map.Entry<String, Object> param : assembleMap().entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (IllegalAccessException | UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so in practice only a missing required
            // field ends up here.
            throw new IllegalStateException(e.getMessage(), e);
        }
        return builder.toString();
    }

    /**
     * Sets each marked field whose name the answer holds; other keys are ignored.
     */
    @Override
    public void unPack(JSONObject json) {
        if (json == null) {
            return;
        }
        HashMap<String, Object> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                values.put(key, json.get(key));
            } catch (JSONException e) {
                // keys() only lists present keys
            }
        }
        unPack(values);
    }

    @Override
    public void unPack(HashMap<String, Object> map) {
        if (map == null) {
            return;
        }
        for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                RestParam param = field.getAnnotation(RestParam.class);
                int modifiers = field.getModifiers();
                // Static and final fields are never written, even when the answer names them.
                if (param == null || Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                Object value = map.get(nameOf(field, param));
                // A missing key or a JSON null leaves the field as it was.
                if (value == null || value == JSONObject.NULL) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    // convert can throw NumberFormatException, which is an
                    // IllegalArgumentException, so unparsable text is skipped just like a value of
                    // the wrong type.
                    field.set(this, convert(value, field.getType()));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    // a value of another type than the field's is left out
                }
            }
        }
    }

    private static String nameOf(Field field, RestParam param) {
        return param.field_name().isEmpty() ? field.getName() : param.field_name();
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            return String.valueOf(value);
        }
        // Numbers are narrowed to the field's numeric type: 3.7 into an int field gives 3. Other
        // targets, such as boolean, fall through.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
        }
        // Text is parsed only for primitive fields: "12" into an int field gives 12, but into an
        // Integer field it stays a String and field.set rejects it.
        if (value instanceof String && type != String.class && type.isPrimitive()) {
            String text = (String) value;
            if (type == int.class) {
                return Integer.parseInt(text);
            } else if (type == long.class) {
                return Long.parseLong(text);
            } else if (type == float.class) {
                return Float.parseFloat(text);
            } else if (type == double.class) {
                return Double.parseDouble(text);
            } else if (type == boolean.class) {
                return Boolean.parseBoolean(text);
            }
        }
        // Anything else is passed through unchanged, for field.set to accept or reject.
        return value;
    }
}
