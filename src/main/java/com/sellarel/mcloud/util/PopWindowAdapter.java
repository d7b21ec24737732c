/*
 * Feeds an array of text items into a RecyclerView list, drawing the checked item in a highlight
 * color and the rest in black, and reports a tapped row's position to the listener set on the
 * adapter. setItems replaces the array and refreshes the list; with no items the list is empty.
 */
package com.sellarel.mcloud.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.mcloud_framework.R;

class PopWindowAdapter extends RecyclerView.Adapter<PopWindowAdapter.ViewHolder> {
    /**
     * One row of the list: its text and whether it is shown as selected; only the checked flag can
     * change after creation.
     */
    static class PopItem {
        private String text;
        private boolean checked;

        public PopItem(String text, boolean checked) {
            this.text = text;
            this.checked = checked;
        }

        public String getText() {
            return text;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    private Context context;
    private ListPopWindow.ItemClickListener listener;
    private PopItem[] items;

    public void setListener(ListPopWindow.ItemClickListener listener) {
        this.listener = listener;
    }

    public PopWindowAdapter(Context context) {
        this.context = context;
    }

    public void setItems(PopItem[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder vh = new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pop_window_item, viewGroup, false));
        return vh;
    }


    /**
     * The listener and position are copied into the holder on each bind, because a recycled holder
     * must report the row it now shows; a listener set later reaches a row only once it is bound
     * again.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.textView.setText(items[i].getText());
        viewHolder.textView.setTextColor(items[i].isChecked() ? Color.parseColor("#1ccbca") : Color.parseColor("#000000"));
        viewHolder.listener = listener;
        viewHolder.position = i;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public ListPopWindow.ItemClickListener listener;
        public TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv);
            // The click handler is installed once per holder and reads position and listener when
            // the click happens.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(position);
                    }
                }
            });
        }

    }
}
