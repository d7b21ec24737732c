/*
 * Shows and edits the settings of one contact, which comes from the saved instance state or from
 * TemporaryData under "contact_person_detail". preLoadData resolves the contact and the shared
 * cache controller, preInitUI binds the views, initUI sets row visibility and values from the
 * contact's flags, and postInitUI attaches the listeners. Each toggle or subscription change sends
 * a modified clone through the controller's queryPerson. The held contact is changed only when the
 * result code is 0, and initUI then re-renders the screen. A change sets a refresh flag, and
 * finish turns that flag into a "property_cp_detail_refresh" event; the screen also listens for
 * this event to re-render itself.
 */
package com.sellarel.cloud.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.ConfirmDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * 联系人设置
 */
public class ActivityViewFriendDetailSetting extends BasePermissionActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PropertyChangeListener {

	/**
	 * Shared controller from ContactModule; every server request and local save or delete in this
	 * screen goes through it.
	 */
	private ContactPersonController cacheController;
	/**
	 * Contact being edited; success callbacks change it in place, and it is written to the
	 * instance state bundle so a recreated screen keeps those edits.
	 */
	private ContactPerson contactPerson;
	/**
	 * Set once in preLoadData from state flag 2; initUI uses it to choose between the friend and
	 * non-friend layouts.
	 */
	private boolean isFriend;

	// 存在变化时标记并刷新
	@Deprecated
	private boolean needRefresh = false;

	private LinearLayout layoutRemark;
	private LinearLayout layoutProfile;
	private LinearLayout layoutMeasureNotify;
	private LinearLayout layoutStarFriend;
	private LinearLayout layoutHelpMeasure;
	private LinearLayout layoutViewHistory;
	private LinearLayout layoutShieldChat;
	private LinearLayout layoutShieldMeasureNotify;
	private LinearLayout layoutViewGeguaData;// 查看归档该类型数据的权限
	private LinearLayout layoutApplyViewPerm;
	private LinearLayout layoutApplyGeguaPerm;

	private Button buttonDelete;

	private TextView textRemarkTag;
	private TextView textMeasureNotify;
	private TextView textApplyViewPerm;
	private TextView textApplyGeguaPerm;

	private CheckBox checkStarFriend;
	private CheckBox checkHelpMeasure;
	private CheckBox checkViewHistory;
	private CheckBox checkShieldChat;
	private CheckBox checkShieldMeasureNotify;

	/**
	 * Index of the chosen subscription item, which is also sent directly as the subsType value;
	 * for example, picking the third item sends 2.
	 */
	private int selectString;
	private String[] itemsSubsType;

	/**
	 * Delete confirmation dialog, created on first use and reused afterwards.
	 */
	private Dialog dialog;

	/**
	 * 打开联系人设置页面
	 */
	public static void start(Context activity) {
		// Adds no extras, so the caller must first store the contact in TemporaryData under
		// "contact_person_detail", or preLoadData closes the screen.
		Intent intent = new Intent(activity, ActivityViewFriendDetailSetting.class);
		activity.startActivity(intent);
	}

