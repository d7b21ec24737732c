/*
 * Defines an ORMLite-mapped cache row that holds a sync id, a type, a sub-type and a free value
 * string, with the payload kept as UTF-8 encoded JSON bytes. Either save method turns an object
 * into JSON with Gson and stores its bytes in the json column. getString decodes those bytes back
 * to text, and convert parses that text into an object. The NAME_FIELD constants name the columns
 * used by the field annotations, and the TYPE constants are values for the type column.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;

import java.io.UnsupportedEncodingException;

public class CacheData extends BaseIdDatabaseObject {

    @DatabaseField(columnName = CacheData.NAME_FIELD_SYNC_ID, dataType = DataType.INTEGER)
    private int syncId;

    @DatabaseField(columnName = CacheData.NAME_FIELD_TYPE, dataType = DataType.STRING)
    private String type;

    @DatabaseField(columnName = CacheData.NAME_FIELD_SUB_TYPE, dataType = DataType.STRING)
    private String subType;

    @DatabaseField(columnName = CacheData.NAME_FIELD_VALUE1, dataType = DataType.STRING)
    private String value1;

    /**
     * Stored as raw bytes rather than text; the save methods always fill it with UTF-8 encoded
     * JSON.
     */
    @DatabaseField(columnName = CacheData.NAME_FIELD_JSON, dataType = DataType.BYTE_ARRAY)
    private byte[] json;

    /**
     * ORMLite builds rows through this no-argument constructor before filling the annotated
     * fields.
     */
    public CacheData() {

    }

    public CacheData(int syncId, String type, String subType, String value1, byte[] json) {
        this.syncId = syncId;
        this.type = type;
        this.subType = subType;
        this.value1 = value1;
        this.json = json;
    }

    public int getSyncId() {
        return syncId;
    }

    public void setSyncId(int syncId) {
        this.syncId = syncId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public byte[] getJson() {
        return json;
    }

    public void setJson(byte[] json) {
        this.json = json;
    }

    /**
     * Returns null when no payload is stored; UTF-8 is a charset every Java platform must support,
     * so the catch branch is not expected to run.
     */
    public String getString() {
        String resultStr = null;
        byte[] cacheJson = getJson();
        if (cacheJson != null) {
            try {
                resultStr = new String(cacheJson, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }

    public void setCaheData(byte[] json) {
        this.json = json;
    }

    /**
     * Yields null for a null row, for a missing or empty payload, and for any parse failure, since
     * every exception is swallowed; the result type is the T inferred at the call site.
     */
    public static <T> T convert(CacheData cacheData) {
        T recipe = null;
        if (cacheData != null && !TextUtils.isEmpty(cacheData.getString())) {
            try {
                recipe = new Gson().fromJson(cacheData.getString(), new TypeToken<T>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return recipe;
    }

    /**
     * Updates and returns the same row; a null object, or a failed serialization, leaves the
     * existing payload untouched.
     */
    public static CacheData save(CacheData cacheData, Object recipe) {

        if (recipe != null) {
            try {
                cacheData.setCaheData(new Gson().toJson(recipe).getBytes("UTF-8"));
            } catch (Exception e) {

            }
        }
        return cacheData;
    }

    /**
     * Unlike the static form there is no null check: Gson writes null as the text "null", which
     * convert later parses back to null.
     */
    public void save(Object recipe) {
        try {
            setCaheData(new Gson().toJson(recipe).getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    /**
     * Values for the type column that tell cached payload kinds apart; the SUB_TYPE value goes in
     * the sub-type column.
     */
    public static final String TYPE_HOMEPAGE_MODULE_RESPONSE = "homepage_module_response";
    public static final String TYPE_SERVICE_LIST = "service_list";
    public static final String TYPE_MEDICATION_SEARCH = "medication_search";

    public static final String SUB_TYPE_MEDICATION_SEARCH_RECENT = "medication_search_recent";

    public static final String TYPE_HEMODIALYSIS_RECIPE = "hemodialysis_recipe";

    /**
     * Column names shared by the field annotations above and by any query that filters on these
     * columns.
     */
    public static final String NAME_FIELD_SYNC_ID = "cache_sync_id";
    public static final String NAME_FIELD_TYPE = "cache_type";
    public static final String NAME_FIELD_SUB_TYPE = "cache_sub_type";
    public static final String NAME_FIELD_VALUE1 = "cache_value1";
    public static final String NAME_FIELD_JSON = "cache_json";
}
