package com.sellarel.cloud.archive.factor.model;

import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

/**
 * One kind of check report the archive offers: its code (the value_type of the records and the id
 * of the module showing them), its icon, and its name, looked up by the code.
 */
public class CheckItemInfo {

    private final String code;
    private final int icon;

    public CheckItemInfo(String code, int icon) {
        this.code = code;
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    /** The module id for this kind: its code. */
    public String getId() {
        return code;
    }

    /** The value_type records of this kind are saved under: its code. */
    public String getType() {
        return code;
    }

    public int getIcon() {
        return icon;
    }

    /** The shown name of the kind; the code itself when no name is known for it. */
    public String getName() {
        String name = CheckListFactor.getTypeName(code);
        return name == null ? code : name;
    }
}
