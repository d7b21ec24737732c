/*
 * start launches with a bare intent carrying no extras, and each onCreate puts a new
 * RecipeFragment into R.id.fragment, replacing any fragment already there.
 */
package com.sellarel.cloud.measure.extraneal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

public class ExtranealRecipeActivity extends BaseActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, ExtranealRecipeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extraneal_recipe);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment, RecipeFragment.newInstance()).commit();
	}
}
