/*
 * Creates a contact from a name, an optional phone and an optional ID-card number, where the name
 * and number can also come from a card read by a Bluetooth reader. Setup takes phone, nickname and
 * avatar from the launch intent, fills the fields and connects to the reader address saved in
 * preferences. Reader events reach the handler, which fills the fields from a scanned card.
 * submitForm validates the input, buildContactPerson adds fixed default permissions, and
 * saveContact adds the contact through the controller when online or stores it locally when
 * offline. onStop releases the reader and the Bluetooth helper, and onStart recreates the reader.
 */
package com.sellarel.cloud.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.PrefsUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.bt.Bluetooth2Helper;
import com.sellarel.mcloud.background.idcard.IDInfo;
import com.sellarel.mcloud.background.util.IDCReader;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.CleanableEditText;

@SuppressWarnings("deprecation")
public class ActivityCreateFriend extends BasePermissionActivity implements OnClickListener {

	private CleanableEditText nameInput;
	private CleanableEditText idCodeInput;
	private CleanableEditText phoneInput;
	private Button nextButton;
	private ImageView scanIdCardView;

	/**
	 * Filled from the launch intent, then overwritten by submitForm with the phone field's text,
	 * so the 41002 message shows the number that was submitted.
	 */
	private String phone;
	private String nickname;

	private ContactPersonController cacheController;
	private Account account;

	private IDCReader idCardReader;

	/**
	 * Set only when a card read succeeds. Once set, submitForm takes the address and gender from
	 * it, and also the head portrait unless an avatar was passed in.
	 */
	private IDInfo idInfo;
	/**
	 * Comes from the launch intent's "avatar" extra. When it is non-null it wins over any portrait
	 * from a scanned card.
	 */
	private String avatar = null;

	/**
	 * Reader address loaded from preferences. It is null when none has been saved, and the handler
	 * reuses it for retries.
	 */
	private String scannerAddress = null;

	// 重试次数
	private int retryCount;

	/**
	 * 创建好友的入口。
	 * 
	 * @param context
	 */
	public static void start(Context context, String phone, String name) {
		// Extras are added only when phone is non-empty, so a name passed together with an empty
		// phone is dropped and the form opens blank.
		Intent intent = new Intent(context, ActivityCreateFriend.class);
		if (!TextUtils.isEmpty(phone)) {
			intent.putExtra("phone", phone);
			intent.putExtra("nickname", name);
		}
		context.startActivity(intent);
	}

