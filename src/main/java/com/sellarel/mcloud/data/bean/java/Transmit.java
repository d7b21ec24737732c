package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class Transmit implements java.io.Serializable {
}