	/**
	 * 缓存控制器、数据模型与联系人均可用时返回 true
	 *
	 * @param person 联系人
	 */
	private boolean isPersonCached(ContactPerson person) {
		// The result depends only on the three null checks; the scan of the snapshot for a
		// matching id stops at the first match and does not change it.
		boolean isCached = false;

		if (cacheController != null && cacheController.getModel() != null && person != null) {
			isCached = true;
			if (person.getId() != null) {
				int updateId = person.getId();
				for (ContactPerson p : (List<ContactPerson>) ((ContactPersonDao) cacheController.getModel()).snapshot()) {
					if (p.getId() == updateId) {
						break;
					}
				}
			}
		}

		return isCached;
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		Log.i(getClass().getSimpleName(), "preLoadData");
		// A saved bundle takes precedence over TemporaryData, so a recreated screen uses the
		// parceled copy with its edits, not an older shared object.
		if (savedInstanceState != null) {
			contactPerson = savedInstanceState.getParcelable("contact_person_detail");
		} else {
			if (TemporaryData.containsKey("contact_person_detail")) {
				contactPerson = (ContactPerson) TemporaryData.get("contact_person_detail");
			}
		}

		cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();

		if (contactPerson == null) {
			// This runs the overridden finish below, which fires nothing here because needRefresh
			// is still false.
			ActivityViewFriendDetailSetting.this.finish();
		} else {
			isPersonCached(contactPerson);
			isFriend = contactPerson.getStateFlag() == 2;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(getClass().getSimpleName(), "onSaveInstanceState");
		// Uses the same key that preLoadData reads back.
		outState.putParcelable("contact_person_detail", contactPerson);
	}

	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image_more, null);
		TextView title = (TextView) mCustomView.findViewById(R.id.actionbar_title);
		title.setText(R.string.contact_settings);
		// Title and back clicks both go to onClick, but only the back button's id has a case
		// there.
		title.setOnClickListener(this);

		ImageButton back = (ImageButton) mCustomView.findViewById(R.id.actionbar_left);
		back.setBackgroundResource(R.drawable.public_ic_back);
		back.setOnClickListener(this);

		actionBar.setCustomView(mCustomView, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		// Clears the Toolbar's default content insets so the custom view can span the full width;
		// the cast expects the custom view's parent to be a Toolbar.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();

		initActionBar();

		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.activity_view_friend_detail_setting);

		layoutRemark = (LinearLayout) findViewById(R.id.ll_remark_tag);
		layoutProfile = (LinearLayout) findViewById(R.id.ll_complete_prifile);
		layoutMeasureNotify = (LinearLayout) findViewById(R.id.ll_measure_notify);
		layoutStarFriend = (LinearLayout) findViewById(R.id.ll_star_friend);
		layoutHelpMeasure = (LinearLayout) findViewById(R.id.ll_help_measure);
		layoutViewHistory = (LinearLayout) findViewById(R.id.ll_view_history);
		layoutShieldChat = (LinearLayout) findViewById(R.id.ll_shield_chat);
		layoutShieldMeasureNotify = (LinearLayout) findViewById(R.id.ll_shield_measure_notify);
		layoutViewGeguaData = (LinearLayout) findViewById(R.id.ll_view_gegua_data);
		layoutApplyViewPerm = (LinearLayout) findViewById(R.id.ll_apply_view_perm);
		layoutApplyGeguaPerm = (LinearLayout) findViewById(R.id.ll_apply_gegua_perm);
		textApplyViewPerm = (TextView) findViewById(R.id.tv_apply_view_perm);
		textApplyGeguaPerm = (TextView) findViewById(R.id.tv_apply_gegua_perm);

		buttonDelete = (Button) findViewById(R.id.btn_del);

		textRemarkTag = (TextView) findViewById(R.id.tv_remark_tag);
		textMeasureNotify = (TextView) findViewById(R.id.tv_measure_notify);

