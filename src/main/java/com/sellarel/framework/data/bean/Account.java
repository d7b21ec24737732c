/*
 * Holds one user's account as a database row, a Parcelable and a Serializable object, and fills it
 * from backend answers. updateAccount copies the keys present in a JSON answer onto an account and
 * then calls invalidate(), so the next cache flush writes it. writeToParcel and readFromParcel
 * handle the fields in one fixed order, and cloneFrom reuses that pair to copy every parceled
 * field from another account before copying the unparceled tag by hand. The id and the access
 * token decide equality, and a positive id with a non-empty token marks a signed-in account.
 */
package com.sellarel.framework.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

/**
 * The user's account: the server's id and access token, the sign-in credential and the profile.
 * Kept in the table Account; passed between screens as a Serializable or a Parcelable.
 */
@DatabaseTable(tableName = "Account")
public class Account extends BaseDatabaseObject implements Parcelable, Cloneable {

	/**
	 * Fixes the serialized form, which this class uses because BaseDatabaseObject is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/** Extra key under which screens pass the account. */
	public static final String TAG = "Account:current_account";

	/**
	 * The server's id is used as the primary key as given, not generated; it stays -1 until an
	 * answer sets it, so isLoginSuccess is false for a new account.
	 */
	@DatabaseField(columnName = "id", id = true)
	private int id = -1;
	@DatabaseField(columnName = "access_token")
	private String accessToken;
	@DatabaseField(columnName = "nickname")
	private String nickname;
	@DatabaseField(columnName = "real_name")
	private String realName;
	@DatabaseField(columnName = "phone")
	private String phone;
	@DatabaseField(columnName = "phone2")
	private String phone2;
	@DatabaseField(columnName = "email")
	private String email;
	@DatabaseField(columnName = "email2")
	private String email2;
	/** The password in the form sent to the server. */
	@DatabaseField(columnName = "password")
	private String password;
	/** The password as typed, kept for the older sign-in calls. */
	@DatabaseField(columnName = "password_plain")
	private String deprecateUncodePw;
	@DatabaseField(columnName = "push_id")
	private String pushID;
	@DatabaseField(columnName = "birthday", dataType = DataType.DATE_LONG)
	private Date birthday;
	/**
	 * A new account counts as male until a gender is set or read.
	 */
	@DatabaseField(columnName = "male")
	private Boolean male = true;
	@DatabaseField(columnName = "tall")
	private Float tall;
	@DatabaseField(columnName = "weight")
	private Float weight;
	@DatabaseField(columnName = "id_card")
	private String IDCard;
	@DatabaseField(columnName = "head_portrait")
	private String headPortRait;
	@DatabaseField(columnName = "location")
	private String location;
	@DatabaseField(columnName = "athlete_type")
	private Integer athleteType;
	@DatabaseField(columnName = "exts")
	private String exts;
	@DatabaseField(columnName = "prebornday")
	private String prebornday;
	@DatabaseField(columnName = "coupon")
	private int coupon;
	@DatabaseField(columnName = "balance")
	private float balance;
	@DatabaseField(columnName = "flag")
	private Integer flag;
	@DatabaseField(columnName = "medication_push")
	private String medicationPush;
	@DatabaseField(columnName = "medication_clock")
	private String medicationClock;
	@DatabaseField(columnName = "pacemaker")
	private boolean pacemaker;
	@DatabaseField(columnName = "rule_state")
	private int ruleState;

	/** Verify code or state mark handed on with the account; not stored. */
	private String tag;

