/*
 * Base RecyclerView holder that keeps the item view's Context and forwards taps on the whole item
 * view to the subclass's onItemClick; subclasses fill their views in bind.
 */
package com.sellarel.cloud.home.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public abstract void bind(T t);

    public abstract void onItemClick(View v);

    private Context context;

    public BaseViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // The listener is set once here, so it stays on the view through recycling, and each click
        // sees whatever the latest bind left in the holder's fields.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    protected TextView findTextView(View itemView, int resId) {
        return (TextView) itemView.findViewById(resId);
    }

    protected void bindText(TextView textView, String strings) {
        textView.setText(strings);
    }
}
