package com.sellarel.mcloud.data.bean.dbtable;


/** SHELL */
public class RuleItem implements java.io.Serializable {
}
