/*
 * Serves a ChatMessageList cache to a list view, one entry per position. Subclasses pick a view
 * type for each entry and build the row view. The base class then fills the row through the
 * BaseViewHolder stored as the view's tag. Until setCache is called, the count is 0 and entries
 * are null. As an Observer, it refreshes the list whenever an observable it is registered with
 * notifies it.
 */
package com.sellarel.cloud.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.framework.data.tree.BasePagingEntry;
import com.sellarel.mcloud.cache.ChatMessageList;

import java.util.Observable;
import java.util.Observer;

public abstract class PagingListCacheAdapter<T extends BaseIdDatabaseObject, S extends BasePagingEntry<S>, C extends ChatMessageList<T, S>>
		extends BaseAdapter
implements Observer{

	/**
	 * The cache may stay null until setCache is called, and every read first checks it through
	 * hasCache or a null test.
	 */
	protected C cache;

	protected Context context;

	public PagingListCacheAdapter(Context context) {
		this.context = context;
	}

	public void setCache(C cache) {
		// Swapping the cache does not call notifyDataSetChanged, so the list shows the new data
		// only after the next notify.
		this.cache = cache;
	}
	@Override
	public int getCount() {
		if (!hasCache())
			return 0;
		return cache.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getEntry(arg0);
	}

	public T getEntry(int arg0) {
		if (!hasCache())
			return null;
		// Without a cache this returns null, and getItem passes that null on.
		return cache.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The full long id is returned.
		return getEntry(arg0).getId().longValue();
	}

	/**
	 * Adapter是否拥有了缓存的代理。
	 */
	private boolean hasCache() {
		if (cache == null) {
			// This logs at debug level on every call that finds no cache, including each getCount.
			Logger.d(getClass().getSimpleName(), "-->cache is null");
			return false;
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The convertView passed in is discarded: createView builds a new view on every call, and
		// it must set a BaseViewHolder as the tag for bindView to use.
		convertView = createView(getItemViewType(position), position);
		bindView(convertView, getEntry(position));
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// When there is no cache or the entry is null, the call falls back to BaseAdapter's
		// default type, 0.
		if (cache != null) {
			T t = cache.get(position);
			if (t != null) {
				return getViewType(t);
			}
		}
		return super.getItemViewType(position);
	}

	public abstract int getViewType(T t);

	public abstract View createView(int type, int position);

	@SuppressWarnings("unchecked")
	public void bindView(View convertView, Object item) {
		// The tag must be the BaseViewHolder set by createView, or this cast throws
		// ClassCastException.
		BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
		holder.fillFromItem(item);
	}

	@Override
	public void update(Observable observable, Object data) {
		// java.util.Observable calls update on the thread that ran notifyObservers.
		notifyDataSetChanged();
	}

}
