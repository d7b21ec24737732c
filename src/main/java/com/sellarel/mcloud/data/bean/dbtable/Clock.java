package com.sellarel.mcloud.data.bean.dbtable;

import com.sellarel.framework.data.bean.BaseIdDatabaseContent;

/** SHELL */
public class Clock extends BaseIdDatabaseContent<String> implements java.io.Serializable {
}
