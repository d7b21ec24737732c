/*
 * Hosts the friend-choosing fragment for sharing. Without a network connection it shows an error
 * dialog and finishes at once; otherwise, on a fresh start, it adds ChooseFriendFragment to the
 * container.
 */
package com.sellarel.cloud.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.contact.ChooseFriendFragment;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.R;

/**
 * mcloud分享页面，无网络时提示并关闭
 */
public class ShareActivity extends BasePermissionActivity {

	public ChooseFriendFragment shareFragment;

	public static void start(Context context) {
		final Intent intent = new Intent(context, ShareActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (!NetworkUtils.isConnected(this)) {
			ErrorDialogHelper.showErrorDialog(this, 13, 18100, true);
			finish();
		} else if (savedInstanceState == null) {
			// After recreation the fragment manager restores the fragment, so it is added only
			// when there is no saved state.
			addShareFragment();
		}
	}

	private void addShareFragment() {
		if (shareFragment == null) {
			shareFragment = new ChooseFriendFragment();
		}
		FragmentManager mgr = getSupportFragmentManager();
		FragmentTransaction ft = mgr.beginTransaction();
		ft.add(R.id.container, shareFragment);
		ft.disallowAddToBackStack();
		// Commits even if the activity state was already saved, where a plain commit would throw.
		ft.commitAllowingStateLoss();
	}

}