	public Account() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/** The nickname, or the phone or email when there is none. */
	public String getDisplayName() {
		// An empty nickname counts as missing; when the phone is empty too, the email is returned
		// even if it is empty or null.
		if (!TextUtils.isEmpty(nickname)) {
			return nickname;
		}
		return !TextUtils.isEmpty(phone) ? phone : email;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public String getPassword() {
		return password;
	}

	/** Sets the password already in the form sent to the server. */
	public void setPasswordEncode(String password) {
		this.password = password;
	}

	/** Sets the password as typed; it is kept as the hex MD5 digest sent to the server. */
	public void setPasswordUnEncoded(String password) {
		// Null clears the password instead of being hashed; any typed text is stored as a
		// 32-character lowercase hex string.
		this.password = password == null ? null : md5(password);
	}

	public String getDeprecateUncodePw() {
		return deprecateUncodePw;
	}

	public void setDeprecateUncodePw(String deprecateUncodePw) {
		this.deprecateUncodePw = deprecateUncodePw;
	}

	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	/** The gender: true male, false female, null not known. */
	public Boolean isMale() {
		return male;
	}

	public void setMale(Boolean male) {
		this.male = male;
	}

	public Float getTall() {
		return tall;
	}

	public void setTall(Float tall) {
		this.tall = tall;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}

	/** The ID card number with all but its first four and last four characters masked. */
	public String getIDCardSecret() {
		// Null, and numbers of eight characters or fewer, come back unmasked because nothing would
		// lie between the kept ends; an 18-character number keeps 4 + 4 characters with 10 stars
		// between them.
		if (IDCard == null || IDCard.length() <= 8) {
			return IDCard;
		}
		StringBuilder sb = new StringBuilder(IDCard.substring(0, 4));
		for (int i = 4; i < IDCard.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(IDCard.substring(IDCard.length() - 4)).toString();
	}

	public String getHeadPortRait() {
		return headPortRait;
	}

	public void setHeadPortRait(String headPortRait) {
		this.headPortRait = headPortRait;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Integer getAthleteType() {
		return athleteType;
	}

	public void setAthleteType(Integer athleteType) {
		this.athleteType = athleteType;
	}

	/** The extension values as a JSON object; an empty one when there are none. */
	public JSONObject getExtsJSON() {
		// Text that does not parse as a JSON object is logged and then treated like no text, so
		// callers always get an object to read from.
		if (!TextUtils.isEmpty(exts)) {
			try {
				return new JSONObject(exts);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	public void setExtsJSON(String exts) {
		this.exts = exts;
	}

	public String getPrebornday() {
		return prebornday;
	}

	public void setPrebornday(String prebornday) {
		this.prebornday = prebornday;
	}

	public int getCoupon() {
		return coupon;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	/** The balance with two decimals, as the wallet shows it. */
	public String getDisplayBalance() {
		// Locale.US keeps the dot as the decimal separator whatever the device language; a balance
		// of 3.5 shows as "3.50".
		return String.format(Locale.US, "%.2f", balance);
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public String getMedicationPush() {
		return medicationPush;
	}

	public void setMedicationPush(String medicationPush) {
		this.medicationPush = medicationPush;
	}

	public String getMedicationClock() {
		return medicationClock;
	}

	public void setMedicationClock(String medicationClock) {
		this.medicationClock = medicationClock;
	}

	/** The medication alarm switch is on when the stored value is "Y". */
	public boolean isMedicationClock() {
		// The match ignores case, so "y" also counts; null or any other value means off.
		return "Y".equalsIgnoreCase(medicationClock);
	}

	public boolean isPacemaker() {
		return pacemaker;
	}

	public void setPacemaker(boolean pacemaker) {
		this.pacemaker = pacemaker;
	}

	public int getRuleState() {
		return ruleState;
	}

	public void setRuleState(int ruleState) {
		this.ruleState = ruleState;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/** A credential lets the account sign in: a phone or an email, and a password. */
	public boolean checkCredential() {
		// Either contact field is enough: an account with only an email and a password passes,
		// while one with a phone and an empty password fails.
		return (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(email)) && !TextUtils.isEmpty(password);
	}

	/** Signed in: the server gave this account its id and an access token. */
	public boolean isLoginSuccess() {
		// Both parts are needed: a fresh account has id -1, an id of 0 also fails, and an id
		// without a token does not count.
		return id > 0 && !TextUtils.isEmpty(accessToken);
	}

	/** Takes every stored value of another account. */
	public void cloneFrom(Account other) {
		if (other == null) {
			return;
		}
		// Copies through a Parcel so the copy covers exactly the fields writeToParcel writes; the
		// parcel is recycled even if reading throws.
		Parcel parcel = Parcel.obtain();
		try {
			other.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			readFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
		// The tag is not parceled, so it is copied separately.
		tag = other.tag;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy: the birthday Date object is shared with the original, while strings and
		// boxed numbers cannot be changed in place.
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// TextUtils.equals treats two null tokens as equal, so two accounts with the same id and
		// no token match.
		return o instanceof Account && ((Account) o).id == id && TextUtils.equals(((Account) o).accessToken, accessToken);
	}

	@Override
	public int hashCode() {
		// Hashing the id alone agrees with equals, since equal accounts always share an id.
		return id;
	}

	/** A new account from a backend answer holding an account's fields. */
	public static Account createAccount(JsonTaskResult result) {
		// With a null result, or one without JSON, the new account comes back untouched, with id
		// -1.
		return updateAccount(result, new Account());
	}

	/**
	 * Takes the account fields of a backend answer (top-level keys: id, access_token, nickname,
	 * realname, phone, email, gender "男"/"女", birthday yyyy-MM-dd, tall, weight, location, idcode,
	 * imagefile, athlete_type, pacemaker, exts, balance, coupon, medication_push,
	 * medication_clock); keys the answer lacks keep the account's values. Returns the account.
	 */
	public static Account updateAccount(JsonTaskResult result, Account account) {
		// Nothing changes when the answer or its JSON is missing; the account passed in, which may
		// be null, is returned as it is.
		JSONObject json = result == null ? null : result.getJson();
		if (json == null || account == null) {
			return account;
		}
		if (has(json, "id")) {
			// optInt falls back to the current id when the value is not a number.
			account.id = json.optInt("id", account.id);
		}
		// Each text field is replaced only when its key is present and not JSON null; otherwise
		// the current value is passed through unchanged.
		account.accessToken = text(json, "access_token", account.accessToken);
		account.nickname = text(json, "nickname", account.nickname);
		account.realName = text(json, "realname", account.realName);
		account.phone = text(json, "phone", account.phone);
		account.email = text(json, "email", account.email);
		account.location = text(json, "location", account.location);
		account.IDCard = text(json, "idcode", account.IDCard);
		account.headPortRait = text(json, "imagefile", account.headPortRait);
		account.medicationPush = text(json, "medication_push", account.medicationPush);
		account.medicationClock = text(json, "medication_clock", account.medicationClock);
		account.prebornday = text(json, "prebornday", account.prebornday);
		if (has(json, "gender")) {
			// Only "男" sets male; "女" and any other present value set female.
			account.male = "男".equals(json.optString("gender"));
		}
		if (has(json, "birthday")) {
			Date birthday = DateUtils.parse(json.optString("birthday"), DateUtils.DATE_PATTERN);
			// A birthday that the parser cannot read leaves the old one in place.
			if (birthday != null) {
				account.birthday = birthday;
			}
		}
		if (has(json, "tall")) {
			account.tall = (float) json.optDouble("tall");
		}
		if (has(json, "weight")) {
			account.weight = (float) json.optDouble("weight");
		}
		if (has(json, "athlete_type")) {
			account.athleteType = json.optInt("athlete_type");
		}
		if (has(json, "pacemaker")) {
			account.pacemaker = json.optBoolean("pacemaker");
		}
		if (has(json, "exts")) {
			// String.valueOf keeps an object value as its JSON text, which getExtsJSON later
			// parses back.
			account.exts = String.valueOf(json.opt("exts"));
		}
		if (has(json, "balance")) {
			account.balance = (float) json.optDouble("balance");
		}
		if (has(json, "coupon")) {
			account.coupon = json.optInt("coupon");
		}
		// Marks the account as changed, so that a following flush writes the new values.
		account.invalidate();
		return account;
	}

	private static boolean has(JSONObject json, String key) {
		// Treating JSON null as absent keeps optString from turning a null value into the text
		// "null" and overwriting the stored value with it.
		return json.has(key) && !json.isNull(key);
	}

	private static String text(JSONObject json, String key, String fallback) {
		return has(json, key) ? json.optString(key) : fallback;
	}

	private static String md5(String text) {
		try {
			// The text is hashed as UTF-8 bytes; each of the 16 digest bytes becomes two hex
			// digits, 32 characters in all.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff";
				// %02x pads a small value, so 10 prints as "0a".
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Rethrown unchecked, so callers such as setPasswordUnEncoded need no exception
			// handling.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel field for field; a new field has to be added
		// at the same position in both methods.
		dest.writeInt(id);
		dest.writeString(accessToken);
		dest.writeString(nickname);
		dest.writeString(realName);
		dest.writeString(phone);
		dest.writeString(phone2);
		dest.writeString(email);
		dest.writeString(email2);
		dest.writeString(password);
		dest.writeString(deprecateUncodePw);
		dest.writeString(pushID);
		// writeValue records null for the nullable fields; the birthday travels as epoch
		// milliseconds.
		dest.writeValue(birthday == null ? null : birthday.getTime());
		dest.writeValue(male);
		dest.writeValue(tall);
		dest.writeValue(weight);
		dest.writeString(IDCard);
		dest.writeString(headPortRait);
		dest.writeString(location);
		dest.writeValue(athleteType);
		dest.writeString(exts);
		dest.writeString(prebornday);
		dest.writeInt(coupon);
		dest.writeFloat(balance);
		dest.writeValue(flag);
		dest.writeString(medicationPush);
		dest.writeString(medicationClock);
		// The boolean is written as 1 or 0 and read back as true only for 1.
		dest.writeInt(pacemaker ? 1 : 0);
		dest.writeInt(ruleState);
	}

	private void readFromParcel(Parcel in) {
		// Class loader handed to readValue for the boxed values.
		ClassLoader loader = Account.class.getClassLoader();
		id = in.readInt();
		accessToken = in.readString();
		nickname = in.readString();
		realName = in.readString();
		phone = in.readString();
		phone2 = in.readString();
		email = in.readString();
		email2 = in.readString();
		password = in.readString();
		deprecateUncodePw = in.readString();
		pushID = in.readString();
		// Each cast must match the boxed type that writeToParcel wrote at that position.
		Long time = (Long) in.readValue(loader);
		birthday = time == null ? null : new Date(time);
		male = (Boolean) in.readValue(loader);
		tall = (Float) in.readValue(loader);
		weight = (Float) in.readValue(loader);
		IDCard = in.readString();
		headPortRait = in.readString();
		location = in.readString();
		athleteType = (Integer) in.readValue(loader);
		exts = in.readString();
		prebornday = in.readString();
		coupon = in.readInt();
		balance = in.readFloat();
		flag = (Integer) in.readValue(loader);
		medicationPush = in.readString();
		medicationClock = in.readString();
		pacemaker = in.readInt() == 1;
		ruleState = in.readInt();
	}

	public static final Creator<Account> CREATOR = new Creator<Account>() {
		@Override
		public Account createFromParcel(Parcel in) {
			// Unparcels into a fresh account, so the tag stays null and the object counts as not
			// yet written.
			Account account = new Account();
			account.readFromParcel(in);
			return account;
		}

		@Override
		public Account[] newArray(int size) {
			return new Account[size];
		}
	};
}
