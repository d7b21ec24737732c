/*
 * Shows a three-page urinalysis guide in a ViewPager and leads from it to the measurement list
 * page. The pages advance automatically through UrinalysisCacheEntry events handled on the main
 * thread until the user drags the pager. After that, touched stops the auto-advance and is passed
 * to each page's setReady. The list page opens from the skip button, from an event whose count is
 * 3, or from a leftward drag of a third of the width on the last page. Devices without the
 * Bluetooth LE feature get a dialog that finishes the activity.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.urinalysis.adapter.FragmentArrayPagerAdapter;
import com.sellarel.cloud.measure.urinalysis.cache.UrinalysisCacheEntry;
import com.sellarel.mcloud.R;
import com.sellarel.widget.ConfirmDialog;
import com.sellarel.widget.ConfirmDialog.ConfirmDialogListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 尿检引导页，需要设备支持蓝牙4.0.
 * 
 */
public class GuideFragment extends MeasureBase implements View.OnClickListener
{
	private MeasureActivity measureActivity;
	private ViewPager viewPager;

	/**
	 * 启动前的引导页是否被触碰过.
	 */
	private boolean touched = false;
	/**
	 * Created once with the fragment and reused when the view is rebuilt; currentPage and the
	 * event counts index this array, 0 to 2.
	 */
	private Fragment[] pages = new Fragment[] { new UrinaPrepareGuideFragment(), new UrinalysisGuideFragment(), new UrinaDryGuideFragment() };
	private int currentPage = 0;
	/**
	 * ACTION_DOWN时的X坐标.
	 */
	private float touchDownX = 0;
	/**
	 * 记录引导页宽度.
	 */
	private int pageWidth = 0;

