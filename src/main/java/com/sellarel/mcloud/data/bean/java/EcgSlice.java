package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class EcgSlice implements java.io.Serializable {
}