		checkStarFriend = (CheckBox) findViewById(R.id.cb_star_friend);
		checkHelpMeasure = (CheckBox) findViewById(R.id.cb_help_measure);
		checkViewHistory = (CheckBox) findViewById(R.id.cb_view_history);
		checkShieldChat = (CheckBox) findViewById(R.id.cb_shield_chat);
	}

	@Override
	protected void initUI() {
		// initUI runs again after every request result and on matching refresh events, so each
		// pass reapplies visibility, texts and listeners from the current contact.
		super.initUI();
		// 隐藏聊天功能
		layoutShieldChat.setVisibility(View.GONE);

		// With no network, the measurement notification row and its two dividers are hidden.
		if (!NetworkUtils.isConnected(this)) {
			findViewById(R.id.v_divider_above).setVisibility(View.GONE);
			layoutMeasureNotify.setVisibility(View.GONE);
			findViewById(R.id.v_divider_below_two).setVisibility(View.GONE);
		}

		// A non-friend sees only the remark row and the archived-data row; every friend-only row
		// and divider is hidden.
		if (!isFriend) {
			layoutRemark.setVisibility(View.VISIBLE);// 显示备注标签
			layoutProfile.setVisibility(View.GONE);
			findViewById(R.id.v_complete_profile).setVisibility(View.GONE);
			layoutHelpMeasure.setVisibility(View.GONE);
			layoutMeasureNotify.setVisibility(View.GONE);
			layoutShieldChat.setVisibility(View.GONE);
			layoutStarFriend.setVisibility(View.GONE);
			layoutViewHistory.setVisibility(View.GONE);
			layoutViewGeguaData.setVisibility(View.VISIBLE);// 显示查看归档数据
			layoutApplyViewPerm.setVisibility(View.GONE);
			layoutApplyGeguaPerm.setVisibility(View.GONE);
			findViewById(R.id.v_view_gegua_data).setVisibility(View.VISIBLE);
			findViewById(R.id.v_divider_above).setVisibility(View.GONE);
			findViewById(R.id.v_divider_below).setVisibility(View.GONE);
			findViewById(R.id.v_divider_below_two).setVisibility(View.GONE);
			findViewById(R.id.v_divider_below_three).setVisibility(View.GONE);
			findViewById(R.id.v_divider_end).setVisibility(View.GONE);
			findViewById(R.id.ll_below).setVisibility(View.GONE);
			findViewById(R.id.v_measure_notify).setVisibility(View.GONE);
			findViewById(R.id.v_apply_gegua_perm).setVisibility(View.GONE);
			findViewById(R.id.v_apply_view_perm).setVisibility(View.GONE);
		} else {
			// Both apply rows stay hidden for friends; the texts and click listeners set below are
			// still updated on each pass.
			layoutApplyViewPerm.setVisibility(View.GONE);
			layoutApplyGeguaPerm.setVisibility(View.GONE);
			findViewById(R.id.v_divider_below_three).setVisibility(View.GONE);
			findViewById(R.id.v_divider_end).setVisibility(View.GONE);
			if (contactPerson == null) {
				return;
			}

			// 是否允许进入归档测量数据详情
			boolean isAllowgaugeFM = contactPerson.getAllowgaugeFM();
			// The archive permission controls the archived-data row here and the hold or no_hold
			// label of the measurement-permission row further down.
			layoutViewGeguaData.setVisibility(isAllowgaugeFM ? View.VISIBLE : View.GONE);
			findViewById(R.id.v_view_gegua_data).setVisibility(isAllowgaugeFM ? View.VISIBLE : View.GONE);

			// 编辑详细资料
			boolean isAlloweditFM = contactPerson.getAlloweditFM();
			layoutProfile.setVisibility(isAlloweditFM ? View.VISIBLE : View.GONE);
			findViewById(R.id.v_complete_profile).setVisibility(isAlloweditFM ? View.VISIBLE : View.GONE);

			// 无权限查看,显示可点击
			switch (contactPerson.getAllowViewTypeFM()) {
				// With view type 0 the apply row becomes clickable and the measurement
				// notification row is hidden. Types 1 and 2 show hold and drop the listener; any
				// other value leaves the earlier text and listener.
				case 0: {
					textApplyViewPerm.setText(R.string.no_hold);
					layoutApplyViewPerm.setOnClickListener(this);
					findViewById(R.id.v_divider_above).setVisibility(View.GONE);
					layoutMeasureNotify.setVisibility(View.GONE);
					findViewById(R.id.v_divider_below_two).setVisibility(View.GONE);
				}
				break;
				case 1:
				case 2:
					textApplyViewPerm.setText(R.string.hold);
					layoutApplyViewPerm.setOnClickListener(null);
					break;
			}

			if (isAllowgaugeFM) {
				textApplyGeguaPerm.setText(R.string.hold);
				layoutApplyGeguaPerm.setOnClickListener(null);
			} else {
				textApplyGeguaPerm.setText(R.string.no_hold);
				layoutApplyGeguaPerm.setOnClickListener(this);
			}
		}

		if (contactPerson != null) {

			textRemarkTag.setText(contactPerson.getRemark());
			// Subscription types 0 to 3 map to their labels; any other value keeps the previous
			// text.
			switch (contactPerson.getSubsType()) {
				case 0:
					this.textMeasureNotify.setText(R.string.no_subscription);
					break;
				case 1:
					this.textMeasureNotify.setText(R.string.sms_subscription);
					break;
				case 2:
					this.textMeasureNotify.setText(R.string.mcloud_subscription);
					break;
				case 3:
					this.textMeasureNotify.setText(R.string.email_subscription);

					break;
				default:
					break;
			}
			// When initUI reruns from a request callback, the toggled box's listener is still
			// detached, so resetting the box to the stored value here does not start another
			// request.
			checkStarFriend.setChecked(contactPerson.isCare());
			checkHelpMeasure.setChecked(contactPerson.getAllowgauge());

			// Any nonzero view type shows as checked, while the toggle only ever writes 2 or 0.
			if (contactPerson.getAllowViewType() == 0) {
				checkViewHistory.setChecked(false);
			} else {
				checkViewHistory.setChecked(true);
			}

			checkShieldChat.setChecked(contactPerson.getAllowchat());
		}

	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		// The two apply rows are left out here because initUI attaches or clears their listeners
		// based on permission.
		layoutRemark.setOnClickListener(this);
		layoutProfile.setOnClickListener(this);
		layoutMeasureNotify.setOnClickListener(this);
		layoutViewGeguaData.setOnClickListener(this);

		checkStarFriend.setOnCheckedChangeListener(this);
		checkHelpMeasure.setOnCheckedChangeListener(this);
		checkViewHistory.setOnCheckedChangeListener(this);
		checkShieldChat.setOnCheckedChangeListener(this);

		buttonDelete.setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(getClass().getSimpleName(), "onStart");
		// Removing before adding keeps repeated onStart calls from registering this screen twice;
		// onStop does not unregister, so events still arrive while stopped.
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(getClass().getSimpleName(), "onStop");
	}

	@Override
	protected void onDestroy() {
		Log.i(getClass().getSimpleName(), "onDestroy");
		// Unregisters before the base destroy, so no refresh event reaches a destroyed screen.
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left:
				finish();
				break;
			// 备注标签
			case R.id.ll_remark_tag:
				// Opening the remark editor does not mark a refresh.
				ActivityModifyFriendRemark.start(this, this.contactPerson);
				break;
			// 完善资料
			case R.id.ll_complete_prifile:
				// The flag is set before launch, so finish fires the refresh event even if the
				// profile editor saves nothing.
				markNeedRefresh();
				ActivityPerfectFriendProfile.launch(this, contactPerson);
				break;
			// 查看归档数据
			case R.id.ll_view_gegua_data:
				// The archived-data screen receives the contact through TemporaryData, keyed by
				// the ContactPerson class name.
				TemporaryData.save(ContactPerson.class.getName(), contactPerson);
				ActivityViewFriendGeguaData.start(this);
				break;
			// 测量通知订阅
			case R.id.ll_measure_notify:
				showSubscriptionDialog();

				break;

			// 申请测量权限
			case R.id.ll_apply_gegua_perm:
				// Asks for the "allowtest" permission; the row is clickable only when the archive
				// permission is missing.
				ActivityApplyFriendPermission.launch(this, "allowtest",
						contactPerson);
				break;
			// 申请查看数据权限
			case R.id.ll_apply_view_perm:
				// Asks for the "allowview" permission; the row is clickable only when the view
				// type is 0.
				ActivityApplyFriendPermission.launch(this, "allowview",
						contactPerson);
				break;
			case R.id.btn_del:
				// These strings are used only on the first call, because the dialog is cached
				// after that.
				showDeleteDialog(getString(R.string.history_list_delete_title),
						getString(R.string.group_delete_friend),
						getString(R.string.action_delete), getString(R.string.action_cancel));
				break;
		}
	}

	/**
	 * 显示设置同步项对话框
	 */
	private void showSubscriptionDialog() {
		// Preselects the current type, which must be a valid index into the subscription array.
		selectString = contactPerson.getSubsType();

		AlertDialog.Builder iBuilder = new AlertDialog.Builder(this);
		iBuilder.setTitle(getString(R.string.indicator_setting) + getString(R.string.contacts_subscription));
		itemsSubsType = getResources().getStringArray(R.array.subscription);
		// Choosing an item only records its index; nothing is sent until the submit button is
		// pressed.
		iBuilder.setSingleChoiceItems(itemsSubsType, selectString, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				selectString = whichButton;
			}
		});
		iBuilder.setPositiveButton(getString(R.string.public_submit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The change is made on a clone so the held contact stays as it was until the
				// server accepts it.
				ContactPerson clone2 = null;
				try {
					clone2 = (ContactPerson) contactPerson.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				// Captured now so the callback applies the value that was submitted, even if
				// selectString changes later.
				final int subsType = selectString;
				clone2.setSubsType(subsType);
				cacheController.queryPerson(ActivityViewFriendDetailSetting.this, clone2, new OnCompleteListener() {

					@Override
					public void onComplete(int resultCode, Object result) {
						// Results that arrive after the screen is finishing are ignored.
						if (isFinishing()) {
							return;
						}
						switch (resultCode) {
							// After its own message, code 10001 also reaches the generic error
							// toast and re-render below the switch; only code 0 returns early.
							case 10001:
								Toasts.showMessage(getApplicationContext(),
										getString(R.string.CONTACT_CODE_030));
								break;
							case 0:
								markNeedRefresh();
								// Only on success does the held contact get the new type, so the
								// re-render shows the new label.
								contactPerson.setSubsType(subsType);
								// 刷新UI
								initUI();
								return;
							default:
								break;
						}
						// Every non-success code re-renders from the unchanged contact, so the
						// subscription label goes back to its old value.
						ErrorDialogHelper.showErrorToast(getApplicationContext(), 16, resultCode);
						// 恢复到请求前状态,重新渲染
						initUI();
					}
				});
			}
		});
		iBuilder.show();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event carries a contact id as its new value; only an id equal to this contact's id
		// re-renders, and the value is cast to Integer.
		if (evt.getPropertyName().equals("property_cp_detail_refresh")) {
			Integer requestId = (Integer) evt.getNewValue();
			if (requestId != null && requestId.intValue() == contactPerson.getId().intValue()) {
				try {
					// 通过刷新UI获取数据
					initUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every case follows the same order: detach the box's listener, flip one field on a clone,
		// send it, update the held contact only on code 0, re-render, and reattach the listener.
		// On failure, initUI resets the box from the unchanged contact.
		switch (buttonView.getId()) {
			case R.id.cb_star_friend:
				// Detached before the request so that the box reset inside initUI cannot send a
				// second request.
				checkStarFriend.setOnCheckedChangeListener(null);
				ContactPerson clone3 = null;
				try {
					clone3 = (ContactPerson) contactPerson.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				// Flips the care flag on the clone only; the held contact changes through
				// toggleCare once the server accepts.
				clone3.setCare(!clone3.isCare());
				cacheController.queryPerson(this, clone3, new OnCompleteListener() {
					@Override
					public void onComplete(int resultCode, Object result) {
						if (isFinishing()) {
							return;
						}
						switch (resultCode) {
							case 10001:
								Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_031));
								initUI();
								break;
							// For 41201 the result object itself is shown as the message text.
							case 41201: {
								Toasts.showMessage(getApplicationContext(), String.valueOf(result));
								initUI();
							}
							break;
							case 0:
								markNeedRefresh();
								// On success the controller flips care on the held contact, and
								// initUI then reads isCare to check the box.
								cacheController.toggleCare(contactPerson);
								initUI();
								break;
							default:
								ErrorDialogHelper.showErrorToast(getApplicationContext(),
										16, resultCode);

								initUI();
								break;
						}
						// Reattached after every handled code; on the isFinishing return it stays
						// detached.
						checkStarFriend.setOnCheckedChangeListener(ActivityViewFriendDetailSetting.this);
					}
				});
				break;
			case R.id.cb_help_measure:
				checkHelpMeasure.setOnCheckedChangeListener(null);
				ContactPerson clone2 = null;
				try {
					clone2 = (ContactPerson) contactPerson.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				clone2.setAllowgauge(!clone2.getAllowgauge());
				// The flipped value is captured so the success branch can copy it onto the held
				// contact.
				final boolean allowgauge = clone2.getAllowgauge();
				cacheController.queryPerson(this, clone2, new OnCompleteListener() {
					@Override
					public void onComplete(int resultCode, Object result) {
						if (isFinishing()) {
							return;
						}
						switch (resultCode) {
							case 10001:
								Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_032));
								initUI();
								break;
							case 41201: {
								Toasts.showMessage(getApplicationContext(), String.valueOf(result));
								initUI();
							}
							break;
							case 0:
								markNeedRefresh();
								contactPerson.setAllowgauge(allowgauge);
								// Stores the updated contact through the controller after the
								// server accepts the change.
								cacheController.saveContact(contactPerson);
								initUI();
								break;
							default:
								ErrorDialogHelper.showErrorToast(getApplicationContext(),
										16, resultCode);
								initUI();
								break;
						}

						checkHelpMeasure.setOnCheckedChangeListener(ActivityViewFriendDetailSetting.this);
					}
				});
				break;
			case R.id.cb_view_history:
				checkViewHistory.setOnCheckedChangeListener(null);
				ContactPerson clone = null;
				try {
					clone = (ContactPerson) contactPerson.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				// View type 0 becomes 2 and any other value becomes 0; for example, 1 becomes 0,
				// so the box shows unchecked after success.
				final int i = clone.getAllowViewType() == 0 ? 2
						: 0;
				clone.setAllowViewType(i);
				cacheController.queryPerson(this, clone, new OnCompleteListener() {
					@Override
					public void onComplete(int resultCode, Object result) {
						if (isFinishing()) {
							return;
						}

						switch (resultCode) {
							case 10001:
								Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_033));
								initUI();
								break;
							case 41201: {
								Toasts.showMessage(getApplicationContext(), String.valueOf(result));
								initUI();
							}
							break;
							case 0:
								markNeedRefresh();
								contactPerson.setAllowViewType(i);
								cacheController.saveContact(contactPerson);
								initUI();
								break;
							default:
								ErrorDialogHelper.showErrorToast(getApplicationContext(),
										16, resultCode);
								initUI();
								break;
						}

						checkViewHistory.setOnCheckedChangeListener(ActivityViewFriendDetailSetting.this);
					}
				});
				break;
			case R.id.cb_shield_chat:
				checkShieldChat.setOnCheckedChangeListener(null);
				ContactPerson clone1 = null;
				try {
					clone1 = (ContactPerson) contactPerson.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				// This row is hidden in initUI, but its box is still bound and handled like the
				// others.
				clone1.setAllowchat(!clone1.getAllowchat());
				final boolean allowchat = clone1.getAllowchat();
				cacheController.queryPerson(this, clone1, new OnCompleteListener() {
					@Override
					public void onComplete(int resultCode, Object result) {
						if (isFinishing()) {
							return;
						}

						switch (resultCode) {
							case 10001:
								Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_034));
								initUI();
								break;
							case 41201: {
								Toasts.showMessage(getApplicationContext(), String.valueOf(result));
								initUI();
							}
							break;
							case 0:
								markNeedRefresh();
								contactPerson.setAllowchat(allowchat);
								cacheController.saveContact(contactPerson);
								initUI();
								break;
							default:
								ErrorDialogHelper.showErrorToast(getApplicationContext(),
										16, resultCode);

								initUI();
								break;
						}
						checkShieldChat.setOnCheckedChangeListener(ActivityViewFriendDetailSetting.this);
					}
				});
				break;
			// 屏蔽测量通知
			case R.id.cb_shield_measure_notify:
				checkShieldMeasureNotify.setOnCheckedChangeListener(null);
				ContactPerson clone4 = null;
				try {
					clone4 = (ContactPerson) contactPerson.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				// Flips the push flag on the clone; success copies the captured value onto the
				// held contact and saves it.
				clone4.setAllowpush(!clone4.getAllowpush());
				final boolean allowpush = clone4.getAllowpush();
				cacheController.queryPerson(this, clone4, new OnCompleteListener() {
					@Override
					public void onComplete(int resultCode, Object result) {
						if (isFinishing()) {
							return;
						}

						switch (resultCode) {
							case 10001:
								Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_035));
								initUI();
								break;
							case 41201: {
								Toasts.showMessage(getApplicationContext(), String.valueOf(result));
								initUI();
							}
							break;
							case 0:
								markNeedRefresh();
								contactPerson.setAllowpush(allowpush);
								cacheController.saveContact(contactPerson);
								initUI();
								break;
							default:
								ErrorDialogHelper.showErrorToast(getApplicationContext(),
										16, resultCode);

								initUI();
								break;
						}
						checkShieldMeasureNotify.setOnCheckedChangeListener(ActivityViewFriendDetailSetting.this);
					}
				});
				break;
			default:
				break;
		}
	}

	// 添加标记
	@Deprecated
	public void markNeedRefresh() {
		// Read by finish to decide whether to fire the refresh event.
		this.needRefresh = true;
	}

	// 清除标记
	@Deprecated
	public void clearNeedRefresh() {
		// Used after deletion so finish does not fire a refresh event for a contact that was
		// removed.
		this.needRefresh = false;
	}

	// 有改动时通知刷新该联系人
	@Override
	public void finish() {
		// Sends this contact's id, which propertyChange in any registered screen compares with the
		// id of the contact it shows.
		if (needRefresh) {
			PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null,
					contactPerson.getId());
		}
		super.finish();
	}

	// 删除
	private void showDeleteDialog(String title, String message, String confirm, String cancel) {
		// The dialog is built only once; later calls reuse it, and the arguments from those calls
		// have no effect.
		if (null == dialog) {
			createDeleteDialog(title, message, confirm, cancel);
		}
		dialog.show();
	}

	private void createDeleteDialog(String title, String message, String confirm, String cancel) {

		ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				// Codes 0 and 41100 both count as removed: the contact is stored under
				// "del_person", deleted locally, two delete events are fired and the screen
				// closes. Code 10001 shows a message, and any other code does nothing visible.
				cacheController.applyStateFlag(contactPerson, null, new OnCompleteListener() {

					@Override
					public void onComplete(int resultCode, Object result) {
						switch (resultCode) {
							case 0:
							case 41100: {
								TemporaryData.save("del_person", contactPerson);
								cacheController.deleteContact(contactPerson);
								// Cleared before finish so that closing after a delete fires no
								// refresh event for this contact.
								clearNeedRefresh();
								PropertyCenter.getInstance()
										.firePropertyChange(
												"property_cp_detail_del",
												null, null);
								PropertyCenter.getInstance()
										.firePropertyChange(
												"property_chat_list_delete",
												null, null);
								ActivityViewFriendDetailSetting.this.finish();
								break;
							}
							case 10001: {
								Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_036));
								break;
							}
						}
					}
				});
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		};

		dialog = new ConfirmDialog(this, 1, listener, title, message, confirm, cancel)
				.create();
	}

}
