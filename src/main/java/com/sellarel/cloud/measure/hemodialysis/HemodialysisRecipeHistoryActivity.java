/*
 * Hosts HemodialysisRecipeHistoryFragment in activity_recipe's container; start() launches it from
 * any Context.
 */
package com.sellarel.cloud.measure.hemodialysis;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.RecipeBinding;

/**
 * 血透处方历史：承载{@link HemodialysisRecipeHistoryFragment}（历次处方的列表）。
 */
public class HemodialysisRecipeHistoryActivity extends BaseActivity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, HemodialysisRecipeHistoryActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RecipeBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_recipe);
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, and replacing it again would create a new instance.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(binding.fragmentContainer.getId(), HemodialysisRecipeHistoryFragment.newInstance()).commit();
		}
	}
}
