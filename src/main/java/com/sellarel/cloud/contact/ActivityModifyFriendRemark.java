/*
 * Lets the user edit the remark of one contact person that a caller hands over through
 * TemporaryData under the key "RTM_CP_OBJ". start stores the object, and preLoadData reads it back
 * into contactPerson. postInitUI then fills the remark box and a comma-joined tag list, and it
 * closes the screen when no person was found. The confirm button runs saveRemark, which validates
 * the text and sends a changed clone through the contact controller's queryPerson. Only an
 * accepted result copies the remark onto the original, saves it, fires a detail-refresh property
 * change and closes the screen.
 */
package com.sellarel.cloud.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.List;

public class ActivityModifyFriendRemark extends BasePermissionActivity implements View.OnClickListener {

	private EditText remarkInput;
	private Button tagButton;
	private ContactPerson contactPerson;

	/**
	 * Only the first extra argument is kept. It is stored before the activity starts so that the
	 * new instance can pick it up in preLoadData.
	 */
	public static void start(Context context, Object... objects) {
		if (objects != null) {
			TemporaryData.save("RTM_CP_OBJ", objects[0]);
		}
		context.startActivity(new Intent(context, ActivityModifyFriendRemark.class));
	}

	/**
	 * Replaces the action bar with a custom view whose back and confirm buttons both route to
	 * onClick.
	 */
	@SuppressLint("InlinedApi")
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);

		TextView actionbarTitle = (TextView) actionbarView.findViewById(R.id.actionbar_title);
		ImageButton leftAction = (ImageButton) actionbarView.findViewById(R.id.actionbar_left);
		leftAction.setImageResource(R.drawable.public_ic_back);
		leftAction.setOnClickListener(this);

		ImageButton rightAction = (ImageButton) actionbarView.findViewById(R.id.actionbar_right);
		rightAction.setImageResource(R.drawable.personalinformationview_ic_ok);
		rightAction.setOnClickListener(this);

		actionbarTitle.setText(R.string.edit_name);
		actionBar.setCustomView(actionbarView, lp);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);


		// Zeroes the Toolbar content insets so the custom view can span the full bar width.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}

	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_modify_friend_remark);

		// The person is read only on a fresh start, so a recreated instance keeps a null
		// contactPerson and postInitUI closes it.
		if (savedInstanceState == null) {
			if (TemporaryData.containsKey("RTM_CP_OBJ")) {
				contactPerson = (ContactPerson) TemporaryData.get("RTM_CP_OBJ");
			}
		}
	}

	@Override
	protected void initUI() {
		remarkInput = (EditText) findViewById(R.id.et_remark);
		tagButton = (Button) findViewById(R.id.btn_tag_manage_for_cp);
	}

	@Override
	protected void postInitUI() {

		// Relies on preLoadData and initUI having already set contactPerson and the views.
		if (contactPerson == null) {
			finish();
			return;
		}

		// 备注
		remarkInput.setText(contactPerson.getRemark());

		// 标签
		String tagsText = null;
		List<String> tags = contactPerson.getTagsList();
		// Joins tags with a trailing comma: ["a","b"] gives "a,b,". A null or empty list leaves
		// tagsText null, and the button is given null text.
		if (tags != null && tags.size() != 0) {
			tagsText = "";
			for (String tag : tags) {
				tagsText += tag;
				tagsText += ",";
			}
		}
		tagButton.setText(tagsText);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left:
				finish();
				break;
			case R.id.actionbar_right:
				saveRemark();
				break;
			default:
				break;
		}
	}

	/**
	 * Validation runs twice with different feedback. A validateRemark error shows a toast under
	 * category 16, and a validateRemarkContent error shows a dialog under category 10. The change
	 * goes out on a clone, so the cached person is untouched until the controller reports an
	 * accepted result.
	 */
	private void saveRemark() {
		final String remark = remarkInput.getText().toString();

		// 验证
		int errorCode = AccountValidator.validateRemark(remark);

		if (errorCode != 0) {
			ErrorDialogHelper.showErrorToast(getApplicationContext(), 16, errorCode);
			return;
		}

		ContactPerson oldContactPerson = null;

		try {
			oldContactPerson = (ContactPerson) contactPerson.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// The clone is null only when clone() threw, so nothing is sent.
		if (oldContactPerson == null) {
			Toasts.showText(getApplicationContext(), R.string.MODIFY_CODE_001);
			return;
		}

		errorCode = AccountValidator.validateRemarkContent(remark);
		if (errorCode != 0) {
			ErrorDialogHelper.showErrorDialog(this, 10, errorCode, true);
			return;
		}

		oldContactPerson.setRemark(remark);

		final ContactPersonController controller = (ContactPersonController) ContactModule.getInstance()
				.getCacheController();

		if (controller != null) {
			controller.queryPerson(this, oldContactPerson, new OnCompleteListener() {
				@Override
				public void onComplete(int errorCode, Object result) {

					switch (errorCode) {
						// On success the new remark is written onto the original, saved, and
						// announced with old value null and the person's id as the new value.
						case 0 :
							contactPerson.setRemark(remark);
							controller.saveContact(contactPerson);
							// 通知完成保存
							PropertyCenter.getInstance().firePropertyChange(
									"property_cp_detail_refresh", null, contactPerson.getId());
							finish();
							break;
						case 10001 :
						case 41200 :
							// For these two codes the remark is kept only when the state flag is
							// 1. Otherwise nothing happens and the screen stays open without a
							// message.
							if (contactPerson.getStateFlag() == 1) {
								contactPerson.setRemark(remark);
								controller.saveContact(contactPerson);
								// 通知完成保存
								PropertyCenter.getInstance().firePropertyChange(
										"property_cp_detail_refresh", null, contactPerson.getId());
								finish();
								if (AppConfig.DEBUG) {
									Toasts.showText(getApplicationContext(), R.string.MODIFY_CODE_002);
								}
							}
							break;
						default :
							ErrorDialogHelper.showErrorToast(getApplicationContext(), 16,
									errorCode);
							break;
					}
				}

			});

		} else {
			// With no cache controller the remark is not saved, and only debug builds show a
			// toast.
			if (AppConfig.DEBUG) {
				Toasts.showText(getApplicationContext(), R.string.MODIFY_CODE_003);
			}
		}
	}

}
