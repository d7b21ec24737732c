/*
 * Hosts a ProfileFragment for one profile, passing the launch intent's extras to it as its
 * arguments. The toolbar's right button posts a ProfileSaveEvent carrying the profile key, which
 * the fragment handles. In initial setup mode that button reads as a next step, the back arrow
 * stays hidden and the back key is ignored. On every start the toolbar title view is handed to
 * each attached fragment that implements ToolbarTitleAware, and those fragments set the text.
 */
package com.sellarel.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.profile.event.ProfileData;
import com.sellarel.profile.event.ProfileSaveEvent;
import com.sellarel.widget.ToolbarTitleAware;

import org.greenrobot.eventbus.EventBus;

/**
 * 档案详情页
 */
public class ProfileActivity extends BaseActivity {

	/**
	 * Builds the intent that onCreate and ProfileFragment read back by key name: the ProfileData
	 * under ProfileFragment.TAG, plus the title, task id and source extras.
	 */
	public static void start(Context context, String userId, String key,
			String title, int taskId, String fromSource) {
		Intent starter = new Intent(context, ProfileActivity.class);
		ProfileData profileData = new ProfileData(userId, key);
		// The service guide opens the profile as a step of the initial setup.
		profileData.setInitialSetup(TextUtils.equals(fromSource, "from_guide"));
		starter.putExtra(ProfileFragment.TAG, profileData);
		starter.putExtra("key_title", title);
		starter.putExtra("jump_from", fromSource);
		starter.putExtra("key_taskId", taskId);
		context.startActivity(starter);
	}

	ProfileData profileData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity_main);

		// check the toolbar
		ImageView mLeft = (ImageView) findViewById(R.id.action_left);
		mLeft.setImageResource(ResourceUtils.getDrawableId(this, "public_ic_back"));
		TextView mRight = (TextView) findViewById(R.id.toolbar_right);
		// Must be read before the listeners below, which use it on each click; onBackPressed also
		// depends on it being set here.
		profileData = (ProfileData) getIntent()
				.getSerializableExtra(ProfileFragment.TAG);

		if (profileData.isInitialSetup()) {
			mRight.setText("下一步");
		} else {
			mRight.setText("保存");
		}
		mRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileSaveEvent event = new ProfileSaveEvent();
				event.key = (profileData.getKey());
				// nextStep tells the fragment to close the activity directly after a successful
				// save of the manage scheme, instead of posting a FinishEvent.
				if (profileData.isInitialSetup()) {
					event.nextStep = true;
				}
				EventBus.getDefault().post(event);
			}
		});
		if (!profileData.isInitialSetup()) {
			mLeft.setVisibility(View.VISIBLE);
			mLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// restore the state code
		if (savedInstanceState == null) {
			ProfileFragment mContent = new ProfileFragment();
			Bundle bundle = getIntent().getExtras();
			mContent.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, mContent).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// During initial setup the back key does nothing, so the user cannot leave the setup step
		// that way.
		if (profileData.isInitialSetup()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (getIntent() != null && getIntent().hasExtra("key_title")) {
			View view = findViewById(R.id.toolbar_title);
			if (view != null && view instanceof TextView) {
			}
		}
		refreshTitle();
	}

	/**
	 * Walks the support fragment manager's list, treating null as empty, and passes the toolbar
	 * title TextView to each ToolbarTitleAware fragment.
	 */
	private void refreshTitle() {
		View view = findViewById(R.id.toolbar_title);
		if (view != null && view instanceof TextView) {

			int size = getSupportFragmentManager().getFragments() == null ? 0
					: getSupportFragmentManager().getFragments().size();
			for (int i = 0; i < size; i++) {
				Fragment fragment = getSupportFragmentManager().getFragments()
						.get(i);
				if (fragment instanceof ToolbarTitleAware) {
					((ToolbarTitleAware) fragment)
							.setTitleView((TextView) findViewById(R.id.toolbar_title));
				}
			}

		}
	}
}
