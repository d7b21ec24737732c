/*
 * Shows the signed-in account's avatar, nickname, account number and bound details (real name,
 * phone, ID card, email, location), and opens an editor for whichever detail row is tapped. The
 * views are looked up in initUI and filled from AccountProxy's current account in postInitUI. They
 * are refilled whenever PropertyCenter reports a "property_refresh_account" change. The activity
 * registers itself as a PropertyCenter listener in onStart and unregisters in onDestroy, so
 * refreshes keep arriving while it is stopped but still alive. The detail rows and the custom back
 * button all share this activity's onClick, which dispatches on the view id.
 */
package com.sellarel.cloud.setting;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.widget.RoundedImageView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SettingInfoTiedActivity extends BasePermissionActivity implements View.OnClickListener, PropertyChangeListener {

	private RoundedImageView imageIcon;
	private TextView textAccountId, textNickname;

	private TextView textUsername, textMobile, textId, textEmail, textAddress;

	private LinearLayout layoutUsername;
	private LinearLayout layoutMobile;
	private LinearLayout layoutId;
	private LinearLayout layoutEmail;
	private LinearLayout layoutAddress;

	/**
	 * Removing before adding means repeated onStart calls, such as when returning from an editor
	 * screen, do not register this activity again on top of an existing registration.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		PropertyCenter.getInstance().addPropertyChangeListener(this);

	}

	@Override
	protected void preInitUI() {
		setupActionBar();
	}

	/**
	 * 添加Actionbar
	 */
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams layoutParmas = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// The bar is inflated with a null parent, so the root's XML layout params are dropped; the
		// explicit MATCH_PARENT, centered params passed to setCustomView below decide its size
		// instead.
		View customActionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
		((TextView) customActionBarView.findViewById(R.id.actionbar_title)).setText(R.string.actionbar_title_setting_bind_information);

		// 左边按钮
		ImageButton homeButton = (ImageButton) customActionBarView.findViewById(R.id.actionbar_left);
		homeButton.setImageResource(R.drawable.public_ic_back);
		homeButton.setOnClickListener(this);
		actionBar.setCustomView(customActionBarView, layoutParmas);
		// Setting the display options to only DISPLAY_SHOW_CUSTOM clears the other flags, so the
		// default title and home icon are hidden and only the inflated bar shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		// 这种处理方式有点类似水平居中
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	protected void initUI() {

		setContentView(R.layout.activity_setting_tied_info);

		// Every view field must be assigned here before postInitUI runs, because fillAccount and
		// bindClickListeners dereference them without null checks.
		layoutUsername = (LinearLayout) findViewById(R.id.setting_tied_info_username);
		layoutMobile = (LinearLayout) findViewById(R.id.setting_tied_info_mobile);
		layoutId = (LinearLayout) findViewById(R.id.setting_tied_info_ID);
		layoutEmail = (LinearLayout) findViewById(R.id.setting_tied_info_email);
		layoutAddress = (LinearLayout) findViewById(R.id.setting_tied_info_address);

		textUsername = (TextView) findViewById(R.id.setting_tied_info_usernameTV);
		textMobile = (TextView) findViewById(R.id.setting_tied_info_mobileTV);
		textId = (TextView) findViewById(R.id.setting_tied_info_IDTV);
		textEmail = (TextView) findViewById(R.id.setting_tied_info_emailTV);
		textAddress = (TextView) findViewById(R.id.setting_tied_info_addressTV);
		textAccountId = (TextView) findViewById(R.id.setting_tied_info_accountIdTV);

		textNickname = (TextView) findViewById(R.id.tv_personal_nickname);
		imageIcon = (RoundedImageView) findViewById(R.id.im_personal_icon);
	}

	@Override
	protected void postInitUI() {
		// Reads the account once when the screen is built; later changes arrive through
		// propertyChange.
		fillAccount(AccountProxy.getInstance().getCurrentAccount());
		// 绑定事件
		bindClickListeners();
	}

	private void bindClickListeners() {

		layoutUsername.setOnClickListener(this);
		layoutMobile.setOnClickListener(this);
		layoutId.setOnClickListener(this);
		layoutEmail.setOnClickListener(this);
		layoutAddress.setOnClickListener(this);

	}

	/**
	 * A null account leaves every view untouched. Each text field shows its value, or the
	 * not_filled string when the value is null or empty, so a refill always overwrites stale text.
	 * The avatar and account number are the exceptions: they keep whatever they showed before when
	 * the avatar URL is empty or the id is -1.
	 */
	public void fillAccount(Account account) {
		if (account != null) {
			// 头像
			if (!TextUtils.isEmpty(account.getHeadPortRait())) {
				ImageLoader.getInstance();
				ImageLoader.loadImageDefault(account.getHeadPortRait(), imageIcon);
			}
			// 昵称
			if (!TextUtils.isEmpty(account.getNickname())) {
				textNickname.setText(account.getNickname());
			} else {
				textNickname.setText(R.string.not_filled);
			}
			// 帐号
			if (account.getId() != -1) {
				textAccountId.setText(String.format(getString(R.string.mcloud_day), account.getId()));
			}
			// 绑定资料提取
			if (!TextUtils.isEmpty(account.getRealName())) {
				textUsername.setText(account.getRealName());
			} else {
				textUsername.setText(R.string.not_filled);
			}
			if (!TextUtils.isEmpty(account.getPhone2())) {
				textMobile.setText(account.getPhone2());
			} else {
				textMobile.setText(R.string.not_filled);
			}
			if (!TextUtils.isEmpty(account.getIDCard())) {
				textId.setText(account.getIDCard());
			} else {
				textId.setText(R.string.not_filled);
			}
			if (!TextUtils.isEmpty(account.getEmail2())) {
				textEmail.setText(account.getEmail2());
			} else {
				textEmail.setText(R.string.not_filled);
			}
			if (!TextUtils.isEmpty(account.getLocation())) {
				textAddress.setText(account.getLocation());
			} else {
				textAddress.setText(R.string.not_filled);
			}
		}
	}

	@Override
	public void onClick(View view) {

		// Each tappable row's id maps to one target. The four text rows share
		// SettingUpdateInfoTiedActivity and differ only in the key_type extra.
		switch (view.getId()) {

		// 动作条左边
		case R.id.actionbar_left:
			finish();
			break;

		// 真实姓名
		case R.id.setting_tied_info_username:
			Intent intentUsername = new Intent(this, SettingUpdateInfoTiedActivity.class);
			// The key_type strings ("realName", "email2", "phone2", "IDCard") are the only link
			// between the tapped row and the field the editor is opened for.
			intentUsername.putExtra("key_type", "realName");
			startActivity(intentUsername);

			break;

		// 邮箱地址
		case R.id.setting_tied_info_email:
			Intent intentEmail = new Intent(this, SettingUpdateInfoTiedActivity.class);
			intentEmail.putExtra("key_type", "email2");
			startActivity(intentEmail);

			break;

		// 手机号码
		case R.id.setting_tied_info_mobile:
			Intent intentMobile = new Intent(this, SettingUpdateInfoTiedActivity.class);
			intentMobile.putExtra("key_type", "phone2");
			startActivity(intentMobile);

			break;

		// 身份证号
		case R.id.setting_tied_info_ID:
			Intent intentID = new Intent(this, SettingUpdateInfoTiedActivity.class);
			intentID.putExtra("key_type", "IDCard");
			startActivity(intentID);
			break;

		// 住址信息
		case R.id.setting_tied_info_address:// 跳转地址修改页面

			// Address editing goes to its own screen and carries no key_type extra.
			Intent address = new Intent(this, SettingChangeAddressActivity.class);
			startActivity(address);

			break;
		default:
			break;

		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Events with any other property name are ignored, and the current account is reread from
		// AccountProxy rather than taken from the event.
		if (event.getPropertyName().equals("property_refresh_account")) {
			Account policy = AccountProxy.getInstance().getCurrentAccount();
			// Any exception from filling the views is printed and swallowed, so it does not
			// propagate back into PropertyCenter's notification.
			try {
				fillAccount(policy);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops updates reaching views that are being torn down.
		PropertyCenter.getInstance().removePropertyChangeListener(this);

	}

}
