package com.sellarel.cloud.subscribe.patch;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.task.AccountLookupTask;
import com.sellarel.cloud.base.task.MessageSessionTask;
import com.sellarel.cloud.comp.chatroom.MessageSessionActivity;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.cloud.contact.sort.AssortView.Mode;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.data.bean.java.ContactTag;
import com.sellarel.widget.RoundedImageView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class SubscribeAdminActivity extends BasePermissionActivity implements OnClickListener, PropertyChangeListener {

	private long subscribeID;
	private Subscribe subscribe;
	private Account current = AccountProxy.getInstance().getCurrentAccount();

	private ExpandableListView contactExpandlv;
	private SubscribeAdminExpandLvAdapter contactAdapter;
	private List<ContactPerson> contacts;

	private AssortView right_alphabet;
	private List<View> subscribeRemindTagView = new ArrayList<View>();

	private TypedArray subscribeTagDraw;
	private String[] titles;
	private List<ContactTag> tags;

	private void loadTags() {
		subscribeTagDraw = getResources().obtainTypedArray(R.array.subscribe_admin_tag_res);
		titles = getResources().getStringArray(R.array.subscribe_admin_tag);
		if (tags == null) {
			tags = new ArrayList<ContactTag>();
			for (int i = 0; i < titles.length; i++) {
				ContactTag tag = new ContactTag();
				tag.setTagTitle(titles[i]);
				tag.setTagResID(subscribeTagDraw.getResourceId(i, 0));
				tag.setTagOrder(i);
				tags.add(tag);
			}
		}
		subscribeTagDraw.recycle();
	}

	private void bindTagViews(List<ContactTag> subscribeTags) {
		subscribeRemindTagView.clear();
		for (ContactTag subscribeRemindTag : subscribeTags) {
			View subTagHead = LayoutInflater.from(this).inflate(R.layout.list_item_child_contact_tag, contactExpandlv, false);
			TextView tv_tag = (TextView) subTagHead.findViewById(R.id.tv_tag);
			RoundedImageView riv_tag_icon = (RoundedImageView) subTagHead.findViewById(R.id.riv_tag_icon);
			tv_tag.setText(subscribeRemindTag.getTagTitle());
			riv_tag_icon.setImageResource(subscribeRemindTag.getTagResID());
			subscribeRemindTagView.add(subTagHead);
		}
	}

	private List<OnClickListener> createTagClickListeners() {
		List<OnClickListener> clickListener = new ArrayList<OnClickListener>();
		clickListener.add(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageSessionActivity.launch(SubscribeAdminActivity.this, 4098, subscribe);
			}
		});
		return clickListener;
	}

	private void setupTagHeaders() {
		loadTags();
		bindTagViews(tags);
		List<OnClickListener> clickListener = createTagClickListeners();
		if (subscribeRemindTagView.size() > 0) {
			int i = 0;
			for (View v : subscribeRemindTagView) {
				v.setOnClickListener(clickListener.get(i));
				contactExpandlv.addHeaderView(v);
				i++;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		TemporaryData.save("key_bundle_subscribe", subscribe);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
		contactAdapter = new SubscribeAdminExpandLvAdapter(this);
		if (TemporaryData.containsKey("key_bundle_subscribe")) {
			subscribe = (Subscribe) TemporaryData.get("key_bundle_subscribe");
			subscribeID = subscribe.getId().intValue();
		}
	}

	private void setupActionBar() {
		ActionBar ab = getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
		((TextView) v.findViewById(R.id.actionbar_title)).setText(subscribe.getSubscribeName());
		((ImageButton) v.findViewById(R.id.actionbar_left)).setImageResource(R.drawable.public_ic_back);
		((ImageButton) v.findViewById(R.id.actionbar_left)).setOnClickListener(this);
		ab.setCustomView(v, params);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setDisplayShowCustomEnabled(true);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setupActionBar();
		setContentView(R.layout.activity_subscribe_admin);
		contactExpandlv = (ExpandableListView) findViewById(R.id.expandlv_contacts);
		right_alphabet = (AssortView) findViewById(R.id.assort_contact);
		right_alphabet.setMode(Mode.ONLINE);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		setupTagHeaders();
		contactExpandlv.setAdapter(contactAdapter);
		contactExpandlv.setGroupIndicator(null);
		contactExpandlv.setOnGroupClickListener(new OnGroupClickListener() {

			// Consume group clicks so groups cannot be collapsed.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		contactExpandlv.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ContactPerson per = (ContactPerson) contactAdapter.getChild(groupPosition, childPosition);
				per.setId(per.getContactPersonID());
				per.setAllowchatFM(true);
				per.setAlloweditFM(false);
				per.setAllowgaugeFM(true);
				per.setAllowViewTypeFM(2);
				per.setTag("subscribe_admin");
				per.setCare(false);
				per.setStateFlag(2);

				ActivityViewFriendDetail.startWithSubscribe(SubscribeAdminActivity.this, per, subscribe);
				return false;
			}
		});
		expandAllGroups();
		setupAssortView();
		loadContactPersons(subscribeID);
		loadSessionList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	private void setupAssortView() {
		right_alphabet.setOnLetterChangedListener(new AssortView.OnLetterChangedListener() {

			View contentView = LayoutInflater.from(SubscribeAdminActivity.this).inflate(R.layout.alert_dialog_menu_layout, null);
			TextView contentText = (TextView) contentView.findViewById(R.id.content);
			PopupWindow popupWindow;

			@Override
			public void onTouchReleased() {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				popupWindow = null;
			}

			@Override
			public void onLetterChanged(String letter, int position, char originLetter) {

				int pos = contactAdapter.getSortModel().getGroups().indexOfKey(String.valueOf(originLetter));
				if (pos != -1) {
					contactExpandlv.setSelectedGroup(pos);
				} else {
					if (position == 0) {
						contactExpandlv.setSelection(0);
					}
				}
				// Show the selected letter in a centered popup while touching.
				if (popupWindow != null) {
					contentText.setText(letter);
				} else {
					int width = 250;
					int height = 250;
					popupWindow = new PopupWindow(contentView, width, height, false);
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				contentText.setText(letter);
			}
		});
	}

	private void expandAllGroups() {
		if (contactExpandlv != null && contactAdapter != null) {
			for (int i = 0, count = contactAdapter.getGroupCount(); i < count; i++) {
				contactExpandlv.expandGroup(i);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadSessionList();
	}

	private void loadSessionList() {
		MessageSessionTask task = new MessageSessionTask(4098, subscribe);
		task.setCallback(new TaskCallback() {

			@Override
			public void onPostExecute(int status, TaskResult result) {
				super.onPostExecute(status, result);
				switch (result.getErrorCode()) {
				case 0:
					updateTagCount();
					break;
				}
			}
		});
		task.execute();
	}

	private void updateTagCount() {
		List<MessageSession> sessions = MessageSessionManager.getUnreadSessionsByType(AccountProxy.getInstance().getCurrentAccount(), subscribe, 4098);
		int count = 0;
		if (sessions != null) {
			count = sessions.size();
		}

		if (subscribeRemindTagView != null) {
			TextView textView = (TextView) subscribeRemindTagView.get(0).findViewById(R.id.tv_tag);
			StringBuilder builder = new StringBuilder();
			builder.append(titles[0]);
			if (count > 0) {
				builder.append("(").append(count).append(")");
			}
			textView.setText(builder.toString());
		}
	}

	private void loadContactPersons(long subscribeID) {
		final Account account = AccountProxy.getInstance().getCurrentAccount();
		String accessToken = account.getAccessToken();
		AccountLookupTask task = new AccountLookupTask(accessToken, subscribeID);
		task.setCallback(new TaskCallback() {

			@Override
			public void onPostExecute(int status, TaskResult result) {
				super.onPostExecute(status, result);
				switch (result.getErrorCode()) {
				case 0:
					contacts = ContactPerson.createOrUpdateContactPersonList((JsonTaskResult) result, account);
					contactAdapter.updateData(contacts);
					expandAllGroups();
					break;
				}
			}
		});
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			this.finish();
			break;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (TextUtils.equals("property_refresh_subscribe_chat", event.getPropertyName())) {
			loadSessionList();
		}
	}
}
