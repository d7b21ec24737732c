package com.sellarel.mcloud.data.bean.dbtable;


/** SHELL */
public class CommonResultDetailRecoReading implements java.io.Serializable {
}
