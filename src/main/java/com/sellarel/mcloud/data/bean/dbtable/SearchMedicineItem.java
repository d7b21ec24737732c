package com.sellarel.mcloud.data.bean.dbtable;


/** SHELL */
public class SearchMedicineItem implements java.io.Serializable {
}
