package com.sellarel.mcloud.data.bean.dbtable;

import java.io.Serializable;

/**
 * The grade a rule gives a measurement: its state (0 normal, higher numbers worse).
 */
public class RuleItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int state;

	public RuleItem(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
