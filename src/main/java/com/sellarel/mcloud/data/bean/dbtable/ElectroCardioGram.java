package com.sellarel.mcloud.data.bean.dbtable;

/**
 * The ECG measurement kind as the measure modules name it. Its recordings are {@link Record}s
 * and are stored in Record's table; this class has no table of its own.
 */
public class ElectroCardioGram extends Record {

	private static final long serialVersionUID = 1L;
}
