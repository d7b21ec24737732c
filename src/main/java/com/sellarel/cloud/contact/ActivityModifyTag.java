/*
 * Creates a tag (source 0) or edits an existing one (source 1), where a tag is a name that groups
 * contact persons. preLoadData reads the mode and old tag name from the intent and adds a
 * ModifyTagFragment, which holds the member lists. The confirm button passes through the
 * fragment's prepareSubmit and then submit. submit validates the name and calls saveTags, which
 * sends the change to the cache controller and applies local tag moves once the result code is 0.
 * In edit mode a delete button asks for confirmation before removing the tag remotely and then
 * from every local holder. finish is overridden so that back first leaves the fragment's DEL edit
 * mode.
 */
package com.sellarel.cloud.contact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.ConfirmDialog;

import java.util.List;

/**
 * <p>
 * 标签设置框架
 * </p>
 * <br>
 * <p>
 * 功能描述：设置标签，为标签指定联系人，或者修改、删除标签。
 * </p>
 */
public class ActivityModifyTag extends BasePermissionActivity implements View.OnClickListener {

	private final String logTag = "TagManager";

	/**
	 * 上个界面表明来源。0代表新建标签，1代表修改标签
	 */
	private int source = 1;

	/**
	 * 将要被修改的标签值，新建标签时为null。
	 */
	private String tag = null;

	private EditText tagInput;
	private Button deleteButton;
	private ContactPersonController cacheController;

	/**
	 * 删除标签确认对话框
	 */
	private Dialog confirmDialog;

	/**
	 * The controller is fetched once, at construction, and shared by the submit and delete
	 * requests.
	 */
	public ActivityModifyTag() {
		cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
	}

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

