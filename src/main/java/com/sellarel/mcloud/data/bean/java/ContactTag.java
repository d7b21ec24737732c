package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class ContactTag implements java.io.Serializable {
}
