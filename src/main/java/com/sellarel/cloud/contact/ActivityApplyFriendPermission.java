/*
 * Lets the user request one of three permissions on a contact, with an optional code typed in. The
 * caller passes the permission type and the contact through TemporaryData in launch, and
 * preLoadData reads them back; after a restart they come from the saved Bundle instead. Once the
 * UI is built, one request goes out at once, and the confirm button sends more. A "finished"
 * result, or a matching push event received through PropertyCenter, closes the screen.
 */
package com.sellarel.cloud.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.widget.CleanableEditText;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ActivityApplyFriendPermission extends BasePermissionActivity implements OnClickListener,
		PropertyChangeListener {

	private ContactPerson contactPerson;
	private String permissionType;

	/*
	 * 0.permissionType
	 * 
	 * 1.contactPerson
	 */
	public static void launch(Context context, Object... params) {

		// Index 0 must be the permission type string and index 1 the ContactPerson. They are
		// stored under the same keys that preLoadData reads back.
		if (params != null) {
			TemporaryData.save("type_perm", params[0]);
			TemporaryData.save(ContactPerson.class.getName(), params[1]);
		}

		Intent intent = new Intent(context, ActivityApplyFriendPermission.class);
		context.startActivity(intent);
	}

	/**
	 * Maps the three known type strings to a title resource. Any other value, including null,
	 * returns null, so the action bar title is left empty.
	 */
	private String getPermissionLabel(String permissionType) {
		if (TextUtils.equals(permissionType, "allowtest")) {
			return getString(R.string.other_test_permissions);
		} else if (TextUtils.equals(permissionType, "allowview")) {
			return getString(R.string.other_data_permissions);
		} else if (TextUtils.equals(permissionType, "allowedit")) {
			return getString(R.string.other_modify_permissions);
		}

		return null;

	}

	@SuppressLint("InlinedApi")
	private void initActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionbarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);

		TextView mTitle = (TextView) mActionbarView.findViewById(R.id.actionbar_title);
		ImageButton left = (ImageButton) mActionbarView.findViewById(R.id.actionbar_left);
		left.setImageResource(R.drawable.public_ic_back);
		left.setOnClickListener(this);
		// permissionType must already be set by preLoadData, so the title depends on preLoadData
		// running before preInitUI.
		mTitle.setText(getPermissionLabel(permissionType));

		mActionBar.setCustomView(mActionbarView, params);
		mActionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);

		// Zeroing the parent Toolbar's content insets lets the custom view span the full bar
		// width.
		if (mActionBar.getCustomView() != null && mActionBar.getCustomView().getParent() != null) {
			((Toolbar) mActionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);

		// A fresh start reads the values launch stored; a re-creation reads the keys written by
		// onSaveInstanceState.
		if (savedInstanceState == null) {
			if (TemporaryData.containsKey(ContactPerson.class.getName())) {
				contactPerson = (ContactPerson) TemporaryData.get(ContactPerson.class.getName());
			}

			if (TemporaryData.containsKey("type_perm")) {
				permissionType = (String) TemporaryData.get("type_perm");
			}
		} else {
			contactPerson = savedInstanceState.getParcelable(ContactPerson.class.getName());
			permissionType = savedInstanceState.getString("type_perm");
		}

		// Without a contact there is nothing to request, so the activity closes.
		if (contactPerson == null) {
			finish();
		}

	}

	@Override
	protected void preInitUI() {
		super.preInitUI();

		// The action bar is set up before the content layout, using the permissionType loaded
		// earlier.
		initActionBar();
		setContentView(R.layout.activity_apply_friend_permission);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable(ContactPerson.class.getName(), contactPerson);
		outState.putString("type_perm", permissionType);
	}

	/**
	 * These are found in initUI, and submitApply reads codeInput, so initUI must run before the
	 * first submitApply call.
	 */
	CleanableEditText codeInput;
	Button confirmButton;

	@Override
	protected void initUI() {
		super.initUI();

		confirmButton = (Button) findViewById(R.id.btn_confirm);
		codeInput = (CleanableEditText) findViewById(R.id.et_code);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();

		// 初始进入的时候，默认发送一次无code的请求。
		submitApply(true);

		// The listener is attached only after the automatic request, so that first request never
		// depends on a click.
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Removing first means a repeated onStart does not add a second registration on top of an
		// existing one.
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			finish();
			break;
		case R.id.btn_confirm:
			submitApply(false);
			break;
		default:
			break;
		}
	}

	private void submitApply(boolean isAutoSent) {
		ContactPersonController cacheController = (ContactPersonController) ContactModule.getInstance()
				.getCacheController();

		// A blank code is only sent by the automatic call. For example, tapping confirm with only
		// spaces typed trims to "" and sends nothing.
		final String targetCode = codeInput.getText().toString().trim();
		// 邀请方，如果是主动请求，则不能为空。
		if (!TextUtils.isEmpty(targetCode) || isAutoSent) {

			cacheController.updatePersonField(contactPerson, permissionType, targetCode, new OnCompleteListener() {

				@Override
				public void onComplete(int what, Object att) {
					// Only what == 0 is handled, and att is then expected to be a String reason.
					// Other codes are ignored.
					switch (what) {
					case 0:
						String reason = (String) att;
						if (TextUtils.equals(reason, "finished")) {
							Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_005));

							// Broadcasts the contact's id so listeners can reload that contact's
							// details before this screen closes.
							PropertyCenter.getInstance().firePropertyChange(
									"property_cp_detail_refresh", null,
									contactPerson.getId());

							finish();
						} else if (TextUtils.equals(reason, "pending")) {
							// A pending reply picks its message by whether a code was sent, so the
							// automatic empty request and a manual code get different toasts.
							if (TextUtils.isEmpty(targetCode)) {
								Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_006));
							} else {
								Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_007));
							}
						}
						break;
					default:
						break;
					}

				}

			});

		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent arg0) {
		if (arg0.getPropertyName().equals("property_refresh_notify")) {
			CloudPush notify = (CloudPush) arg0.getNewValue();

			// Only a push of type "perm_response" with a non-empty payload closes the screen.
			// Other pushes, or an empty payload, are ignored.
			if (notify != null && TextUtils.equals(notify.getType(), "perm_response")
					&& !TextUtils.isEmpty(notify.getPayload())) {
				finish();
			}
		}

	}
}
