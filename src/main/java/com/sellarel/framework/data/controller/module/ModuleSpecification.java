/*
 * Describes one device module for an account and turns a server answer's module array into a list
 * of these descriptions with Gson. sortIndex is the single sort position: setOrderInCategory
 * writes it together with orderInCategory, setSortIndex overrides it afterwards, and getOrder
 * reads it. properties holds free-form text settings, and clone copies that map so that a copy can
 * be changed without touching the original.
 */
package com.sellarel.framework.data.controller.module;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sellarel.framework.net.JsonTaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One module's configuration for an account: which device module it is, whether it is shown, its
 * order and settings. Sent to and read from the server as JSON (Gson, field names as keys).
 */
public class ModuleSpecification implements Cloneable {

    /** Device id name of the module, e.g. "BloodPressureID". */
    private String moduleId;
    private String className;
    private String packageName;
    private String downloadLink;
    /**
     * Group index; BaseSpecificationController puts a negative category into group 0.
     */
    private int category;
    private int orderInCategory;
    /** Position chosen by the user; sorts the modules. */
    private int sortIndex;
    /**
     * A new specification starts as DISPLAY.
     */
    private ModuleVisibility visibility = ModuleVisibility.DISPLAY;
    /** Settings as one character per position (see DeviceSetting). */
    private String defaultSetting;
    private String protocol;
    private String version;
    /**
     * Initialised so that putProperty and getProperty work on a new object.
     */
    private HashMap<String, String> properties = new HashMap<String, String>();

    /**
     * The specifications in a server answer's "modules" array; null when there is none.
     */
    public static List<ModuleSpecification> parseSpecifications(JsonTaskResult result) {
        // A null result, an answer that is not a JSON object, or one without a "modules" array all
        // give null.
        JSONObject json = result == null ? null : result.getJsonObject();
        JSONArray modules = json == null ? null : json.optJSONArray("modules");
        if (modules == null) {
            return null;
        }
        try {
            List<ModuleSpecification> list = new Gson().fromJson(modules.toString(),
                    new TypeToken<List<ModuleSpecification>>() {
                    }.getType());
            // A null from Gson becomes an empty list, so a null return means only that nothing
            // usable came back.
            return list == null ? new ArrayList<ModuleSpecification>() : list;
        } catch (JsonSyntaxException e) {
            // An array that Gson cannot map returns null, just like a missing one.
            return null;
        }
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getOrderInCategory() {
        return orderInCategory;
    }

    public void setOrderInCategory(int orderInCategory) {
        this.orderInCategory = orderInCategory;
        // Setting the order within the category also resets the user's position: after
        // setSortIndex(7), setOrderInCategory(2) makes getOrder() return 2, so a user position
        // must be set after this call.
        this.sortIndex = orderInCategory;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * The position the modules are sorted by.
     */
    public int getOrder() {
        return sortIndex;
    }

    public ModuleVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(ModuleVisibility visibility) {
        this.visibility = visibility;
    }

    public String getDefaultSetting() {
        return defaultSetting;
    }

    public void setDefaultSetting(String defaultSetting) {
        this.defaultSetting = defaultSetting;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void putProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Replaces all properties; null clears them.
     */
    public void setExtra(Map<String, String> extra) {
        // The map is copied, so later changes to the caller's map do not reach this object.
        properties = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
    }

    @Override
    public Object clone() {
        try {
            ModuleSpecification copy = (ModuleSpecification) super.clone();
            // super.clone shares every field; the map is copied so that putProperty on the copy
            // leaves the original's properties unchanged.
            copy.properties = new HashMap<String, String>(properties);
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return moduleId + "[" + visibility + ", " + sortIndex + "]";
    }
}
