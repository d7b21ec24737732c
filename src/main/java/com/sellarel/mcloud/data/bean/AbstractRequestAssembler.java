package com.sellarel.mcloud.data.bean;


/** SHELL */
public class AbstractRequestAssembler implements java.io.Serializable {
}