		actionbarTitle.setText(R.string.group_management);
		actionBar.setCustomView(actionbarView, lp);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);


		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}

	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		source = getIntent().getIntExtra("key_source", 0);
		if (source == 1) {
			// Only edit mode reads the old name, so tag stays null when a new tag is created.
			tag = getIntent().getStringExtra("key_tag");
		}

		// Added only on a fresh start; after recreation the FragmentManager restores the existing
		// fragment, so no duplicate appears.
		if (savedInstanceState == null) {
			ModifyTagFragment fragment = new ModifyTagFragment();
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.tag_contact_manager, fragment);
			transaction.commit();
		}

	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		setContentView(R.layout.activity_modify_tag);
		tagInput = (EditText) findViewById(R.id.et_input);
		deleteButton = (Button) findViewById(R.id.btn_del_tag);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the fragment is told to restore. The new intent is not read, so source and tag keep
		// their first values.
		super.onNewIntent(intent);
		if (getTagFragment() != null) {
			getTagFragment().dispatchRestore();
		}
	}

	@Override
	protected void initUI() {
		initActionBar();
	}

	@Override
	protected void postInitUI() {
		if (source == 1) {
			// Edit mode pre-fills the old name, which the user may change into a rename.
			tagInput.setText(tag);
			// 标签编辑状态下，提供删除标签功能。
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(this);
		}

		initEditorListener();
	}

	@Deprecated
	private void initEditorListener() {
		tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An actionId of 0 is EditorInfo.IME_NULL, as sent for an Enter key. Returning
				// true consumes every editor action, including ones not handled here.
				if (EditorInfo.IME_ACTION_DONE == actionId || actionId == 0) {
					keyBoardCancel();
				}
				return true;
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
				// Submission needs a fragment to exist and its prepareSubmit to return true.
				if (getTagFragment() != null && getTagFragment().prepareSubmit()) {
					submit();
				}

				break;
			case R.id.btn_del_tag:
				showConfirmDialog(getString(R.string.history_list_delete_title),
						getString(R.string.group_delete_tag), getString(R.string.action_confirm),
						getString(R.string.action_cancel));
				break;
			default:
				break;
		}
	}

	@Override
	public void finish() {
		// 兼容两种模式，也就是在点击返回时侯，需要根据现在的状态来判断是否需要返回当前的Activity
		if (getTagFragment() != null) {
			ModifyTagFragment.EditMode editMode = getTagFragment().getEditMode();
			// In DEL mode back only leaves that mode. The finish calls in saveTags and the delete
			// flow take this path too, so in that mode they leave the activity open.
			if (editMode == ModifyTagFragment.EditMode.DEL) {
				getTagFragment().exitEditMode();

			} else {
				super.finishWithAnimation();
			}
		} else {
			super.finishWithAnimation();
		}

	}

	/**
	 * 提交标签的更新请求，成功后同步本地分组。
	 */
	private void saveTags(final String tag, final String newTag, final List<ContactPerson> addPersons,
			final List<ContactPerson> deletePersons) {
		// Only addPersons is sent with the request. deletePersons is applied locally after
		// success. Renaming "A" to "B" with adds [p1,p2] and deletes [p3] moves p3 from "A" to no
		// tag, and p1 and p2 from "A" to "B".
		cacheController.updateTags(tag, newTag, addPersons, new OnCompleteListener() {

			@Override
			public void onComplete(int errorCode, Object result) {
				switch (errorCode) {
					case 0 :
						// The null checks guard only the log lines; both lists are still passed to
						// updateTagForAll.
						if (deletePersons != null) {
							Logger.info(logTag, "希望删除分组：(" + tag + ")，对应数量：" + deletePersons.size());
						}
						// 将删除列表中的联系人移出当前分组
						cacheController.updateTagForAll(deletePersons, tag, null);

						if (addPersons != null) {
							Logger.info(logTag, "希望更新或者添加分组：(" + newTag + ")，对应数量：" + addPersons.size());
						}
						// 将新增列表中的联系人加入新分组
						cacheController.updateTagForAll(addPersons, tag, newTag);
						finish();
						break;
					default :
						ErrorDialogHelper.showErrorToast(getApplicationContext(), 16,
								errorCode);
						break;
				}
			}

		});
	}

	/**
	 * 提交联系人数据
	 */
	private void submit() {
		// 标签名称，用户可自定义输入
		String tagName = tagInput.getText().toString();

		// 验证标签名称的合法性
		switch (AccountValidator.validateTagName(tagName)) {
			// Code 0 means the name passed validation. Codes 10070 to 10072 each have a message,
			// and any other code falls out of the switch silently.
			case 0 :
				if (getTagFragment() != null) {
					List<ContactPerson> addList = getTagFragment().getRealPersons();
					List<ContactPerson> deleteList = getTagFragment().getDeletedPersons();

					if (AppConfig.DEBUG) {
						Logger.debug(logTag, "提交时：add:" + addList.size());
						Logger.debug(logTag, "提交时：del:" + deleteList.size());
					}

					// 不能创建空白标签
					if (addList.isEmpty()) {
						Toasts.showMessage(getApplicationContext(),
								String.format(getString(R.string.CONTACT_CODE_003), addList.size()));
						// This break leaves the switch, so nothing is saved.
						break;
					}

					// 新增时标签名称不能重复
					if (source == 0) {
						// The duplicate-name check applies only to new tags, so an edit can keep
						// its own name.
						if (cacheController.containsContact(tagName)) {
							Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_021));
							break;
						}
						saveTags(tag, tagName, addList, deleteList);

					}
					// 修改模块
					else if (source == 1) {
						saveTags(tag, tagName, addList, deleteList);
					}
				}

				break;
			case 10070 :
				Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_022));
				break;
			case 10071 :
				Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_023));
				break;
			case 10072 :
				Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_024));
				break;

		}
	}

	private void showConfirmDialog(String title, String message, String confirm, String cancel) {
		// The dialog is built once and reused, so the texts passed on the first call stay in
		// effect.
		if (confirmDialog == null) {
			createConfirmDialog(title, message, confirm, cancel);
		}
		confirmDialog.show();
	}

	private void createConfirmDialog(String title, String message, String confirm, String cancel) {
		ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
				// Members are looked up from the local DAO before the request is sent, so the
				// later local removal covers exactly those persons.
				ContactPersonDao dao = (ContactPersonDao) cacheController.getModel();
				final List<ContactPerson> tagPersons = dao.findByTag(tag);
				// A null new name with null lists asks for the tag to be removed.
				cacheController.updateTags(tag, null, null, new OnCompleteListener() {

					@Override
					public void onComplete(int errorCode, Object result) {
						switch (errorCode) {
							case 0 :
								// 本地删除
								cacheController.updateTagForAll(tagPersons, tag, null);
								finish();
								break;
							default :
								// The dialog is already dismissed, so on failure the screen stays
								// open with only a log entry.
								Logger.info(logTag, "批量删除分组失败:" + errorCode);
								break;
						}
					}

				});
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		};

		confirmDialog = new ConfirmDialog(this, 1, listener, title, message, confirm, cancel)
				.create();
	}

	private final int requestCode = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode) {

		}
	}

	/**
	 * Looked up on each call instead of cached, so the restored instance is found after
	 * recreation. Returns null when there are no fragments yet or the first one is of another
	 * type.
	 */
	private ModifyTagFragment getTagFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments == null || fragments.size() == 0) {
			return null;
		} else {
			if (fragments.get(0) instanceof ModifyTagFragment) {
				return (ModifyTagFragment) fragments.get(0);
			} else {
				return null;
			}

		}
	}

}
