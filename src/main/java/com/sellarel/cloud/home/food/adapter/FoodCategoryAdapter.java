/*
 * Adapts a list of food categories to a RecyclerView, each row showing the category's icon and
 * name. Tapping the icon opens FoodListActivity with that category's id and name.
 * onCreateViewHolder and onBindViewHolder only forward to createHolder and bindHolder, which do
 * the work.
 */
package com.sellarel.cloud.home.food.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.home.food.FoodListActivity;
import com.sellarel.cloud.home.food.model.FoodCategory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ListItemFoodCategoryBinding;

import java.util.ArrayList;
import java.util.List;

public class FoodCategoryAdapter extends RecyclerView.Adapter<FoodCategoryAdapter.FoodCategoryViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list and keeps that reference
     * without copying it.
     */
    List<FoodCategory> items = new ArrayList<>();
    Context context;

    public FoodCategoryAdapter(List<FoodCategory> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Swaps in the new list and redraws every row.
     */
    public void updateItems(List<FoodCategory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public FoodCategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_food_category, parent, false);
        return new FoodCategoryViewHolder(itemView);
    }

    public void bindHolder(FoodCategoryViewHolder holder, int position) {
        final FoodCategory category = items.get(position);
        ImageLoader.loadImageDefault(category.getIconUrl(), holder.binding.ivIcon);
        holder.binding.tvName.setText(category.getName());
        // The listener goes on the icon, not on the whole row. It is set again on each bind so
        // that a recycled holder opens the category it now shows.
        holder.binding.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodListActivity.start(context, category.getId(), category.getName());
            }
        });
    }

    @Override
    public void onBindViewHolder(FoodCategoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public FoodCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FoodCategoryViewHolder extends RecyclerView.ViewHolder {

        ListItemFoodCategoryBinding binding;

        public FoodCategoryViewHolder(View itemView) {
            super(itemView);
            // The row layout is bound once per holder, so later binds reach views through binding
            // without calling findViewById.
            binding = (ListItemFoodCategoryBinding) DataBindingUtil.bind(itemView);
        }
    }

}
