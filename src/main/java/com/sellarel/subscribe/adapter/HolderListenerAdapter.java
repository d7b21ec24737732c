/*
 * Base RecyclerView adapter that keeps one item click listener, set through setListener, in a
 * protected field for subclasses.
 */
package com.sellarel.subscribe.adapter;

import android.support.v7.widget.RecyclerView;

import com.sellarel.widget.BaseItemHolder;

/**
 * 带有内部监听的Adapter型
 */
public abstract class HolderListenerAdapter<V extends BaseItemHolder> extends RecyclerView.Adapter<V> {

	protected BaseItemHolder.ItemClickListener listener;

	public void setListener(BaseItemHolder.ItemClickListener l) {
		this.listener = l;
	}

}
