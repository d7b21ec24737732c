package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class WeChatPayOrder implements java.io.Serializable {
}
