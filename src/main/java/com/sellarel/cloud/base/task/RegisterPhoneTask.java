/*
 * Registers a new account by phone number. The constructor copies phone, tag, password, nickname,
 * gender, birthday and location from the Account when the task is built, so later edits to it are
 * not sent. runTask forwards them in one call.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.Date;

public class RegisterPhoneTask extends BaseCloudTask {

	private String phone;
	private String tag;
	private String password;

	private String nickname;
	private Boolean male;
	private Date birthday;
	private String location;

	public RegisterPhoneTask(Account mAccount) {
		super(0);
		this.phone = mAccount.getPhone();
		this.tag = mAccount.getTag();
		this.password = mAccount.getPassword();

		this.nickname = mAccount.getNickname();
		this.male = mAccount.isMale();
		this.birthday = mAccount.getBirthday();
		this.location = mAccount.getLocation();
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().registerByPhone(phone, tag, password, nickname, male,
				birthday, location);
	}

}
