/*
 * Renders hemodialysis records as table rows whose cells sit in a horizontal scroll view, and
 * keeps every row and an optional header at the same horizontal offset. All row scroll views share
 * one listener. When any row moves, the new offset is stored in scrollX and pushed to each
 * registered holder and to the header. Binding turns each record's fields into cell text, with
 * "--" for missing values. A tap on the content or time area opens that record's detail through
 * the measure module.
 */
package com.sellarel.cloud.measure.hemodialysis.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.extraneal.widget.CallbackScrollView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;
import com.sellarel.mcloud.databinding.ItemHemodialysisTableBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordTableAdapter extends RecyclerView.Adapter<RecordTableAdapter.RecordTableViewHolder> {

    private Context context;
    private List<Hemodialysis> records;
    /**
     * Optional, because syncScrollPositions checks it for null, so the table works without a
     * header.
     */
    HorizontalScrollView headerScrollView;
    /**
     * Every holder created by onCreateViewHolder is added here and none is ever removed, so
     * syncScrollPositions scrolls all of them, whether visible or recycled.
     */
    List<RecordTableViewHolder> viewHolders = new ArrayList<>();

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd\nHH:mm");
    SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Last horizontal offset shared by all rows; it starts at 0, so the first rows open
     * unscrolled.
     */
    int scrollX = 0;
    private CallbackScrollView.OnScrollListener scrollListener = new CallbackScrollView.OnScrollListener() {
        @Override
        public void onScrolled(CallbackScrollView scrollView, int x, int y, int oldX, int oldY) {
            // This comparison stops a feedback loop: scrolling the other rows to scrollX fires
            // this listener again with x equal to scrollX, and that call then does nothing.
            if (scrollX != x) {
                setScrollPosition(x);
            }
        }
    };

    public RecordTableAdapter(Context context, List<Hemodialysis> records, HorizontalScrollView headerScrollView) {
        this.context = context;
        this.records = records;
        this.headerScrollView = headerScrollView;
    }

    public void addRecords(List<Hemodialysis> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public void clearRecords() {
        this.records.clear();
        notifyDataSetChanged();
    }

    public void setScrollPosition(int scrollPosition) {
        scrollX = scrollPosition;
        syncScrollPositions();
    }

    public void syncScrollPositions() {
        for (RecordTableViewHolder holder : viewHolders) {
            // Rows already at the offset are skipped, so scrollTo is called only on rows that lag
            // behind.
            if (holder.binding.csvHorizontalScroll.getScrollX() != scrollX) {
                holder.binding.csvHorizontalScroll.scrollTo(scrollX, 0);
            }
        }

        if (headerScrollView != null) {
            headerScrollView.scrollTo(scrollX, 0);
        }

    }

    @Override
    public RecordTableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_hemodialysis_table, parent, false);
        final RecordTableViewHolder viewHolder = new RecordTableViewHolder(view);
        // The scroll is posted so it runs after the new row is laid out, so a freshly inflated row
        // starts at the table's current offset, for example 240 if the user had already scrolled
        // that far.
        viewHolder.binding.csvHorizontalScroll.post(new Runnable() {
            @Override
            public void run() {
                viewHolder.binding.csvHorizontalScroll.scrollTo(scrollX, 0);
            }
        });
        viewHolder.binding.csvHorizontalScroll.setOnScrollListener(scrollListener);
        viewHolders.add(viewHolder);
        return new RecordTableViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecordTableViewHolder holder, int position) {
        final Hemodialysis record = records.get(position);
        Date date = null;
        try {
            // measureTimeHelp is read with the 14-digit yyyyMMddHHmmss pattern and redrawn as
            // date, newline, hour and minute; a string that does not parse leaves date null and
            // the cell shows "--".
            date = compactDateFormat.parse(record.getMeasureTimeHelp());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.binding.tvTime.setText(date != null ? dateFormat.format(date) : "--");
        holder.binding.tvDuration.setText(record.getValue_duration() != null ? String.valueOf(record.getValue_duration()) : "--");
        holder.binding.tvBloodFlowVolume.setText(record.getValue1() != null ? String.valueOf(record.getValue1()) : "--");
        String bp1 = String.valueOf(record.getValue_bp1());
        String bp2 = String.valueOf(record.getValue_bp2());
        bp1 = TextUtils.isEmpty(bp1) ? "--" : bp1;
        bp2 = TextUtils.isEmpty(bp2) ? "--" : bp2;
        // Pressure is displayed as value_bp2, then a slash, then value_bp1.
        holder.binding.tvBloodPressure.setText(bp2 + "/" + bp1);
        holder.binding.tvVenousPressure.setText(record.getValue3() != null ? String.valueOf(record.getValue3()) : "--");
        holder.binding.tvWeight.setText(record.getValue_weight() != null ? String.valueOf(record.getValue_weight()) : "--");
        holder.binding.tvDehydration.setText(record.getValue2() != null ? String.valueOf(record.getValue2()) : "--");
        holder.binding.tvRemark.setText(!TextUtils.isEmpty(record.getReadme()) ? String.valueOf(record.getReadme()) : "--");

        holder.binding.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content area and the time cell both open the same detail screen, keyed by
                // this record's measureUID.
                MeasureProxies.getModuleByDevice(MeasureDevice2.HD).toSingleDetail(context, record.getMeasureUID(), true);
            }
        });

        holder.binding.rlTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeasureProxies.getModuleByDevice(MeasureDevice2.HD).toSingleDetail(context, record.getMeasureUID(), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    class RecordTableViewHolder extends RecyclerView.ViewHolder {

        ItemHemodialysisTableBinding binding;

        public RecordTableViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
