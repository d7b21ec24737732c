/*
 * Lists peritoneal dialysis fluid records, one numbered row each, with time, fluid, injected
 * volume and drainage figures. For a row with drainage, the adapter walks back through the list to
 * total that drainage window and shows drainage minus injection as ultrafiltration.
 */
package com.sellarel.cloud.measure.extraneal.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.measure.extraneal.util.PdFluidUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.databinding.ListItemExtranealRecordBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 腹透液管理界面 -- 腹透液记录Adapter
 */
public class ExtRecordAdapter extends RecyclerView.Adapter<ExtRecordAdapter.RecordViewHolder>
{
    /**
     * Holds the adapter's own list: the constructor copies the caller's elements into it, so later
     * adds or removes on the caller's list are not seen here.
     */
    List<Extraneal> records = new ArrayList<>();

    /**
     * Clearing the fresh list leaves exactly the passed records. A null argument would throw in
     * addAll.
     */
    public ExtRecordAdapter(List<Extraneal> records)
    {
        this.records.clear();
        this.records.addAll(records);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_extraneal_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position)
    {
        Extraneal extraneal = records.get(position);
        // The count column is the 1-based position, not a stored value.
        holder.binding.tvCount.setText(String.valueOf(position + 1));
        holder.binding.tvTime.setText(extraneal.getInTime());
        // A row with zero injection has no fluid to name, so it shows "--".
        if(extraneal.getInject() == 0){
            holder.binding.tvExtraneal.setText("--");
        }else{
            holder.binding.tvExtraneal.setText(PdFluidUtils.getFluidName(extraneal.getExtranealType()));
        }
        holder.binding.tvInject.setText(String.valueOf(extraneal.getInject()));
        // Only rows that drained show totals. Injection-only rows show "--" for drainage and
        // ultrafiltration.
        if(extraneal.getDrainage() > 0){
            //引流量应该是这次引流开始到下一个引流开始之间的引流量总体计算
            int totalInject = 0;
            int totalDrainage = 0;
            // Walks back from this row and stops before any earlier row that also drained.
            // Example: rows (inject, drain) = (2000,0), (2000,2300), (1500,0), (0,1800). Row 3
            // adds rows 3 and 2 and stops because row 1 drained, giving drainage 1800, inject
            // 1500, ultrafiltration 300.
            for (int i = position; i >= 0; i --){
                totalInject += records.get(i).getInject();
                totalDrainage += records.get(i).getDrainage();
                //只到前一行引流数据完成，这里需要判断前一行的引流状态
                if((i - 1) >= 0 && records.get(i - 1).getDrainage() > 0){
                    break;
                }
            }
            holder.binding.tvDrainage.setText(String.valueOf(totalDrainage));
            // Ultrafiltration is negative when more was injected than drained in the window.
            holder.binding.tvUltrafiltration.setText(String.valueOf(totalDrainage - totalInject));
        }else{
            holder.binding.tvDrainage.setText("--");
            holder.binding.tvUltrafiltration.setText("--");
        }

    }

    @Override
    public int getItemCount()
    {
        return records.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Bound once when the holder is created, and reused on every rebind.
         */
        ListItemExtranealRecordBinding binding;

        public RecordViewHolder(View itemView)
        {
            super(itemView);
            // The cast assumes the item layout is a data-binding layout of this generated type.
            binding = (ListItemExtranealRecordBinding) DataBindingUtil.bind(itemView);
        }
    }
}