	private Dialog errorDialog;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		measureActivity = (MeasureActivity) activity;
	}

	@Override
	protected void refreshData()
	{
		// Same custom bar as the measurement screen. When "key_is_self_enter" (default true) is
		// true, the title gets no click listener.
		ActionBar actoinBar = measureActivity.getSupportActionBar();
		int actionBarWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int acitonBarHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(actionBarWidth, acitonBarHeight, Gravity.CENTER);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common, null);
		LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.ll_action_title);
		TextView tvTitle = (TextView) view.findViewById(R.id.actionbar_title);
		tvTitle.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
		tvTitle.setText(measureActivity.getModule().getName());
		if (measureActivity.getMeasureProxy().getValue("key_is_self_enter", true))
		{
			llTitle.setOnClickListener(null);
		}
		ImageView ivLift = (ImageView) view.findViewById(R.id.actionbar_left_img);
		ivLift.setImageResource(R.drawable.personalinformationview_ic_cancel);
		View left = view.findViewById(R.id.actionbar_left);
		left.setOnClickListener(this);
		TextView tvRight = (TextView) view.findViewById(R.id.actionbar_right_text);
		tvRight.setText(getResources().getString(R.string.input_title));
		actoinBar.setCustomView(view, layoutParams);
		actoinBar.setDisplayOptions(16);// 设置actionbar显示自定义view
		actoinBar.setDisplayShowCustomEnabled(true);
		view.findViewById(R.id.actionbar_right).setVisibility(View.GONE);
		if (actoinBar.getCustomView() != null && actoinBar.getCustomView().getParent() != null)
		{
			Toolbar tolbar = (Toolbar) actoinBar.getCustomView().getParent();
			tolbar.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.uls_guide, container, false);
		// The width is read in a posted runnable, after layout; until then pageWidth stays 0.
		view.post(new Runnable()
		{
			@Override
			public void run()
			{
				pageWidth = view.getWidth();
			}
		});
		viewPager = (ViewPager) view.findViewById(R.id.vp_guide);
		view.findViewById(R.id.btn_skip).setOnClickListener(this);
		initListeners();
		// Paired with unregister in onDestroyView.
		EventBus.getDefault().register(this);
		return view;
	}

	private void initAdapter()
	{
		// Uses the child fragment manager because the pages are nested fragments. onPageSelected
		// fires only on a change, so page 0 gets its setReady from a runnable posted after the
		// adapter is set.
		FragmentArrayPagerAdapter pageAdapter = new FragmentArrayPagerAdapter(getChildFragmentManager());
		pageAdapter.setFragments(pages);
		viewPager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();
		viewPager.post(new Runnable()
		{
			@Override
			public void run()
			{
				((GuideAnimationControl) pages[0]).setReady(touched);
			}
		});

	}

	private void initListeners()
	{
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Every selection, by drag or by the auto-advance event, records the page. If BLE
				// is present it also posts the position as an event and tells the page whether the
				// user has touched.
				currentPage = position;
				boolean isBluetoothEnabled = hasBluetoothLe();
				if (isBluetoothEnabled)
				{
					UrinalysisCacheEntry e = new UrinalysisCacheEntry();
					e.recordCount = position;
					EventBus.getDefault().post(e);
					((GuideAnimationControl) pages[position]).setReady(touched);
				}
			}

			@Override
			public void onPageScrolled(int state, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
		viewPager.setOnTouchListener(new GuideTouchListener());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The adapter is set here, once the view exists, before the BLE check.
		initAdapter();

		boolean isBluetoothEnabled = hasBluetoothLe();
		if (!isBluetoothEnabled)
		{
			showErrorDialog(-1);
		}
	}

	private boolean hasBluetoothLe()
	{
		// Checks only that the feature exists, not that Bluetooth is switched on.
		boolean isBluetoothEnabled = measureActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		return isBluetoothEnabled;
	}

	@Override
	public void handleMeasureMessage(Message msg)
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.actionbar_left:
				this.getActivity().finish();
				break;
			case R.id.ll_action_title:
				measureActivity.switchUser();
				break;
			case R.id.btn_skip:
				// Skip goes straight to the list page built by the measure proxy.
				measureActivity.showFragment(measureActivity.getMeasureProxy().createListPage(null));
				break;
			default:
				break;
		}
	}

	private void createErrorDialog(String negativeStr, String positiveStr, int code)
	{
		// The text is fixed, so code and positiveStr do not change it. The dialog is built once,
		// and both buttons finish the activity.
		if (errorDialog == null)
		{
			String content = "设备不支持蓝牙4.0,无法检测尿检";
			ConfirmDialogListener l = new ConfirmDialogListener()
			{
				@Override
				public void onConfirm()
				{
					errorDialog.dismiss();
					measureActivity.finish();
				}

				@Override
				public void onCancel()
				{
					errorDialog.dismiss();
					measureActivity.finish();
				}
			};

			errorDialog = new ConfirmDialog(measureActivity, 0, l, negativeStr, content, "退出测量", null).create();
		}
	}

	private void showErrorDialog(int errorCode)
	{
		if (isDetached() || measureActivity == null || measureActivity.isFinishing())
			return;

		if (errorDialog == null)
		{
			String title = "提示";
			String text = null;
			createErrorDialog(title, text, errorCode);
		}

		errorDialog.show();
	}

	@Override
	public void onMeasureStart()
	{
		measureActivity.finish();
	}

	@Override
	public void onDestroyView()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UrinalysisCacheEntry entry)
	{
		// Auto-advance runs only while untouched. A count of 3, one past the last index 2, leaves
		// the guide.
		if (!touched)
		{
			if (entry.recordCount != 3)
			{
				viewPager.setCurrentItem(entry.recordCount);
			} else
			{
				measureActivity.showFragment(measureActivity.getMeasureProxy().createListPage(null));
			}
			
		}
	}

	private class GuideTouchListener implements View.OnTouchListener
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Any move counts as a touch, even one that does not change the page.
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				touched = true;
			}
			boolean allow;
			// On pages 0 and 1 the pager handles the gesture as usual.
			if (currentPage != 2)
				allow = viewPager.onTouchEvent(event);
			else
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						touchDownX = event.getRawX();
						break;
					case MotionEvent.ACTION_MOVE:
						// Example: with pageWidth 1080 the threshold is 360 (integer division); a
						// down at 900 and a move to 500 gives 400 and leaves. Setting touchDownX
						// to negative infinity keeps the difference at negative infinity for the
						// rest of the gesture, so the list page opens once. Before the width is
						// measured the threshold is 0.
						if (touchDownX - event.getRawX() > pageWidth / 3)
						{
							touchDownX = Float.NEGATIVE_INFINITY;
							measureActivity.showFragment(measureActivity.getMeasureProxy().createListPage(null));
							return false;
						}
						break;
				}
				allow = viewPager.onTouchEvent(event);
			}
			return allow;
		}
	}
}
