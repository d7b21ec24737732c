package com.sellarel.mcloud.data.bean.java;


/** SHELL */
public class MachineState implements java.io.Serializable {
}
