/*
 * Holds a template's name and type string from the modules response; KarteModuleBundle pairs the
 * requested int type with its modules so both travel as one Serializable intent extra.
 */
package com.sellarel.cloud.karte.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class KarteModule implements Serializable {
    public static final String TAG = KarteModule.class.getSimpleName();

    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public String type;

    public static class KarteModuleBundle implements Serializable {
        public int type;
        public List<KarteModule> modules;
    }
}
