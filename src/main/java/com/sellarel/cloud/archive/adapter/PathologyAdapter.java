/*
 * Shows the entries a MultiValueCache keeps under one key as dated rows, and as an Observer
 * redraws when that cache reports a change. setData supplies the cache, key and optional empty
 * view, and it must run before the list is counted, because getItemCount reads the cache directly.
 * A row click opens PathologyDetalActivity for the factor bound to that row.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.archive.PathologyDetalActivity;
import com.sellarel.cloud.archive.holder.ArchiveViewHolder;
import com.sellarel.framework.data.cache.MultiValueCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.text.ParseException;
import java.util.Observable;
import java.util.Observer;

public class PathologyAdapter extends RecyclerView.Adapter<ArchiveViewHolder> implements Observer {
    private Context context;
    private MultiValueCache dataSet;
    private String key;
    /**
     * Shown only while the key has no entries, checked after each redraw.
     */
    private View emptyView;

    public PathologyAdapter(Context context) {
        this.context = context;
    }

    public void setData(MultiValueCache dataSet, String key, View emptyView) {
        this.dataSet = dataSet;
        this.key = key;
        this.emptyView = emptyView;
    }

    @Override
    public void onBindViewHolder(ArchiveViewHolder holder, int position) {
        holder.bindItem(position, dataSet.listFor(key).get(position));
    }

    @Override
    public ArchiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PathologyViewHolder viewHolder = new PathologyViewHolder(LayoutInflater.from(context).inflate(R.layout.list_pathology_item, parent, false));
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return dataSet.sizeOf(key);
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // 数据可能存在非主线程变更的，notifyDatasetChanged必须要在主线程中进行
        if (Looper.getMainLooper() == Looper.myLooper()) {
            notifyDataSetChanged();
            if (emptyView != null && dataSet != null) {
                if (dataSet.sizeOf(key) == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } else {
            // A change told from another thread is refreshed on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This second call runs on the main thread, so it takes the redraw branch.
                    update(observable, data);
                }
            });
        }
    }

    public static class PathologyViewHolder extends ArchiveViewHolder {

        private TextView dateText;
        /**
         * Set by bindItem and read by the click listener, so a reused holder opens the factor it
         * currently shows.
         */
        private CheckListFactor factor;

        public PathologyViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            // The listener is attached once per holder rather than on each bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PathologyDetalActivity.start(v.getContext(), factor, true);
                }
            });
        }

        @Override
        public void bindItem(int position, Object item) {
            factor = (CheckListFactor) item;
            // A date that does not parse is logged, and the date text shows "--".
            try {
                dateText.setText(formatDate(factor.getValueDate()));
            } catch (ParseException e) {
                e.printStackTrace();
                dateText.setText("--");
            }
        }

        /**
         * Parses with the stored value format and prints in the display format; a parse failure is
         * left for bindItem to handle.
         */
        public String formatDate(String date) throws ParseException {
            return DateUtils.DATE_FORMAT.format(DateUtils.VALUE_DATE_FORMAT.parse(date));
        }
    }
}
