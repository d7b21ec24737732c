/*
 * Code and label pair with getters only, observable for data binding and serializable.
 */
package com.sellarel.subscribe.model;

import android.databinding.BaseObservable;

import java.io.Serializable;

public class TextItem extends BaseObservable implements ModelItem<TextItem>, Serializable {

	private String code;
	private String label;

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
