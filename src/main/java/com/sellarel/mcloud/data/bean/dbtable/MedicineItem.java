package com.sellarel.mcloud.data.bean.dbtable;


/** SHELL */
public class MedicineItem implements java.io.Serializable {
}
