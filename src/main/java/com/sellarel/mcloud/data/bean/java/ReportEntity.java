package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class ReportEntity implements java.io.Serializable {
}
