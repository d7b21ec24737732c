package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class VRG implements java.io.Serializable {
}
