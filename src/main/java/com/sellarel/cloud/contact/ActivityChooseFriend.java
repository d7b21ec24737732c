/*
 * Shows contacts in an expandable grouped list with a letter index bar, and lets the user tick the
 * ones to choose. The starting added and removed lists come from TemporaryData on a fresh start,
 * or from the saved Bundle after re-creation. The adapter is built from these lists and fed from
 * the contact cache controller, and it observes that controller only between onStart and onStop.
 * Confirming stores the adapter's chosen and candidate lists in TemporaryData, then opens
 * ActivityModifyTag. Connection-state events from PropertyCenter redraw the list.
 */
package com.sellarel.cloud.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.ContactGroupAdapter;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class ActivityChooseFriend extends BasePermissionActivity implements OnClickListener,
		PropertyChangeListener {

	private ExpandableListView listView;
	private AssortView assortView;
	private ContactGroupAdapter adapter;

	/**
	 * These hold the incoming selection state handed to the adapter. They may stay null if neither
	 * source provided them.
	 */
	private ArrayList<ContactPerson> addedList;
	private ArrayList<ContactPerson> removedList;

	private ContactPersonController cacheController;

	protected void initActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionbarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);

		TextView mTitle = (TextView) mActionbarView.findViewById(R.id.actionbar_title);
		mTitle.setText(R.string.select_account);
		mTitle.setOnClickListener(this);

		ImageButton mHomeImageButton = (ImageButton) mActionbarView.findViewById(R.id.actionbar_left);
		mHomeImageButton.setBackgroundResource(R.drawable.public_ic_back);
		mHomeImageButton.setOnClickListener(this);

		// The right-hand action bar button is the confirm action handled in onClick.
		ImageButton mComfirmButton = (ImageButton) mActionbarView.findViewById(R.id.actionbar_right);
		mComfirmButton.setBackgroundResource(R.drawable.personalinformationview_ic_ok);
		mComfirmButton.setOnClickListener(this);

		mActionBar.setCustomView(mActionbarView, params);
		mActionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);

		if (mActionBar.getCustomView() != null && mActionBar.getCustomView().getParent() != null) {
			((Toolbar) mActionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}
	}

	/**
	 * 初始化控制器。
	 * 
	 */
	private void initCacheController() {
		cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);

		if (savedInstanceState != null) {

			addedList = savedInstanceState.getParcelableArrayList("key_field_add");
			removedList = savedInstanceState.getParcelableArrayList("key_field_del");

		} else {

			if (TemporaryData.containsKey("tag_modified_add")) {
				addedList = (ArrayList<ContactPerson>) TemporaryData.get("tag_modified_add");
			}

			if (TemporaryData.containsKey("tag_modified_del")) {
				removedList = (ArrayList<ContactPerson>) TemporaryData.get("tag_modified_del");
			}
		}

		// The controller must exist before the adapter is built, because initAdapter takes the
		// adapter's data source from the controller's model.
		initCacheController();
		initAdapter();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("key_field_add", addedList);
		outState.putParcelableArrayList("key_field_del", removedList);
	}

	private void initAdapter() {
		// The adapter is created only once. If there is no controller, it keeps whatever source
		// its constructor set.
		if (adapter == null) {
			adapter = new ContactGroupAdapter(this, addedList, removedList);
			/**
			 * 重置数据来源
			 */
			if (cacheController != null) {
				adapter.setContactSource((ContactPersonDao) cacheController.getModel());
			}
		}
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();

		initActionBar();

		// 需要设置布局
		setContentView(R.layout.activity_choose_friend);

		// The result defaults to cancelled, and no shown code changes it.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void initUI() {
		listView = (ExpandableListView) findViewById(R.id.expandlv_contacts);

		assortView = (AssortView) findViewById(R.id.assort_contact);
		assortView.setMode(AssortView.Mode.ONLINE);

	}

	@Override
	protected void postInitUI() {

		// The list must have the adapter before listeners run, since both listeners read through
		// it.
		initListView();
		initListeners();
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (cacheController != null) {
			// This is paired with deleteObserver in onStop, so the adapter only gets controller
			// updates while the screen is visible.
			cacheController.addObserver(adapter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (cacheController != null) {
			cacheController.deleteObserver(adapter);
		}
	}

	@Override
	protected void onDestroy() {

		PropertyCenter.getInstance().removePropertyChangeListener(this);

		super.onDestroy();
	}

	/**
	 * 初始化列表控件
	 * 
	 */
	private void initListView() {
		// 列表空View
		View header = LayoutInflater.from(this).inflate(R.layout.list_item_history_empty, null);
		TextView txt1 = (TextView) header.findViewById(R.id.tv_ad_1);
		txt1.setText(String.format(getResources().getString(R.string.home_welcomes_ad3),
				getString(R.string.indicator_group)));
		// The empty view starts hidden and is added to the list's parent; setEmptyView then shows
		// it only when the adapter has no groups.
		header.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) listView.getParent();
		parent.addView(header);

		listView.setEmptyView(header);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);

		// Every group that exists at setup time is expanded, so all contacts show without tapping
		// headers.
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++)
			listView.expandGroup(i);
	}

	private void initListeners() {

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ContactPerson person = (ContactPerson) adapter.getChild(groupPosition, childPosition);

				// The tick state lives on the ContactPerson object itself, so flipping it here is
				// what the adapter draws.
				boolean value = !person.isChoosed();
				person.setChoosed(value);

				// 关注的联系人在另一分组中还有一项，保持其选中状态一致。
				if (person.isCare()) {
					// getGroupIndex is given the current group so it can find the other group that
					// holds this same contact.
					int groupIndex = adapter.getGroupIndex(person, groupPosition);
					int childIndex = adapter.getChildIndex(person, groupIndex);
					ContactPerson person2 = (ContactPerson) adapter.getChild(groupIndex, childIndex);
					person2.setChoosed(value);
				}

				adapter.notifyDataSetChanged();
				// The adapter's chosen set is updated to match the new tick state after the redraw
				// is requested.
				if (value) {
					adapter.choosePerson(person);
				} else {
					adapter.unchoosePerson(person);
				}

				// Returning true consumes the click, so the list does not also run its default
				// child handling.
				return true;
			}
		});

		assortView.setOnLetterChangedListener(new AssortView.OnLetterChangedListener() {
			// These fields live across callbacks: the popup is made on the first letter of a touch
			// and dropped on release.
			PopupWindow popupWindow;
			View menuView = LayoutInflater.from(ActivityChooseFriend.this).inflate(
					R.layout.alert_dialog_menu_layout, null);
			TextView contentView = (TextView) menuView.findViewById(R.id.content);

			@Override
			public void onTouchReleased() {
				if (popupWindow != null)
					popupWindow.dismiss();
				popupWindow = null;
			}

			@Override
			public void onLetterChanged(String win, int index, char ch) {
				// This looks for a group whose key is exactly the touched letter. For example,
				// touching 'B' with no "B" group gives -1, and the list does not move unless it is
				// the first index entry.
				int position = adapter.getIndexer().getGroups().indexOfKey(String.valueOf(ch));

				if (position != -1) {
					listView.setSelectedGroup(position);
				} else if (index == 0) {
					listView.setSelection(0);
				}

				if (popupWindow != null) {
					contentView.setText(win);
				} else {
					// A 250 by 250 pixel popup, centred on the window, shows the current letter;
					// later letters in the same touch only change its text.
					popupWindow = new PopupWindow(menuView, 250, 250, false);
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				contentView.setText(win);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			finish();
			break;
		case R.id.actionbar_right:

			List<ContactPerson> addList = adapter.getChosenPersons();
			List<ContactPerson> delList = adapter.getCandidatePersons();

			Logger.log(getClass().getSimpleName(), "提交时：add:" + addList.size() + ",del:" + delList.size());

			// With nothing chosen, the format receives 0, the message is shown, and the screen
			// stays open.
			if (addList.size() == 0) {
				Toasts.showMessage(
						getApplicationContext(),
						String.format(getString(R.string.CONTACT_CODE_003), addList.size()));
				return;
			}

			if (AppConfig.DEBUG) {
				Toasts.showMessage(
						getApplicationContext(),
						String.format(getString(R.string.CONTACT_CODE_004), addList.size()));
			}

			// 1.暂存数据，给修改页使用。2.标记来源。3.跳转至修改页。
			TemporaryData.save("tag_modified_add", addList);
			// These are the same keys preLoadData reads, so a later fresh launch of this screen
			// starts from these lists if TemporaryData still holds them.
			TemporaryData.save("tag_modified_del", delList);

			TemporaryData.save("key_field_from_add", true);

			Intent intent = new Intent(this, ActivityModifyTag.class);
			// key_source 0 and the key_field_from_add flag tell the modify screen that the data
			// came from this chooser.
			intent.putExtra("key_source", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);

			break;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

		// A connection-state change only redraws rows; it does not reload the data.
		if (TextUtils.equals(event.getPropertyName(), "property_connect_state")) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

}
