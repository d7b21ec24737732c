/*
 * Fills one row of a food's nutrient list from a Food.FoodNutrient. The base ListBindingAdapter
 * receives the row layout id from the caller. bindItem sets the name and value as plain text and
 * renders the label as HTML.
 */
package com.sellarel.cloud.home.food.adapter;

import android.text.Html;

import com.sellarel.cloud.home.food.model.Food;
import com.sellarel.mcloud.databinding.FoodDetailItemBinding;
import com.sellarel.widget.recyclerview.ListBindingAdapter;
import com.sellarel.widget.recyclerview.holder.DataBindingViewHolder;

public class FoodNutrientAdapter extends ListBindingAdapter<Food.FoodNutrient, FoodDetailItemBinding> {

    public FoodNutrientAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindItem(DataBindingViewHolder<FoodDetailItemBinding> localViewHolder,
                         FoodDetailItemBinding binding,
                         Food.FoodNutrient data) {

        binding.nameText.setText(data.getName());
        binding.valueText.setText(data.getValue());
        binding.labelText.setText(Html.fromHtml(data.getLabel()));
    }
}
