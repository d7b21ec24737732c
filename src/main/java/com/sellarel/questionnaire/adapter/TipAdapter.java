/*
 * Shows tips as title and content rows. setTips copies a new list into the adapter's own list and
 * redraws. Each holder keeps the data binding of its inflated item_tip view, so bindHolder can
 * fill in the title and content for its position.
 */
package com.sellarel.questionnaire.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.profile.R;
import com.sellarel.profile.binding.ItemTipBinding;
import com.sellarel.questionnaire.model.TipItem;

import java.util.ArrayList;
import java.util.List;

public class TipAdapter extends RecyclerView.Adapter<TipAdapter.TipViewHolder> {
    List<TipItem> tips = new ArrayList<>();

    public void setTips(List<TipItem> tips) {
        // Null is ignored, but an empty list clears every tip and redraws.
        if (tips != null) {
            this.tips.clear();
            // The tips are copied, so changes the caller later makes to its list do not reach the
            // adapter.
            this.tips.addAll(tips);
            notifyDataSetChanged();
        }
    }

    static public class TipViewHolder extends RecyclerView.ViewHolder{
        ItemTipBinding binding;
        public TipViewHolder(View itemView) {
            super(itemView);
            // Binds to the view inflated in createHolder; the cast needs item_tip to be a
            // data-binding layout.
            binding= (ItemTipBinding) DataBindingUtil.bind(itemView);
        }
    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public TipViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tip, parent, false));
    }

    @Override
    public void onBindViewHolder(TipViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    public void bindHolder(TipViewHolder holder, int position) {
        TipItem item = tips.get(position);
        holder.binding.title.setText(item.getTitle());
        holder.binding.content.setText(item.getContent());
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }
}