	/**
	 * 创建好友的入口（带有头像地址）
	 * 
	 * @param context
	 */
	public static void startWithAvatar(Context context, String phone, String name, String avatar) {
		// Same rule as start: name and avatar are passed on only when phone is non-empty.
		Intent intent = new Intent(context, ActivityCreateFriend.class);
		if (!TextUtils.isEmpty(phone)) {
			intent.putExtra("phone", phone);
			intent.putExtra("nickname", name);
			intent.putExtra("avatar", avatar);
		}
		context.startActivity(intent);
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
		TextView title = (TextView) view.findViewById(R.id.actionbar_title);
		title.setText(R.string.create_account);
		title.setOnClickListener(this);
		ImageButton imbLeft = (ImageButton) view.findViewById(R.id.actionbar_left);
		imbLeft.setImageResource(R.drawable.public_ic_back);
		imbLeft.setOnClickListener(this);

		actionBar.setCustomView(view, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBar.setDisplayShowCustomEnabled(true);
		// Zeroes the insets of the parent Toolbar so the custom view spans the full bar width; the
		// cast requires that parent to be a Toolbar.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null)
			((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.activity_create_friend);

		cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
		account = AccountProxy.getInstance().getCurrentAccount();
		phone = getIntent().getStringExtra("phone");
		nickname = getIntent().getStringExtra("nickname");
		avatar = getIntent().getStringExtra("avatar");

		setupActionBar();
		nameInput = (CleanableEditText) findViewById(R.id.ce_name);
		idCodeInput = (CleanableEditText) findViewById(R.id.ce_idcode);
		nextButton = (Button) findViewById(R.id.btn_next);
		scanIdCardView = (ImageView) findViewById(R.id.scan_id_card);
		phoneInput = (CleanableEditText) findViewById(R.id.ce_phone);

		phoneInput.setText(phone);
		nameInput.setText(nickname);
		scanIdCardView.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// Connects at once, but the scan icon stays hidden until the handler reports a successful
		// connection.
		connectIdCardReader();
		updateInputVisibility(true, false);

		idCodeInput.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;

				// Only the Enter key-down submits, so the key-up of the same press does not submit
				// again. Other keys return false and are handled normally.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					submitForm();
					keyBoardCancel();
					handled = true;
				}

				return handled;
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		TextView tv = (TextView) findViewById(R.id.tv_idcard_hint);
		tv.setHint(R.string.please_input_idcard);
		// The reader is null after onStop has released it, so coming back to the screen
		// reconnects, while a reader already created in preLoadData is not duplicated.
		if (idCardReader == null) {
			connectIdCardReader();
			updateInputVisibility(true, false);
		}
	}

	@Override
	protected void onStop() {
		// Because the handler checks for a null reader, reader messages that arrive after stopping
		// are dropped.
		if (idCardReader != null) {
			idCardReader.disconnect();
			idCardReader = null;
		}
		if (bluetoothHelper != null) {
			bluetoothHelper.uninit(this);
			bluetoothHelper = null;
		}
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			finish();
			break;
		case R.id.scan_id_card:
			// Starts a card read; the result comes back to the handler as message 2.
			idCardReader.read();
			break;
		case R.id.btn_next:
			submitForm();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换身份证号、手机号输入区域以及扫描按钮的显示状态
	 */
	private void updateInputVisibility(boolean inputNotScan, boolean visibility) {
		// The first flag shows or hides the ID and phone rows together. The second shows and
		// enables the scan icon, or hides and disables it.
		View layoutIdcard = findViewById(R.id.ll_idcode);
		View layoutPhone = findViewById(R.id.ll_phone);
		if (inputNotScan) {
			layoutIdcard.setVisibility(View.VISIBLE);
			layoutPhone.setVisibility(View.VISIBLE);
		} else {
			layoutIdcard.setVisibility(View.GONE);
			layoutPhone.setVisibility(View.GONE);
		}
		if (visibility) {
			scanIdCardView.setVisibility(View.VISIBLE);
			scanIdCardView.setEnabled(true);
		} else {
			scanIdCardView.setVisibility(View.GONE);
			scanIdCardView.setEnabled(false);
		}
	}

	/**
	 * 连接上次保存的读卡器
	 */
	private void connectIdCardReader() {
		idCardReader = new IDCReader(getApplicationContext(), handler);
		scannerAddress = PrefsUtils.getString(this, "CVR-SCANNER", null);
		idCardReader.connect(scannerAddress);
		// Reset on each connect. With the post-decrement check in the handler, 3 allows up to four
		// reconnect attempts (at counts 3, 2, 1 and 0).
		retryCount = 3;
	}

	/**
	 * 保存设备address,用于识别并自动连接
	 * 
	 * @param address
	 */
	private void saveScannerAddress(String address) {
		// Stored under the same "CVR-SCANNER" key that connectIdCardReader reads, so the next
		// start connects to this device directly.
		PrefsUtils.saveString(this, "CVR-SCANNER", address);
		Logger.i(getClass().getSimpleName(), "身份证读卡器连接：" + address + "成功!");
	}

	/**
	 * CVR身份证识别读卡器
	 */
	private Bluetooth2Helper bluetoothHelper;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops every message once the activity is finishing or inactive, or has released its
			// reader, because the branches below use the reader and the views.
			if (isFinishing() || !isActive || idCardReader == null)
				return;

			switch (msg.what) {
			// Reconnects with a null address rather than the saved one.
			case 16385:
				idCardReader.connect(null);
				break;
			case 1:
				// On success it shows the inputs and the scan icon, saves msg.obj as the reader
				// address and starts a read right away.
				if (msg.arg1 == 0) {
					updateInputVisibility(true, true);// 当蓝牙读卡器可用时，不把UI设置为默认显示
					saveScannerAddress((String) msg.obj);
					idCardReader.read();
				} else if (msg.arg1 == -2) {
					// The helper posts to this same handler, searches for ID-card devices, and is
					// released in onStop.
					bluetoothHelper = new Bluetooth2Helper(handler);
					bluetoothHelper.init(ActivityCreateFriend.this);
					bluetoothHelper.search(DeviceType.ID_CARD, null);
				} else if (msg.arg1 == -3) {
					Logger.i(ActivityCreateFriend.class.getSimpleName(), (String) msg.obj);
					// Logs msg.obj and retries the saved address while retries remain.
					if (retryCount-- >= 0) {
						idCardReader.connect(scannerAddress);
					}
				}
				break;
			case 2:
				if (msg.arg1 == 0) {
					// On a successful read msg.obj is the card data. It fills the name and ID
					// fields and is kept for submitForm.
					idInfo = (IDInfo) msg.obj;
					nameInput.setText(idInfo.name);
					idCodeInput.setText(idInfo.id);
					idCodeInput.setText(idInfo.id);
				} else {
					// -5 and -99 show specific messages. Every failure code then starts another
					// read, so the reader keeps waiting for a card.
					switch (msg.arg1) {
					case -5:
						Toasts.showMessage(getApplicationContext(), getString(R.string.china_card));
						break;
					case -99:
						Toasts.showMessage(getApplicationContext(), getString(R.string.red_china_card));
						break;
					}
					idCardReader.read();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 进行个人联系人信息的有效性检测，符合标准后进入提交数据逻辑
	 */
	private void submitForm() {
		// 获取名字,其他字段可能是空
		String name = nameInput.getText().toString();
		phone = phoneInput.getText().toString();
		String idCard = idCodeInput.getText().toString().trim();
		idCard = AccountValidator.normalizeIdCard(idCard);
		// The normalized number is written back, so the field shows exactly what is validated and
		// saved.
		idCodeInput.setText(idCard);

		// 名字不应该为空；如果有手机号码，则验证合法性,如果没有，则跳过
		if (TextUtils.isEmpty(name)) {
			// An empty name stops the submit before any other check.
			Toasts.showMessage(this, getString(R.string.nickname_null));
			return;
		}
		// Phone is optional and is validated only when present.
		if (!TextUtils.isEmpty(phone)) {
			if (!AccountValidator.isValidPhone(phone)) {
				Toasts.showMessage(getApplicationContext(), getString(R.string.errr_phoneoremail));
				return;
			}
		}

		// Stays null when no ID number was typed; otherwise it is parsed from the number.
		Boolean gender = null;
		if (!TextUtils.isEmpty(idCard)) {
			int idCardValidate = AccountValidator.validateIdCard(idCard);
			if (idCardValidate != 0) {
				// A non-zero validation code is shown under error category 15.
				ErrorDialogHelper.showErrorToast(this, 15, idCardValidate);
				return;
			}
			gender = AccountValidator.parseGender(idCard);
		}

		String location = null;
		String absolutePath = avatar;
		// Scanned card data overrides the typed values: the location comes from the card address,
		// and gender is true only when the card's sex is "Male". The portrait comes from the card
		// unless an avatar was passed. For example, opened with avatar "a.png" and a card then
		// scanned, the contact's portrait is "a.png".
		if (idInfo != null) {
			location = idInfo.addr;
			absolutePath = idInfo.headPortrait;
			if (avatar != null) {
				absolutePath = avatar;
			}
			gender = TextUtils.equals(idInfo.sex, "Male");
		}

		// 名字检测
		int validResult = AccountValidator.validateName(name);

		// Only result 0 builds and saves the contact; any other code is shown under category 16.
		switch (validResult) {
		case 0:
			if (!TextUtils.isEmpty(phone)) {
				if (AccountValidator.isValidPhone(phone)) {
					ContactPerson contactPerson = buildContactPerson(name, phone, idCard, location, absolutePath, gender);
					saveContact(contactPerson);
				} else {
					Toasts.showMessage(getApplicationContext(), getString(R.string.errr_phoneoremail));
				}
			} else {
				ContactPerson contactPerson = buildContactPerson(name, phone, idCard, location, absolutePath, gender);
				saveContact(contactPerson);
			}
			break;
		default:
			ErrorDialogHelper.showErrorToast(getApplicationContext(), 16, validResult);
			break;
		}
	}

	private void saveContact(ContactPerson contactPerson) {
		// When connected, the controller adds the contact and reports through the callback; when
		// not, it is saved locally.
		if (NetworkUtils.isConnected(getApplicationContext())) {
			cacheController.addContact(ActivityCreateFriend.this, contactPerson, null, true, new OnCompleteListener() {
				@Override
				public void onComplete(int errorCode, Object data) {
					switch (errorCode) {
					case 0:
						// On error code 0, data is the contact returned by the controller.
						ContactPerson contactReturn = (ContactPerson) data;

						Logger.e("robert", contactReturn.getDisplayName() + ": actionTag:" + contactReturn.getActionFlag());

						Integer actionFlag = contactReturn.getActionFlag();
						// A missing action flag is treated as 1000, which takes the normal branch
						// below.
						if (actionFlag == null) {
							actionFlag = 1000;
						}

						// 1500 opens the apply-detail screen. Any other value shows the online-add
						// message and opens profile completion.
						if (actionFlag == 1500) {
							Logger.e("robert", contactReturn.getDisplayName() + ": ACTION_APPLY");
							ActivityApplyFriendDetail.start(ActivityCreateFriend.this, (ContactPerson) data);
						} else {
							Logger.e("robert", contactReturn.getDisplayName() + ": ACTION_NORMAL");
							Toasts.showMessage(getApplicationContext(), getString(R.string.online_add));
							ActivityPerfectFriendProfile.launch(ActivityCreateFriend.this, (ContactPerson) data);
						}
						// Notifies listeners of "property_cp_list" and then closes. Error codes
						// leave the screen open so the input can be corrected.
						PropertyCenter.getInstance().firePropertyChange("property_cp_list", null, null);
						finish();
						break;
					case 41000:
						Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_015));
						break;
					default:
						if (errorCode == 41002) {
							// The 41002 message is formatted with the phone that was submitted.
							Toasts.showMessage(getApplicationContext(), String.format(getString(R.string.CONTACT_CODE_012), phone));
						} else {
							ErrorDialogHelper.showErrorToast(getApplicationContext(), 16, errorCode);
						}
						break;
					}
				}
			});
		} else {
			if (idInfo != null) {
			}
			// The offline path saves locally and finishes at once, without a server result.
			cacheController.saveContact(contactPerson);
			Toasts.showMessage(getApplicationContext(), getString(R.string.offline_add));
			finish();
		}
	}

	private ContactPerson buildContactPerson(String name, String phone, String idCardNo, String location, String headPortraits, Boolean gender) {
		ContactPerson contactPerson = new ContactPerson();

		contactPerson.setPhone(phone);
		// The entered name is stored as the remark. Phone and ID number may be empty.
		contactPerson.setRemark(name);
		contactPerson.setIDCard(idCardNo);
		// Age is derived only for 18-character ID numbers; any other length leaves age unset.
		if (!TextUtils.isEmpty(idCardNo) && idCardNo.length() == 18) {
			String age = AccountValidator.getAgeFromIdCard(idCardNo);
			contactPerson.setAge(Integer.parseInt(age));
		}
		contactPerson.setLocation(location);
		contactPerson.setHeadPortraits(headPortraits);
		contactPerson.setGender(gender);

		// Fixed defaults: every own permission flag is off, with view type 0 and subscription type
		// 0.
		contactPerson.setCare(false);
		contactPerson.setAllowchat(false);
		contactPerson.setAllowgauge(false);
		contactPerson.setAllowedit(false);
		contactPerson.setAllowpush(false);
		contactPerson.setAllowViewType(0);

		contactPerson.setSubsType(0);

		contactPerson.setAllowchatFM(false);
		contactPerson.setAllowpushFM(false);
		// The FM-suffixed set differs: edit and gauge are on, with view type 2 and push type 0.
		contactPerson.setAlloweditFM(true);
		contactPerson.setAllowgaugeFM(true);

		contactPerson.setAllowViewTypeFM(2);
		contactPerson.setAllowPushTypeFM(0);

		// State flag 1, owned by the account read in preLoadData.
		contactPerson.setStateFlag(1);
		contactPerson.setBelongAccount(account);

		return contactPerson;
	}

	PopupWindow popupWindow;

	/**
	 * Pops a dropdown list of phoneOptions under v. Picking an entry fills the phone field and
	 * dismisses the popup.
	 */
	public void show(View v) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.configure_setting_list, null);

		ListView lv = (ListView) layout.findViewById(R.id.options_phone_list);
		lv.setAdapter(phoneOptionAdapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// popupWindow is assigned further down, before showAsDropDown, so it is set by the
				// time any item can be clicked.
				phoneInput.setText(phoneOptions[position]);
				popupWindow.dismiss();
			}

		});

		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外可消失
        popupWindow.setOutsideTouchable(true);
        //设置可获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
	}

	/**
	 * Starts empty, so the popup has no rows unless the array is replaced.
	 */
	private String[] phoneOptions = new String[] {};
	private PhoneOptionAdapter phoneOptionAdapter = new PhoneOptionAdapter();

	/**
	 * Reads phoneOptions on every call, so replacing the array and then notifying the adapter
	 * refreshes the list.
	 */
	class PhoneOptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return phoneOptions.length;
		}

		@Override
		public Object getItem(int position) {
			return phoneOptions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Color and size are set only when a row is inflated; recycled rows keep them and just
			// get new text.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_call, parent, false);
				TextView tv_phone_call = (TextView) convertView.findViewById(R.id.tv_phone_call);
				tv_phone_call.setTextColor(0xff333333);
				tv_phone_call.setTextSize(14);

			}
			TextView text = (TextView) convertView.findViewById(R.id.tv_phone_call);
			text.setText(phoneOptions[position]);
			return convertView;
		}
	}
}
