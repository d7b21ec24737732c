package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class Event implements java.io.Serializable {
}
