package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class MeasureStatistical implements java.io.Serializable {
}
