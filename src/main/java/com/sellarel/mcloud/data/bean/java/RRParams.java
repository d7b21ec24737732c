package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class RRParams implements java.io.Serializable {
}
