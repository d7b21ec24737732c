/*
 * Shows the column headings of the check table, one cell per CheckListFactor.CheckFactor with its
 * cname as text. Cells follow the same width rule as the table's row cells, so headings and cells
 * get the same width when the item width and count are the same.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.ChecklistTableLabelItemBinding;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty; setFactors swaps in the caller's list and redraws.
     */
    private List<CheckListFactor.CheckFactor> labels = new ArrayList<>();
    int itemWidth;

    public LabelAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setFactors(List<CheckListFactor.CheckFactor> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLabelHolder(parent, viewType);
    }

    public LabelHolder createLabelHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_checklist_table_label, parent, false);
        WindowManager wm = (WindowManager) parent.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // When the cells plus one extra item width fit on the screen, the screen width minus one
        // item width is split evenly between cells: 1080 px, itemWidth 264 and 3 labels give 264 ×
        // 4 = 1056 < 1080, so each cell is round(816 / 3) = 272. The width is set once per holder
        // from the count at creation.
        if (itemWidth * (getItemCount() + 1) < width) {
            float temp = (float) (width - itemWidth) / getItemCount();
            int height = itemView.getLayoutParams().height;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(Math.round
                    (temp), height));
        }
        return new LabelHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLabelHolder((LabelHolder) holder, position);
    }

    public void bindLabelHolder(LabelHolder holder, int position) {
        CheckListFactor.CheckFactor factor = labels.get(position);
        holder.binding.contentText.setText(factor.cname);
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    class LabelHolder extends RecyclerView.ViewHolder {

        ChecklistTableLabelItemBinding binding;

        public LabelHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
