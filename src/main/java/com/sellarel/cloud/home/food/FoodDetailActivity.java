/*
 * Shows one food's details from a Food carried in the launching intent: name and image, calories,
 * sugar with a level arrow, equivalent and a list of nutrients. start stores the Food under the
 * "food" key. preInitUI sets the layout, reads the Food back and closes the screen when it is
 * absent. initUI then fills every view from that object. The action bar title is the food name,
 * and its left button closes the screen.
 */
package com.sellarel.cloud.home.food;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.home.food.adapter.FoodNutrientAdapter;
import com.sellarel.cloud.home.food.model.Food;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityFoodDetailBinding;
import com.sellarel.widget.SimpleItemDecoration;

public class FoodDetailActivity extends BaseActivity {

    ActivityFoodDetailBinding binding;
    FoodNutrientAdapter nutrientAdapter;
    Food food;

    /**
     * Callers pass a Food, which is stored under "food", the same key preInitUI reads with
     * getSerializableExtra.
     */
    public static void start(Context context, Food food) {
        Intent starter = new Intent(context, FoodDetailActivity.class);
        starter.putExtra("food", food);
        context.startActivity(starter);
    }

    private void setupActionBar() {

        // These lookups need the content view that preInitUI sets; before it is set, findViewById
        // finds no views.
        TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        ImageButton actionbar_left = (ImageButton) findViewById(R.id.actionbar_left);
        actionbar_title.setText(food.getName());
        actionbar_left.setImageResource(R.drawable.public_ic_back);
        actionbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodDetailActivity.this.finish();
            }
        });
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        // The content view is set here rather than in initUI so that binding and the action bar
        // views exist before initUI uses them.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_food_detail);
        food = (Food) getIntent().getSerializableExtra("food");
        if (null == food) {
            finish();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Everything below reads food, so initUI depends on preInitUI having loaded it.
        setupActionBar();

        ImageLoader.loadImageWithFlag(food.getImageUrl(), binding.ivIcon, true);
        binding.tvName.setText(food.getName());

        binding.tvCalory.setText(food.getCalory());
        // An empty or null sugar text hides the sugar view, so no level arrow is shown either.
        if (TextUtils.isEmpty(food.getSugar())) {
            binding.tvSuger.setVisibility(View.GONE);
        } else {
            binding.tvSuger.setVisibility(View.VISIBLE);
            binding.tvSuger.setText(food.getSugar());
            // 3 marks a high level, 1 a low level; any other level shows no arrow
            int level = food.getSugarLevel();
            switch (level) {
                case 3:
                    binding.tvSuger.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.highlevel_arrow), null);
                    break;
                case 1:
                    binding.tvSuger.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.lowlevel_arrow), null);
                    break;
                // Level 2 shares the default branch, which clears all compound drawables so the
                // sugar text stands alone.
                case 2:
                default:
                    binding.tvSuger.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
            }
        }

        binding.tvEquivalent.setText(food.getEquivalent());

        binding.rvList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvList.addItemDecoration(new SimpleItemDecoration(this));
        // Each nutrient row is inflated from item_food_detail, and FoodNutrientAdapter fills its
        // name, value and label.
        nutrientAdapter = new FoodNutrientAdapter(R.layout.item_food_detail);
        nutrientAdapter.setItems(food.getNutrients());
        binding.rvList.setAdapter(nutrientAdapter);
    }
}
