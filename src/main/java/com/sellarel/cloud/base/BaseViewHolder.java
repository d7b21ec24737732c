package com.sellarel.cloud.base;

import android.view.View;

/**
 * Holder of a list row's views, kept as the row's tag. init looks the views up once; the adapter
 * then fills the row from an item each time it is shown. Subclasses call super.fillFromItem first.
 */
public abstract class BaseViewHolder {

	private Object item;

	public BaseViewHolder(View view) {
		init(view);
	}

	/** Finds the row's views. */
	public abstract void init(View view);

	/** Shows the item in the row. */
	public void fillFromItem(Object item) {
		this.item = item;
	}

	/** Shows the item in the row; extra is what the adapter passes beside it. */
	public void fillFromItem(Object item, Object extra) {
		fillFromItem(item);
	}

	/** The row left the screen: the item is let go. */
	public void recycle() {
		item = null;
	}
}
