/*
 * Lists check items by name with exactly one selected at a time. The first item starts selected,
 * tapping a row makes its item the selection and redraws every row, and rows are highlighted by
 * comparing item codes with the selection. getSelectedFactor hands the current choice to the
 * caller.
 */
package com.sellarel.cloud.archive.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.archive.factor.model.CheckItemInfo;
import com.sellarel.mcloud.R;

import java.util.List;

public class CheckNameAdapter extends RecyclerView.Adapter {
    private CheckItemInfo selectedFactor;

    List<CheckItemInfo> factors;

    public CheckNameAdapter(List<CheckItemInfo> factorList) {
        this.factors = factorList;
        // The list must not be empty; with an empty list, get(0) throws IndexOutOfBoundsException.
        selectedFactor = factorList.get(0);
    }

    public CheckItemInfo getSelectedFactor() {
        return selectedFactor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckNameHolder(LayoutInflater.from(
                parent.getContext()).inflate(R.layout.check_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckNameHolder itemHolder = (CheckNameHolder) holder;
        CheckItemInfo factor = factors.get(position);
        itemHolder.bindName(factor);
    }

    @Override
    public int getItemCount() {
        return factors == null ? 0 : factors.size();
    }

    /**
     * An inner class so the click listener can change the adapter's selectedFactor.
     */
    public class CheckNameHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private CheckItemInfo factor;

        public CheckNameHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.check_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // factor is the item last bound to this holder, so a recycled row selects the
                    // item it currently shows.
                    selectedFactor = factor;
                    notifyDataSetChanged();
                }
            });
        }

        public void bindName(CheckItemInfo factor) {
            this.factor = factor;
            nameView.setText(factor.getName());
            // Matching is by code rather than by object, so any item with the same code is
            // highlighted; both branches set all three states so a recycled row loses an old
            // highlight.
            if (TextUtils.equals(selectedFactor.getCode(), factor.getCode())) {
                nameView.setSelected(true);
                itemView.setSelected(true);
                itemView.setPressed(true);
            } else {
                nameView.setSelected(false);
                itemView.setSelected(false);
                itemView.setPressed(false);
            }
        }
    }
}
