/*
 * Shows one stored recipe read-only. start() puts the recipe id in the intent, and onCreate hides
 * the editing controls and loads the recipe with the current account's access token. Once the
 * recipe arrives, showRecipe fills each field through text().
 */
package com.sellarel.cloud.measure.hemodialysis;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.hemodialysis.bean.Recipe;
import com.sellarel.cloud.measure.hemodialysis.controller.HemodialysisCacheController;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.HemodialysisRecipeHistoryDetailBinding;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;

/**
 * 一份历史血透处方的详情（只读）：按处方id从服务器取得，各项的显示与处方页相同。
 */
public class HemodialysisRecipeHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key, written by start() and read in onCreate.
	 */
	private static final String KEY_RECIPE_ID = "recipe_id";

	private HemodialysisRecipeHistoryDetailBinding binding;

	public static void start(Context context, int recipeId) {
		Intent intent = new Intent(context, HemodialysisRecipeHistoryDetailActivity.class);
		intent.putExtra(KEY_RECIPE_ID, recipeId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_hemodialysis_recipe_history_detail);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.hd_recipe_history_detail);
		ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
		back.setImageResource(R.drawable.public_ic_back);
		back.setOnClickListener(this);
		// The commit button and history row are hidden and the HDF checkbox is disabled, which
		// keeps the page read-only.
		binding.tvCommit.setVisibility(View.GONE);
		binding.rlHistory.setVisibility(View.GONE);
		binding.cbHdf.setEnabled(false);

		// A missing extra gives id 0.
		int recipeId = getIntent().getIntExtra(KEY_RECIPE_ID, 0);
		addSubscription(HemodialysisCacheController
				.loadHemodialysis(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), recipeId)
				.subscribe(new ResultDispatchSubscriber<Recipe>(this) {
					@Override
					public void onSuccess(Recipe recipe) {
						// A null result, or an activity already finishing, leaves the fields
						// empty.
						if (recipe != null && !isFinishing()) {
							showRecipe(recipe);
						}
					}
				}));
	}

	private void showRecipe(Recipe recipe) {
		binding.tvFrequencyNormal.setText(text(recipe.getFrequence()));
		binding.tvTimeNormal.setText(text(recipe.getDuration()));
		binding.tvModelNormal.setText(text(recipe.getInstrumentId()));
		binding.tvWeightNormal.setText(text(recipe.getWeight()));
		binding.tvAntiFreezingType.setText(text(recipe.getAmType()));
		binding.tvAntiFreezingName.setText(text(recipe.getAmName()));
		binding.tvAntiFreezingValue.setText(text(recipe.getAmValue()));
		binding.tvVascularLocation.setText(text(recipe.getChannelPosition()));
		binding.tvVascularType.setText(text(recipe.getChannelType()));
		binding.etVascularBlood.setText(text(recipe.getChannelValue()));
		// HDF counts as on only for exactly "Y"; null or any other value hides the three HDF rows,
		// though their texts are still filled.
		boolean hdf = TextUtils.equals("Y", recipe.getHdfOpen());
		binding.cbHdf.setChecked(hdf);
		int hdfVisibility = hdf ? View.VISIBLE : View.GONE;
		binding.rlFrequencyHdf.setVisibility(hdfVisibility);
		binding.rlTimeHdf.setVisibility(hdfVisibility);
		binding.rlModelHdf.setVisibility(hdfVisibility);
		binding.tvFrequencyHdf.setText(text(recipe.getHdfFrequence()));
		binding.etTimeHdf.setText(text(recipe.getHdfDuration()));
		binding.tvModelHdf.setText(text(recipe.getHdfInstrumentId()));
		binding.etRemark.setText(text(recipe.getRemark()));
	}

	/**
	 * Null becomes an empty string and anything else goes through String.valueOf, so an Integer 4
	 * shows as "4".
	 */
	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_left) {
			finish();
		}
	}
}
