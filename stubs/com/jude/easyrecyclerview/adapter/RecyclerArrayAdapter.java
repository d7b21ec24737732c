/*
 * Stand-in for the list adapter of the "easyrecyclerview" UI library (not served by a registry):
 * a RecyclerView adapter over a list of items, with an optional "more" row after the last one.
 * When that row comes into view the more listener is asked to load the next page; a page that
 * adds nothing ends the paging until the list is cleared.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    private static final int TYPE_MORE = -100;

    private final List<T> data = new ArrayList<>();
    private int moreLayout;
    private OnMoreListener moreListener;
    private boolean moreEnded;
    private boolean loadingMore;

    public RecyclerArrayAdapter(Context context) {
    }

    /** Makes the holder of a row of the given type. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setMore(int layoutRes, OnMoreListener listener) {
        moreLayout = layoutRes;
        moreListener = listener;
    }

    public List<T> getAllData() {
        return new ArrayList<>(data);
    }

    public void addAll(Collection<? extends T> items) {
        if (loadingMore && (items == null || items.isEmpty())) {
            moreEnded = true;
        }
        loadingMore = false;
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        moreEnded = false;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void update(T item, int position) {
        data.set(position, item);
        notifyItemChanged(position);
    }

    /** Rows before the items; this adapter has none. */
    public int getHeaderCount() {
        return 0;
    }

    private boolean showsMore() {
        return moreListener != null && !moreEnded && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return data.size() + (showsMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? TYPE_MORE : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            View more = LayoutInflater.from(parent.getContext()).inflate(moreLayout, parent, false);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
            return new BaseViewHolder<T>(more);
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_MORE) {
            if (!loadingMore) {
                loadingMore = true;
                moreListener.onMoreShow();
            }
            return;
        }
        holder.setData(data.get(position));
    }
}
