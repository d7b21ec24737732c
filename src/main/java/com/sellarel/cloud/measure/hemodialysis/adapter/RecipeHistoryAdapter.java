/*
 * Shows recipe history entries in a RecyclerView and opens a detail screen when one is tapped.
 * Each row is inflated and bound through data binding in onCreateViewHolder. onBindViewHolder
 * fills in the date and tip for the entry at that position and attaches the click handler.
 * updateItems swaps in a new list and redraws every row, and getItemCount reads whichever list is
 * current.
 */
package com.sellarel.cloud.measure.hemodialysis.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.measure.hemodialysis.HemodialysisRecipeHistoryDetailActivity;
import com.sellarel.cloud.measure.hemodialysis.bean.RecipeHistory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ListItemHemodialysisRecipeHistoryBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecipeHistoryAdapter extends RecyclerView.Adapter<RecipeHistoryAdapter.RecipeHistoryViewHolder> {

    /**
     * Replaced outright by the constructor and by updateItems; the adapter only reads this list
     * with get and size and never edits it.
     */
    private List<RecipeHistory> items = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private Context context;

    public RecipeHistoryAdapter(List<RecipeHistory> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void updateItems(List<RecipeHistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecipeHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_hemodialysis_recipe_history, parent, false);
        RecipeHistoryViewHolder viewHolder = new RecipeHistoryViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecipeHistoryViewHolder holder, int position) {
        final RecipeHistory history = items.get(position);
        // A null or empty createTime leaves the date blank, and a value that is not a whole number
        // is caught below and also gives a blank date.
        if (TextUtils.isEmpty(history.getCreateTime())) {
            holder.binding.tvTime.setText("");
        } else {
            long tmp = -1;
            try {
                // createtime is given in seconds
                tmp = Long.valueOf(history.getCreateTime()) * 1000;
                // For example, a createTime of "86400" becomes 86400000 ms and is printed with the
                // yyyy-MM-dd pattern in the device's default time zone.
                holder.binding.tvTime.setText(dateFormat.format(new Date(tmp)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.binding.tvTime.setText("");
            }
        }

        holder.binding.tvContent.setText(history.getTip());

        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id string is parsed to an int here, at tap time, and passed with the
                // adapter's context to start the detail screen.
                HemodialysisRecipeHistoryDetailActivity.start(context, Integer.valueOf(history.getId()));

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class RecipeHistoryViewHolder extends RecyclerView.ViewHolder {

        ListItemHemodialysisRecipeHistoryBinding binding;

        public RecipeHistoryViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
