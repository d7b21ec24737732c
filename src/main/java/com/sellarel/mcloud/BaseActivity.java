package com.sellarel.mcloud;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens. onCreate runs the set-up steps in order: preLoadData (read the
 * extras or saved state), preInitUI, initUI (set the content view), postInitUI (fill it). Rx
 * subscriptions added with addSubscription end with the screen.
 */
public class BaseActivity extends AppCompatActivity {

	private CompositeSubscription subscriptions;

	/** True while the screen is visible (from onStart to onStop). */
	protected boolean isActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preLoadData(savedInstanceState);
		preInitUI();
		initUI();
		postInitUI();
	}

	protected void preLoadData(Bundle savedInstanceState) {
	}

	protected void preInitUI() {
	}

	protected void initUI() {
	}

	protected void postInitUI() {
	}

	/** Ends the subscription when the screen is destroyed. */
	public void addSubscription(Subscription subscription) {
		if (subscriptions == null) {
			subscriptions = new CompositeSubscription();
		}
		subscriptions.add(subscription);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isActive = true;
	}

	@Override
	protected void onStop() {
		isActive = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (subscriptions != null) {
			subscriptions.unsubscribe();
			subscriptions = null;
		}
		super.onDestroy();
	}

	/** Hides the soft keyboard. */
	public void keyBoardCancel() {
		View focus = getCurrentFocus();
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && manager != null) {
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Shows the soft keyboard for the focused field. */
	public void openKeyBoard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/** Closes the screen, sliding it out. */
	public void finishWithAnimation() {
		keyBoardCancel();
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
