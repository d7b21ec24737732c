/*
 * Copies the "df" serializable extra from the launching intent into the arguments of a new
 * ExtranealDetailFragment, which replaces the contents of fragment_container under the tag
 * "detail". If the extra is missing, null is passed on.
 */
package com.sellarel.cloud.measure.extraneal;

import android.content.Intent;
import android.os.Bundle;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

import java.io.Serializable;

public class ExtranealInputDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extraneal_input_detail);

		Intent intent = getIntent();
		Serializable searilizable = intent.getSerializableExtra("df");
		Bundle bundle = new Bundle();
		bundle.putSerializable("df", searilizable);
		ExtranealDetailFragment fragment = new ExtranealDetailFragment();
		fragment.setArguments(bundle);

		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "detail").commit();
	}
}
