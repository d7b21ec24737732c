/*
 * Shows the strings passed under "key:item" on a wheel in a full-width window pinned to the
 * bottom, starting at the index in "key:index". Submit returns the selected string under
 * "key:week" with RESULT_OK, and cancel returns RESULT_CANCELED; wheel changes are only logged.
 */
package com.sellarel.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sellarel.framework.Logger;
import com.sellarel.widget.wheelview.OnWheelChangedListener;
import com.sellarel.widget.wheelview.WheelView;
import com.sellarel.widget.wheelview.adapter.ArrayWheelAdapter;

public class SelectWeekActivity extends Activity implements OnWheelChangedListener {
	private WheelView weekWheel;
	private String[] weekItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_week);
		weekItems = getIntent().getStringArrayExtra("key:item");

		// Making the window full width and pinning it to the bottom shows the picker as a sheet
		// over the caller.
		applyWindowLayout();

		weekWheel = (WheelView) findViewById(R.id.wv_week);
		weekWheel.setViewAdapter(new ArrayWheelAdapter(this, weekItems));
		weekWheel.addChangingListener(this);

		int currentItem = getIntent().getIntExtra("key:index", 0);
		weekWheel.setCurrentItem(currentItem);
	}

	private void applyWindowLayout() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
	}

	@Override
	public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
		Logger.e(getClass().getSimpleName(), "old:" + oldIndex + ",new:" + newIndex);
	}

	public void submit(View v) {
		// A missing list or a current index past its end closes with no result set, which the
		// caller receives as RESULT_CANCELED; for example three items and index 3.
		if (weekItems == null || weekItems.length <= weekWheel.getCurrentItem()) {
			finish();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("key:week", weekItems[weekWheel.getCurrentItem()]);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void cancel(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
