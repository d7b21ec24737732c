/*
 * Screen that lists workshops found by a fixed search keyword, lets the user tap each to follow or
 * unfollow it, and then continues. onCreate reads the token and selectedItem extras, wires the
 * views, starts the load and registers with EventBus. Every network call gets its own
 * SimpleDialogProgress inside a QaSubscribe and is tracked through addSubscription. submit needs a
 * network connection and at least one followed workshop. It then either broadcasts a FinishEvent
 * of type 1 and closes, or opens ProfileActivity. This activity also closes itself when it
 * receives that same event.
 */
package com.sellarel.guide;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.api.ServiceApi;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.util.ErrorCodeUtil;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.profile.R;
import com.sellarel.profile.adapter.ServiceSearchAdapter;
import com.sellarel.profile.base.WorkshopItem;
import com.sellarel.profile.event.FinishEvent;
import com.sellarel.profile.rx.QaSubscribe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 引导添加（关注）工作室 Activity
 * 
 */
public class ServiceAddGuideActivity extends BaseActivity implements View.OnClickListener {
	private RecyclerView recyclerView;
	private Button okButton;

	ServiceApi api;

	private String token;

	ServiceSearchAdapter adapter;

	private String selectedItem;

	private void initToolbar() {
		TextView title = (TextView) findViewById(R.id.toolbar_title);
		ImageView actionLeft = (ImageView) findViewById(R.id.action_left);

		TextView actionRight = (TextView) findViewById(R.id.toolbar_right);

		title.setText("添加工作室");

		actionLeft.setOnClickListener(this);
		actionLeft.setVisibility(View.VISIBLE);
		actionLeft.setImageResource(ResourceUtils.getDrawableId(this, "public_ic_back"));

		actionRight.setText("下一步");
		actionRight.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_add_guide);

		// The token is passed on every api call; getStringExtra gives null when the extra is
		// missing.
		token = getIntent().getStringExtra("token");
		selectedItem = getIntent().getStringExtra("selectedItem");

		recyclerView = (RecyclerView) findViewById(R.id.rlv);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);

		api = new ServiceApi();

		initToolbar();
		initList();

		// 从network加载
		loadWorkshops();

		// EventBus throws if the same subscriber registers twice, hence the check. The
		// registration is undone in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initList() {
		adapter = new ServiceSearchAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter must tag each clickable view with its WorkshopItem; a click on an
				// untagged view does nothing.
				WorkshopItem item = (WorkshopItem) v.getTag();
				if (item != null) {
					toggleFollow(item);
				}
			}
		});

	}

	private void loadWorkshops() {
		SimpleDialogProgress mDialogProgress = new SimpleDialogProgress(this);
		// The fixed keyword and a null third argument form the only query this screen makes.
		// Results replace the adapter's data when they arrive.
		addSubscription(api.searchServices(token, "浙一", null)
				.subscribe(new QaSubscribe<List<WorkshopItem>>(this, mDialogProgress) {


					@Override
					public void onNext(List<WorkshopItem> data) {
						onWorkshopsLoaded(data);
					}

					public void onWorkshopsLoaded(List<WorkshopItem> data) {
						adapter.setServices(data);
					}
				}));
	}

	private void toggleFollow(final WorkshopItem item) {
		SimpleDialogProgress mDialogProgress = new SimpleDialogProgress(this);
		// The third changeFollow argument is true to unfollow and false to follow. The local
		// followState changes only in onNext, after the server call succeeds, and then the list
		// redraws.
		if (item.isFollowed()) {
			// 取消关注
			addSubscription(api
					.changeFollow(token, item.id, true)
					.subscribe(new QaSubscribe<TaskResult>(this, mDialogProgress) {

						@Override
						public void onNext(TaskResult t) {
							onUnfollowed(t);

						}

						public void onUnfollowed(TaskResult t) {
							item.followState = "N";
							adapter.notifyDataSetChanged();
						}
					}));
		} else {
			addSubscription(api
					.changeFollow(token, item.id, false)
					.subscribe(new QaSubscribe<TaskResult>(this, mDialogProgress) {
						@Override
						public void onNext(TaskResult t) {
							onFollowed(t);
						}

						public void onFollowed(TaskResult t) {
							item.followState = "Y";
							adapter.notifyDataSetChanged();
						}
					}));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FinishEvent event) {
		// Type 1 is the value submit posts, so screens subscribed to FinishEvent close together.
		if (event != null && event.type == 1) {
			finish();
		}
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.action_left) {
			finish();
		} else if (id == R.id.toolbar_right) {
			submit();
		} else if (id == R.id.btn_ok) {
			submit();
		}

	}

	private void submit() {
		// The network check comes first, so no other validation message appears while offline.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ErrorCodeUtil.showErrorToast(this, 10001);
			return;
		}
		if (!adapter.hasAttentioned()) {
			Toasts.showMessage(this, "至少需要关注一个工作室");
			return;
		}

		// TextUtils.equals treats a null selectedItem as unequal, so a missing extra takes the
		// ProfileActivity branch.
		if (TextUtils.equals(selectedItem, "D")) {
			FinishEvent event = new FinishEvent();
			event.type = 1;
			EventBus.getDefault().post(event);
			finish();
		} else {
			// This branch does not finish the activity, so it stays in the back stack until a
			// FinishEvent of type 1 arrives.
			ProfileActivity.start(this, this.token, "_dynamic", getResources().getString(R.string.profile_qa), 0,
					"from_guide");
		}
	}

}
