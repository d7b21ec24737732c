/*
 * Implements Map by delegating every operation to one private HashMap, so subclasses store all
 * their fields as string keys and values. get, put and remove forward to getValue, setValue and
 * removeValue, which subclasses call directly. buildUrl joins a gateway prefix and an action with
 * the query pairs each subclass supplies through buildExtras.
 */
package com.sellarel.cloud.bridge.data;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 描述：终端与第三方协同的基类
 *
 */
abstract class ParamMap implements Serializable,Map<String, String> {
    private HashMap<String, String> values = new HashMap<>();

    @Override
    public void clear() {
        values.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return values.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return values.containsValue(value);
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        // Returns the HashMap's live view, so removing through it, or through keySet and values,
        // changes this map.
        return values.entrySet();
    }

    @Override
    public String get(Object key) {
        return getValue(key);
    }

    public String getValue(Object key) {
        return values.get(key);
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return values.keySet();
    }

    @Override
    public String put(String key, String value) {
        return setValue(key, value);
    }

    /**
     * Returns the previous value for the key, or null when there was none; null keys and values
     * are accepted as HashMap allows.
     */
    public String setValue(String key, String value) {
        return values.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
        values.putAll(map);
    }

    public String remove(Object key) {
        return removeValue(key);
    }

    public String removeValue(Object key) {
        return values.remove(key);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public Collection<String> values() {
        return values.values();
    }

    @Override
    public String toString() {
        return values.toString();
    }

    /**
     * Pairs are appended in the map's insertion order and the trailing "&" is removed. Prefix "P",
     * action "A" and extras code=1, message=ok give "PA?code=1&message=ok". Null extras or an
     * empty map leave the result ending in "?".
     */
    public String buildUrl(String gateWayPrefix, String action) {
        StringBuffer stringBuffer = new StringBuffer(gateWayPrefix + action + "?");
        LinkedHashMap<String, String> extras = buildExtras();
        if (extras == null) {
            return stringBuffer.toString();
        }
        for (Entry<String, String> entry : extras.entrySet()) {
            stringBuffer.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // After an empty extras map the last character is "?", so nothing is trimmed.
        if (stringBuffer.charAt(stringBuffer.length() - 1) == '&') {
            stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "");
        }
        return stringBuffer.toString();
    }

    public abstract LinkedHashMap<String, String> buildExtras();
}
