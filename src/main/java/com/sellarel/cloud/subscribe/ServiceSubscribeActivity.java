/*
 * Lists service accounts in a grid and opens the page that fits each one. initUI builds a
 * ServiceSubscribeController for the current account, gives its model as store to the adapter and
 * registers the adapter as its observer, so the grid redraws when the controller reports changes.
 * onStart asks the controller to refresh each time the screen comes to the front, and onDestroy
 * removes the observer. A tap hands the tapped Subscribe to open, which switches on its type.
 */
package com.sellarel.cloud.subscribe;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.clock.AlarmListActivity;
import com.sellarel.cloud.comp.chatroom.ChatRoomActivity;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.comp.cloudwebview.HealthAssessmentActivity;
import com.sellarel.cloud.subscribe.adapter.ServiceSubscribeAdapter;
import com.sellarel.cloud.subscribe.controller.ServiceSubscribeController;
import com.sellarel.cloud.subscribe.patch.SubscribeAdminActivity;
import com.sellarel.cloud.subscribe.store.SubscribeDao;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

/**
 * The service accounts: the built-in ones (measurement reminders, health assessment, applying for
 * a service) and those the account follows or administers, fetched from the server. A followed
 * service opens its chat, an administered one its member page.
 */
public class ServiceSubscribeActivity extends BaseActivity {

	/** Type of a service account the user is a member (administrator) of. */
	public static final int TYPE_ADMINISTERED = 2;

	private ServiceSubscribeController controller;
	/**
	 * Fed from the controller's model and notified by the controller as its observer.
	 */
	private ServiceSubscribeAdapter adapter;

	public static void start(Context context) {
		context.startActivity(new Intent(context, ServiceSubscribeActivity.class));
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_service_subscribe);
		setTitle(R.string.service_accounts);
		controller = new ServiceSubscribeController();
		controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
		adapter = new ServiceSubscribeAdapter(this);
		// The controller's model is used as a SubscribeDao, so the adapter reads the same store
		// the controller fills.
		adapter.setStore((SubscribeDao) controller.getModel());
		controller.addObserver(adapter);
		GridView grid = (GridView) findViewById(R.id.gv_service_subscribe);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(adapter.getSubscribeAt(position));
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning from a chat or member page reloads the list.
		controller.refresh(null, null, null);
	}

	@Override
	protected void onDestroy() {
		// Detaches the adapter so the controller no longer notifies this screen's grid after it is
		// gone.
		controller.deleteObserver(adapter);
		super.onDestroy();
	}

	private void open(Subscribe subscribe) {
		// Type 4097 opens the alarm list, 4100 the health assessment, 4101 the apply-for-service
		// page, TYPE_ADMINISTERED the member page, and every other type the chat room of that
		// service.
		switch (subscribe.getType()) {
		case 4097:
			startActivity(new Intent(this, AlarmListActivity.class));
			break;
		case 4100:
			HealthAssessmentActivity.jump2AQHealth(this);
			break;
		case 4101:
			ActivityWebViewContainer.toApplyService(this);
			break;
		case TYPE_ADMINISTERED:
			// The member page gets its Subscribe through TemporaryData under
			// "key_bundle_subscribe", not through the intent.
			TemporaryData.save("key_bundle_subscribe", subscribe);
			startActivity(new Intent(this, SubscribeAdminActivity.class));
			break;
		default:
			ChatRoomActivity.launch(this, subscribe);
			break;
		}
	}
}
