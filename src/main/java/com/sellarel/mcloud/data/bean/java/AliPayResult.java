package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class AliPayResult implements java.io.Serializable {
}
