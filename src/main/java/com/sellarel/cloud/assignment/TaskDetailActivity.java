/*
 * Hosts one task page. start packs the assignment and a serializable FragmentCreator into the
 * intent, and preLoadData recovers the creator from the intent or from saved state, finishing when
 * it is absent. onCreate then adds the fragment it creates into the measure container. The creator
 * is saved again in onSaveInstanceState so a recreated activity finds it, while the fragment
 * manager restores the fragment itself.
 */
package com.sellarel.cloud.assignment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sellarel.cloud.base.controller.module.page.builder.FragmentCreator;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

public class TaskDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Builds the task fragment; it must be serializable because it travels in the intent and in
	 * saved state.
	 */
	private FragmentCreator<?> taskProvider;

	public static void start(Context context, FragmentCreator<?> flat,
			Assignment assignment) {
		// A null context makes this a no-op.
		if (context != null) {
			Intent intent = new Intent(context, TaskDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_assignment", assignment);
			bundle.putSerializable("key_task_provider", flat);
			intent.putExtras(bundle);
			// NEW_TASK lets a non-activity context start this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void preLoadData(Bundle bundle) {
		super.preLoadData(bundle);

		// When the extras hold no provider key, nothing finishes here, and onCreate then only
		// logs.
		if (bundle == null) {// 若本次启动是自己，那么再次判断启动者是否传递入参值
			if (getIntent() != null && getIntent().getExtras() != null) {
				if (getIntent().getExtras().containsKey("key_task_provider")) {
					taskProvider = (FragmentCreator<?>) getIntent().getExtras()
							.getSerializable("key_task_provider");
					if (!hasTaskProvider()) {
						finish();
					}
				}
			}
		} else {// 本次自己回收，那么检查临时数据。
			if (bundle.containsKey("key_task_provider")) {
				taskProvider = (FragmentCreator<?>) bundle
						.getSerializable("key_task_provider");

				if (!hasTaskProvider()) {
					finish();
				}
			} else {
				// Saved state without a provider cannot rebuild the page, so the activity closes.
				finish();
			}
		}
	}

	private boolean hasTaskProvider() {
		return taskProvider != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_measure);
		setContentView(R.layout.activity_measure);
		Toolbar toolar = (Toolbar) findViewById(R.id.cloud_toolbar);
		ImageView actionLeft = (ImageView) findViewById(R.id.action_left);
		actionLeft.setImageResource(R.drawable.public_ic_back);
		actionLeft.setOnClickListener(this);
		actionLeft.setVisibility(View.VISIBLE);
		setSupportActionBar(toolar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		// Only on first creation; after recreation the restored fragment is already in the
		// container.
		if (savedInstanceState == null) {
			// The creator receives the launching intent's extras, which hold the assignment under
			// "key_assignment".
			if (hasTaskProvider() && taskProvider.createFragment(getIntent().getExtras()) != null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.measure_container, taskProvider.createFragment(getIntent().getExtras()))
						.commit();
			} else {
				Log.e(getClass().getSimpleName(), "检查初始页");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FragmentManager fm = getSupportFragmentManager();
			// A back press with at most one back-stack entry closes the activity; repeats from a
			// held key are ignored.
			if (fm.getBackStackEntryCount() <= 1) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same key that preLoadData reads from a restored bundle.
		outState.putSerializable("key_task_provider", taskProvider);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			finish();

			break;
		default:
			break;
		}
	}
}
