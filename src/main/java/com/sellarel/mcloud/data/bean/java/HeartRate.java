package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class HeartRate implements java.io.Serializable {
}
