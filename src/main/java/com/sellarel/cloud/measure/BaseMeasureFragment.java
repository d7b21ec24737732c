/*
 * Base for measurement fragments: on attach it binds to the hosting MeasureDataActivity, reads the
 * current account and settles which contact the measurement belongs to. A contact stored in
 * TemporaryData under "key_cp" is kept. When that contact is null, has no ID or its ID differs
 * from the current account's ID, the activity is told to reset the contact. With no stored
 * contact, a default contact is built from the account; with no account, the activity finishes.
 * The optional "measureUID" argument and the saved click-from-history flag are restored for
 * subclasses, and the flag is cleared again when the view is destroyed.
 */
package com.sellarel.cloud.measure;

import android.app.Activity;
import android.os.Bundle;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.BundleUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.FloatUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public abstract class BaseMeasureFragment extends BaseFragment {

	protected MeasureDataActivity activity;
	/**
	 * 测量时使用的Account
	 */
	protected ContactPerson contactPerson;

	protected String measureUID;

	protected Account account;

	public BaseMeasureFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a MeasureDataActivity; any other activity throws
		// ClassCastException here.
		this.activity = (MeasureDataActivity) activity;
		account = AccountProxy.getInstance().getCurrentAccount();
		// 获取联系人实体(contactPerson)
		if (TemporaryData.containsKey("key_cp")) {
			contactPerson = (ContactPerson) TemporaryData.get("key_cp");

			/**
			 * 校验数据，避免失效或已经手动切换的用户
			 */
			if (contactPerson == null || contactPerson.getContactPersonID() == null
					|| account == null || !contactPerson.getContactPersonID().equals(account.getId())) {
				// 此时，已经保存的联系人无效
				this.activity.setClickFromHistory(true);
				this.activity.setContactReset(true);

			}
		} else {
			// No stored contact means the account-based default is used, so no reset is requested.
			this.activity.setContactReset(false);
			if (account != null) {

				// Defaults used when data is missing: height "165" when the height is null or
				// negative, and birthday "1990-01-01" when null.
				contactPerson = new ContactPerson();
				// 设置默认的联系人
				contactPerson.setContactPersonID(account.getId());
				contactPerson.setBelongAccount(account);
				contactPerson.setNickname(account.getNickname());
				contactPerson.setHeadPortraits(account.getHeadPortRait());
				contactPerson.setGender(account.isMale());
				contactPerson.setHeight(FloatUtils.isNullOrNegative(account.getTall()) ? "165" : String.valueOf(account
						.getTall()));
				contactPerson.setBirthday(account.getBirthday() == null ? "1990-01-01" : DateUtils.DATE_FORMAT.format(account
						.getBirthday()));

			} else {
				// Without an account there is no one to measure for, so the host closes and
				// contactPerson stays null.
				getActivity().finish();
			}
		}
		if (BundleUtils.containsKey(getArguments(), "measureUID")) {
			measureUID = getArguments().getString("measureUID");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!BundleUtils.isNull(savedInstanceState)) {
			activity.setClickFromHistory(savedInstanceState.getBoolean("key_field_is_click_from_history", false));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		activity.setClickFromHistory(false);
	}

	protected boolean hasData(BaseMeasureData item) {
		return item != null;
	}

}
