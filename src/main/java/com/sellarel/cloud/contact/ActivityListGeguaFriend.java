/*
 * Shows the contacts held by the shared contact controller's model in a list, through
 * AdapterListGeguaFriend. The adapter is the controller's observer only between onStart and
 * onStop. In the same window the activity listens to PropertyCenter and refreshes the list when
 * the connection-state property changes. The back button in the custom action bar closes the
 * screen.
 */
package com.sellarel.cloud.contact;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.adapter.AdapterListGeguaFriend;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.mcloud.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 用于显示“个挂版”联系人列表。
 */
@Deprecated
public class ActivityListGeguaFriend extends BasePermissionActivity implements OnClickListener, PropertyChangeListener {

	private ListView listView;
	private ContactPersonController cacheController;
	private AdapterListGeguaFriend adapter;

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
		TextView title = (TextView) view.findViewById(R.id.actionbar_title);
		// The title has no click listener here; only the back button routes to onClick.
		title.setText(R.string.other_permissions);
		ImageButton imbLeft = (ImageButton) view.findViewById(R.id.actionbar_left);
		imbLeft.setImageResource(R.drawable.public_ic_back);
		imbLeft.setOnClickListener(this);

		actionBar.setCustomView(view, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBar.setDisplayShowCustomEnabled(true);
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null)
			((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
	}

	private void initAdapter() {
		// Creates the adapter once. With no controller it gets no contact cache.
		if (adapter == null) {
			adapter = new AdapterListGeguaFriend(this);
			if (cacheController != null) {
				adapter.setContactCache((ContactPersonDao) cacheController.getModel());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar();
		setContentView(R.layout.activity_list_gegua_friend);
		listView = (ListView) findViewById(R.id.lv_unsynchro_contact);

		// The controller must be fetched before initAdapter, which hands its model to the adapter.
		cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
		initAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (cacheController != null) {
			// Paired with deleteObserver in onStop, so a stopped screen gets no controller
			// updates.
			cacheController.addObserver(adapter);
		}
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (cacheController != null) {
			cacheController.deleteObserver(adapter);
		}
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 连接状态发生变化时刷新列表
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only connection-state events refresh the list; other properties, such as
		// "property_cp_list", are ignored.
		if (TextUtils.equals(event.getPropertyName(), "property_connect_state")) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
