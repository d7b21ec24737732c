package com.sellarel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.preference.BaseDataStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * The app's session: the account signed in now and the login record kept between starts (the
 * account the splash screen signs in again), the push registration id and small start-up states.
 * init(Context) gives it the application context before first use.
 */
public final class AppSession extends BaseDataStore {

	private static final String KEY_LOGIN_ACCOUNT = "login_account";
	private static final String KEY_LOGIN_NAME = "login_name";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_GUIDE_STATE = "guide_state";
	private static final String KEY_PENDING_STATE = "pending_state";

	private static AppSession instance;
	private static Context context;

	private Account currentAccount;

	private AppSession() {
	}

	public static synchronized void init(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static synchronized AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	@Override
	protected String getStorageName() {
		return getContext().getPackageName() + "_session";
	}

	@Override
	public Context getContext() {
		if (context == null) {
			throw new IllegalStateException("AppSession.init has not run");
		}
		return context;
	}

	/** The account signed in now, or null. */
	public Account getAccount() {
		return currentAccount;
	}

	public void setCurrentAccount(Account account) {
		this.currentAccount = account;
	}

	/**
	 * Keeps the account, with its credential, as the one to sign in on the next start, and its
	 * phone (or email when it has none) as the name signed in with.
	 */
	public void saveLoginRecord(Account account) {
		put(KEY_LOGIN_ACCOUNT, account == null ? null : encode(account));
		if (account != null) {
			setLoginName(!TextUtils.isEmpty(account.getPhone()) ? account.getPhone() : account.getEmail());
		}
	}

	/** The account of the login record, or null when there is none. */
	public Account getLoginAccount() {
		String encoded = getValue(KEY_LOGIN_ACCOUNT, (String) null);
		return encoded == null ? null : decode(encoded);
	}

	/** Drops the password and the access token of the current account and of the login record. */
	public void clearCredential() {
		clearCredential(currentAccount);
		Account saved = getLoginAccount();
		if (saved != null) {
			clearCredential(saved);
			saveLoginRecord(saved);
		}
	}

	private static void clearCredential(Account account) {
		if (account != null) {
			account.setPasswordEncode(null);
			account.setDeprecateUncodePw(null);
			account.setAccessToken(null);
		}
	}

	/** Forgets the login record and the current account: the next start does not sign in. */
	public void clearLoginRecord() {
		put(KEY_LOGIN_ACCOUNT, null);
		currentAccount = null;
	}

	/** The phone or email last signed in with. */
	public void setLoginName(String name) {
		put(KEY_LOGIN_NAME, name);
	}

	public String getLoginName() {
		return getValue(KEY_LOGIN_NAME, (String) null);
	}

	public String getRegistrationId() {
		return getValue(KEY_REGISTRATION_ID, (String) null);
	}

	public void setRegistrationId(String registrationId) {
		put(KEY_REGISTRATION_ID, registrationId);
	}

	/** The state of the first-start guide (1 when it was gone through). */
	public void setGuideState(int state) {
		put(KEY_GUIDE_STATE, state);
	}

	/** Keeps the given pending state and returns the one kept before (0 at first). */
	public int updatePendingState(int state) {
		int previous = getValue(KEY_PENDING_STATE, 0);
		put(KEY_PENDING_STATE, state);
		return previous;
	}

	private void put(String key, Object value) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put(key, value);
		saveValues(values);
	}

	private static String encode(Account account) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(account);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Account decode(String encoded) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)));
			return (Account) in.readObject();
		} catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
			return null;
		}
	}
}
