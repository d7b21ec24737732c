/*
 * Process-wide holder of guide pages keyed by category, created eagerly as a single instance. init
 * loads each page's counts once and counts how many still need showing in pendingCount. Each guide
 * click in onClick uses up one pending page. It hides the guide view, or removes it from its
 * container when none are left, then records the current page as shown. A separate flag decides
 * whether showWelcomeIfNeeded opens WelcomeActivity.
 */
package com.sellarel.cloud.login.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.AppSession;
import com.sellarel.cloud.login.WelcomeActivity;
import com.sellarel.mcloud.R;

import java.util.HashMap;
import java.util.Iterator;

public class GuideManager implements View.OnClickListener {

	/**
	 * Built when the class loads, so the constructor's page map exists before init or getInstance
	 * is used.
	 */
	private static GuideManager instance = new GuideManager();

	public static GuideManager getInstance() {
		return instance;
	}

	/**
	 * Static and set only after loadPages returns, so pendingCount is filled at most once even if
	 * init is called again.
	 */
	private static boolean initialized = false;

	/**
	 * 需要等待展现的页数
	 */
	private int pendingCount = 0;

	/**
	 * 通过分类的key，进行单页进行管理
	 */
	private HashMap<String, GuideItem> pages;

	/**
	 * 是否需要展现新功能介绍
	 */
	private boolean welcomeNeeded = false;

	private boolean finished = false;

	public GuideManager() {
		pages = new HashMap<String, GuideItem>();
		// Only one page is registered, "bpm_result_page", with maxCount 1.
		GuideItem guideItem = new GuideItem("bpm_result_page", 1);
		guideItem.addValue(R.drawable.ic_launcher);
		pages.put("bpm_result_page", guideItem);
	}

	/**
	 * 进行新功能引导或提示是否要展开
	 */
	public void showWelcomeIfNeeded(Activity activity) {

		if (welcomeNeeded) {
			Intent intent = new Intent(activity, WelcomeActivity.class);
			activity.startActivity(intent);
			// Passing 0 for both animations opens the welcome screen with no transition.
			activity.overridePendingTransition(0, 0);
		}

	}

	/**
	 * Runs only once per process. Later calls do nothing while initialized is true.
	 */
	public static void init(Context context) {
		if (!GuideManager.initialized) {
			instance.loadPages(context);

			GuideManager.initialized = true;
		}
	}

	private void loadPages(Context context) {
		Iterator<String> keySet = pages.keySet().iterator();
		while (keySet.hasNext()) {
			GuideItem next = pages.get(keySet.next());
			next.loadCounts(context);
			if (next.needsShow()) {
				// pendingCount ends as the number of registered pages whose needsShow is true.
				// With the single page here it is 0 or 1.
				pendingCount++;
			}
		}
	}

	private void setWelcomeNeeded(boolean welcomeNeeded) {
		this.welcomeNeeded = welcomeNeeded;
	}

	public boolean isWelcomeNeeded() {
		return welcomeNeeded;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
		// Passing false clears the welcome flag and sets the AppSession guide state to 1. Passing
		// true only stores the flag.
		if (!this.finished) {
			setWelcomeNeeded(false);
			AppSession.getInstance().setGuideState(1);
		}
	}

	private ViewGroup guideContainer;

	private View guideView;

	private GuideItem currentGuide;

	@Override
	public void onClick(View v) {
		// Reaching 0 means the last pending page was closed, so the view is taken off its
		// container instead of just hidden.
		pendingCount--;
		if (pendingCount == 0) {
			if (guideContainer != null) {
				guideContainer.removeView(guideView);
			}
		} else {

			if (guideView != null) {
				guideView.setVisibility(View.GONE);
			}
		}
		// Counts are saved after the view change. A null current guide leaves the stored counts
		// untouched.
		if (currentGuide != null) {
			currentGuide.markShown(v.getContext());
		}
	}
}
