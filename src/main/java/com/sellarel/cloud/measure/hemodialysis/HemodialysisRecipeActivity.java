/*
 * Hosts HemodialysisRecipeFragment in activity_recipe's container; start() launches it from any
 * Context.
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
 * 血透处方：承载{@link HemodialysisRecipeFragment}（查看、修改并上传当前处方），标题栏由页面设置。
 */
public class HemodialysisRecipeActivity extends BaseActivity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, HemodialysisRecipeActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RecipeBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_recipe);
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, and replacing it again would create a duplicate instance.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(binding.fragmentContainer.getId(), HemodialysisRecipeFragment.newInstance()).commit();
		}
	}
}
