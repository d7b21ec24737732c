package com.sellarel.mcloud.data.bean.dbtable;


/** SHELL */
public class CommonResultDetailRecoReadingItem implements java.io.Serializable {
}
