/*
 * Adapts a list of foods to a RecyclerView, each row showing the name, an HTML-rendered remark and
 * an image. A tap anywhere on the row opens FoodDetailActivity for that food. The list can be
 * replaced with updateItems or extended with appendItems, and each is followed by a full redraw.
 */
package com.sellarel.cloud.home.food.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.home.food.FoodDetailActivity;
import com.sellarel.cloud.home.food.model.Food;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ListItemFoodBinding;

import java.util.ArrayList;
import java.util.List;

public class FoodListAdapter extends RecyclerView.Adapter<FoodListAdapter.FoodViewHolder> {

    /**
     * The constructor stores the caller's list reference, so appendItems adds to that same list.
     */
    List<Food> items = new ArrayList<>();
    Context context;

    public FoodListAdapter(List<Food> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void updateItems(List<Food> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<Food> items) {
        // New items go after the existing ones: 10 shown plus a page of 10 gives 20 rows.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public FoodViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_food, parent, false);
        return new FoodViewHolder(itemView);
    }

    public void bindHolder(FoodViewHolder holder, int position) {

        final Food food = items.get(position);
        holder.binding.tvName.setText(food.getName());
        // The remark is parsed as HTML, so tags in it format the row instead of showing as text.
        holder.binding.tvRemark.setText(Html.fromHtml(food.getRemark()));
        // findfood_morenpic is shown as the placeholder for this image.
        ImageLoader.loadImageWithPlaceholder(food.getImageUrl(), R.drawable.findfood_morenpic, holder.binding.ivImage, true);

        // The listener is set again on every bind so that a recycled row opens the food it
        // currently shows.
        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodDetailActivity.start(context, food);
            }
        });
    }

    @Override
    public void onBindViewHolder(FoodViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public FoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FoodViewHolder extends RecyclerView.ViewHolder {

        ListItemFoodBinding binding;

        public FoodViewHolder(View itemView) {
            super(itemView);
            binding = (ListItemFoodBinding) DataBindingUtil.bind(itemView);
        }
    }
}
