/*
 * Hosts a single ServiceListFragment set to bar mode "normal" and category "normal_consult". The
 * bundle that start places in the intent under serviceBundleKey becomes the fragment's arguments.
 * While alive the activity is registered on the default EventBus, and it closes itself when an
 * OrderEvent is posted, receiving it on the main thread.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.event.OrderEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceActivity extends BaseActivity {
	/**
	 * start stores the bundle under this key and addServiceFragment reads it back with the same
	 * key.
	 */
	public static String serviceBundleKey = "service";
	public static String typeKey = "type";

	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, ServiceActivity.class);
		intent.putExtra(serviceBundleKey, bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setContentView(R.layout.subscribe_activity_service);
		// After recreation the fragment manager restores the earlier fragment, so adding only on a
		// fresh start avoids stacking a duplicate on top of it.
		if (savedInstanceState == null) {
			addServiceFragment();
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OrderEvent orderEvent) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void addServiceFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Bundle bundle = getIntent().getBundleExtra(serviceBundleKey);
		BaseFragment serviceListFragment = new ServiceListFragment().setBarMode("normal").setCategory("normal_consult");
		serviceListFragment.setArguments(bundle);
		transaction.add(R.id.container, serviceListFragment);
		transaction.disallowAddToBackStack();
		// commitAllowingStateLoss does not throw if state was already saved, but the addition is
		// then not kept in that saved state.
		transaction.commitAllowingStateLoss();
	}

}
