package com.sellarel.mcloud.data.bean.dbtable;


/** SHELL */
public class Medication implements java.io.Serializable {
}
