/*
 * Holds a contact of an account as an ORMLite row and fills it from the server's user JSON.
 * createOrUpdateContactPersonList walks the "contacts" array and passes each object to
 * createOrUpdateContactPerson. That method merges the keys into a new or given contact, keeps the
 * values of absent keys, and supplies defaults for the granted switches, the granted view type and
 * the state. Identity rests on contactPersonID in equals and hashCode, and isSame falls back to
 * the local row id. While attached to a Subscribe, the contact shows the service's portrait and
 * puts the service id before its own for chat. Parceling goes through Java serialization of the
 * whole object.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.IChat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A contact of the account: a person the user measures for, chats with or shares with. The
 * server's id is contactPersonID; the allow* switches are what the user grants the contact, the
 * *FM switches what the contact grants the user. Kept in the table ContactPerson.
 */
@DatabaseTable(tableName = "ContactPerson")
public class ContactPerson extends BaseIdDatabaseContent<String> implements IChat, Parcelable, Cloneable {

	/**
	 * writeToParcel uses Java serialization, so this number and the field layout decide whether a
	 * parceled contact can be read back.
	 */
	private static final long serialVersionUID = 1L;

	/** Body states kept in the contact's extension values. */
	public enum ExtraBodyState {
		/**
		 * getExtsValue looks up "high_sugar" in the exts JSON object.
		 */
		HighSugar("high_sugar");

		private final String key;

		ExtraBodyState(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	/**
	 * The server's id is null until the server sends "id". equals and hashCode depend on it, so
	 * setting it while the contact sits in a hash-based collection leaves it under the old hash.
	 */
	@DatabaseField(columnName = "contactPersonID")
	private Integer contactPersonID;
	@DatabaseField(columnName = "username")
	private String username;
	@DatabaseField(columnName = "nickname")
	private String nickname;
	@DatabaseField(columnName = "remark")
	private String remark;
	@DatabaseField(columnName = "phone")
	private String phone;
	@DatabaseField(columnName = "email")
	private String email;
	/**
	 * createOrUpdateContactPerson sets true only for the text "男"; any other non-null gender text
	 * becomes false.
	 */
	@DatabaseField(columnName = "gender")
	private Boolean gender;
	/**
	 * getAge uses this value only when the birthday gives no date.
	 */
	@DatabaseField(columnName = "age")
	private Integer age;
	@DatabaseField(columnName = "birthday")
	private String birthday;
	/**
	 * Filled from the server key "tall".
	 */
	@DatabaseField(columnName = "height")
	private String height;
	@DatabaseField(columnName = "weight")
	private String weight;
	@DatabaseField(columnName = "location")
	private String location;
	/**
	 * Filled from the server key "idcode".
	 */
	@DatabaseField(columnName = "idcard")
	private String IDCard;
	/**
	 * Filled from the server key "imagefile".
	 */
	@DatabaseField(columnName = "head_portraits")
	private String headPortraits;
	/** The contact's tags, a JSON array of strings in UTF-8. */
	@DatabaseField(columnName = "tags", dataType = DataType.BYTE_ARRAY)
	private byte[] tags;
	@DatabaseField(columnName = "stateFlag")
	private Integer stateFlag;
	@DatabaseField(columnName = "actionFlag")
	private Integer actionFlag;
	/**
	 * A contact counts as not cared for until the server sends "iscare".
	 */
	@DatabaseField(columnName = "care")
	private Boolean care = false;
	@DatabaseField(columnName = "active")
	private Boolean active;
	@DatabaseField(columnName = "allowchat")
	private Boolean allowchat;
	/**
	 * Filled from the server key "allowtest".
	 */
	@DatabaseField(columnName = "allowgauge")
	private Boolean allowgauge;
	@DatabaseField(columnName = "allowpush")
	private Boolean allowpush;
	@DatabaseField(columnName = "allowedit")
	private Boolean allowedit;
	@DatabaseField(columnName = "allow_view_type")
	private Integer allowViewType;
	@DatabaseField(columnName = "allowchat_fm")
	private Boolean allowchatFM;
	@DatabaseField(columnName = "allowgauge_fm")
	private Boolean allowgaugeFM;
	@DatabaseField(columnName = "allowpush_fm")
	private Boolean allowpushFM;
	@DatabaseField(columnName = "allowedit_fm")
	private Boolean alloweditFM;
	/**
	 * When the server never sends "allowview_fm", createOrUpdateContactPerson sets this to 1.
	 */
	@DatabaseField(columnName = "allow_view_type_fm")
	private Integer allowViewTypeFM;
	@DatabaseField(columnName = "allow_push_type_fm")
	private Integer allowPushTypeFM;
	@DatabaseField(columnName = "subs_type")
	private Integer subsType;
	/**
	 * Filled from the server key "athletetype".
	 */
	@DatabaseField(columnName = "athlete_type")
	private Integer athleteType;
	/**
	 * Filled from the server key "message".
	 */
	@DatabaseField(columnName = "discription_message")
	private String discriptionMessage;
	/**
	 * A JSON object as text; getExtsValue parses it again on every call.
	 */
	@DatabaseField(columnName = "exts")
	private String exts;
	@DatabaseField(columnName = "rule_state")
	private int ruleState;

	/** A mark for screens (e.g. "addFake", "delFake", "subscribe_admin"); not stored. */
	private String tag;
	/** Picked in a list; not stored. */
	private transient boolean choosed;
	/** The subscribed service the chat with this contact runs in; not stored. */
	private transient Subscribe attachedSubscribe;

	/**
	 * ORMLite and createOrUpdateContactPerson both build contacts through this no-argument
	 * constructor.
	 */
	public ContactPerson() {
	}

	public Integer getContactPersonID() {
		return contactPersonID;
	}

	public void setContactPersonID(Integer contactPersonID) {
		this.contactPersonID = contactPersonID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/** The remark the user gave, else the nickname, else the phone or email. */
	public String getDisplayName() {
		// TextUtils.isEmpty treats null and "" alike. For example, with remark "", nickname null
		// and phone "", the email is returned, even when it is null.
		if (!TextUtils.isEmpty(remark)) {
			return remark;
		}
		if (!TextUtils.isEmpty(nickname)) {
			return nickname;
		}
		return !TextUtils.isEmpty(phone) ? phone : email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/** True for male; null when unknown. */
	public Boolean getGender() {
		return gender;
	}

	public void setGender(Boolean gender) {
		this.gender = gender;
	}

	/** The age of the birthday when there is one, else the age given (e.g. of an ID card). */
	public Integer getAge() {
		// When the birthday gives no date (parse returns null), the stored age is returned.
		// Otherwise the age computed from the birthday wins over the stored one.
		Date born = DateUtils.parse(birthday, DateUtils.DATE_PATTERN);
		return born == null ? age : Integer.valueOf((int) DateUtils.calculateAge(born));
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	/** yyyy-MM-dd */
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/** Height in cm, as text. */
	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/** Weight in kg, as text. */
	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}

	public String getHeadPortraits() {
		return headPortraits;
	}

	public void setHeadPortraits(String headPortraits) {
		this.headPortraits = headPortraits;
	}

	/** The portrait shown: the service's while the chat runs in a subscribed service. */
	public String getDisplayHeadPortraits() {
		// The service's portrait is used only when it is non-empty; otherwise the contact's own is
		// shown.
		if (attachedSubscribe != null && !TextUtils.isEmpty(attachedSubscribe.getHeadPortrait())) {
			return attachedSubscribe.getHeadPortrait();
		}
		return headPortraits;
	}

	public byte[] getTags() {
		return tags;
	}

	public void setTags(byte[] tags) {
		this.tags = tags;
	}

	/** The tags as a list; empty when there are none. */
	public List<String> getTagsList() {
		List<String> list = new ArrayList<String>();
		// A null or zero-length column returns the empty list without parsing.
		if (tags == null || tags.length == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(new String(tags, "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				// Entries added before an exception stay in the list, and the exception is only
				// printed. Malformed text fails in the JSONArray constructor, so it yields an
				// empty list.
				list.add(array.getString(i));
			}
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Packs a tag list as stored in the tags column. */
	public static byte[] packList2Byte(List<String> list) {
		// A null list packs as the empty array "[]". getTagsList reads these bytes back.
		JSONArray array = new JSONArray();
		if (list != null) {
			for (String tag : list) {
				array.put(tag);
			}
		}
		try {
			// Every Java platform supports UTF-8, so the wrapped exception is not expected.
			return array.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public Integer getStateFlag() {
		return stateFlag;
	}

	public void setStateFlag(Integer stateFlag) {
		this.stateFlag = stateFlag;
	}

	public Integer getActionFlag() {
		return actionFlag;
	}

	public void setActionFlag(Integer actionFlag) {
		this.actionFlag = actionFlag;
	}

	public Boolean isCare() {
		return care;
	}

	public void setCare(Boolean care) {
		this.care = care;
	}

	public Boolean isActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean getAllowchat() {
		return allowchat;
	}

	public void setAllowchat(Boolean allowchat) {
		this.allowchat = allowchat;
	}

	public Boolean getAllowgauge() {
		return allowgauge;
	}

	public void setAllowgauge(Boolean allowgauge) {
		this.allowgauge = allowgauge;
	}

	public Boolean getAllowpush() {
		return allowpush;
	}

	public void setAllowpush(Boolean allowpush) {
		this.allowpush = allowpush;
	}

	public Boolean getAllowedit() {
		return allowedit;
	}

	public void setAllowedit(Boolean allowedit) {
		this.allowedit = allowedit;
	}

	public Integer getAllowViewType() {
		return allowViewType;
	}

	public void setAllowViewType(Integer allowViewType) {
		this.allowViewType = allowViewType;
	}

	public Boolean getAllowchatFM() {
		return allowchatFM;
	}

	public void setAllowchatFM(Boolean allowchatFM) {
		this.allowchatFM = allowchatFM;
	}

	public Boolean getAllowgaugeFM() {
		return allowgaugeFM;
	}

	public void setAllowgaugeFM(Boolean allowgaugeFM) {
		this.allowgaugeFM = allowgaugeFM;
	}

	public Boolean getAllowpushFM() {
		return allowpushFM;
	}

	public void setAllowpushFM(Boolean allowpushFM) {
		this.allowpushFM = allowpushFM;
	}

	public Boolean getAlloweditFM() {
		return alloweditFM;
	}

	public void setAlloweditFM(Boolean alloweditFM) {
		this.alloweditFM = alloweditFM;
	}

	public Integer getAllowViewTypeFM() {
		return allowViewTypeFM;
	}

	public void setAllowViewTypeFM(Integer allowViewTypeFM) {
		this.allowViewTypeFM = allowViewTypeFM;
	}

	public Integer getAllowPushTypeFM() {
		return allowPushTypeFM;
	}

	public void setAllowPushTypeFM(Integer allowPushTypeFM) {
		this.allowPushTypeFM = allowPushTypeFM;
	}

	public Integer getSubsType() {
		return subsType;
	}

	public void setSubsType(Integer subsType) {
		this.subsType = subsType;
	}

	public Integer getAthleteType() {
		return athleteType;
	}

	public void setAthleteType(Integer athleteType) {
		this.athleteType = athleteType;
	}

	public String getDiscriptionMessage() {
		return discriptionMessage;
	}

	public void setDiscriptionMessage(String discriptionMessage) {
		this.discriptionMessage = discriptionMessage;
	}

	public int getRuleState() {
		return ruleState;
	}

	public void setRuleState(int ruleState) {
		this.ruleState = ruleState;
	}

	/** A body state from the extension values; the default when it is not given. */
	public boolean getExtsValue(ExtraBodyState state, boolean defaultValue) {
		// A null or empty exts returns the default without parsing.
		if (TextUtils.isEmpty(exts)) {
			return defaultValue;
		}
		try {
			// optBoolean gives the default when the key is absent or its value is not a boolean.
			return new JSONObject(exts).optBoolean(state.getKey(), defaultValue);
		} catch (JSONException e) {
			// Text that is not a JSON object also yields the default.
			return defaultValue;
		}
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}

	/** The contact is the account itself. */
	public boolean isContactSelf(Account account) {
		// A null account or a contact without a server id is never the account itself.
		return account != null && contactPersonID != null && contactPersonID == account.getId();
	}

	/** Runs the chat with this contact inside a subscribed service. */
	public void attach(Subscribe subscribe) {
		// Passing null detaches the contact. The field is transient, so the attachment is lost
		// when the contact is serialized or parceled.
		this.attachedSubscribe = subscribe;
	}

	/** The contact's server id, preceded by the service's id while attached to one. */
	@Override
	public String getIChatInterlocutorIdServer() {
		// For example, with service id "12" and contact 34 the result is "12,34".
		String id = String.valueOf(contactPersonID);
		if (attachedSubscribe != null && attachedSubscribe.getId() != null) {
			return attachedSubscribe.getId() + "," + id;
		}
		return id;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies field by field, so the clone shares the tags array and the attached
		// Subscribe with the original.
		return super.clone();
	}

	/** Contacts are told apart by the server's id. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A contact without a server id equals only itself; this matches the identity hash used in
		// hashCode.
		if (!(o instanceof ContactPerson) || contactPersonID == null) {
			return false;
		}
		return contactPersonID.equals(((ContactPerson) o).contactPersonID);
	}

	@Override
	public int hashCode() {
		// The hash changes once contactPersonID is set, together with what equals compares.
		return contactPersonID == null ? System.identityHashCode(this) : contactPersonID.hashCode();
	}

	/**
	 * Whether the two are the same contact: the same server id, or, for contacts not on the server
	 * yet, the same local row.
	 */
	public boolean isSame(ContactPerson other) {
		if (other == null) {
			return false;
		}
		// If either side has a server id, only the server ids decide. A contact with id 5 and one
		// without an id are not the same, even when they share a local row.
		if (contactPersonID != null || other.contactPersonID != null) {
			return equals(other);
		}
		// Both sides lack a server id here, so the local row ids are compared; a null local id
		// never matches.
		return getId() != null && getId().equals(other.getId());
	}

	/**
	 * Fills a contact from a user object of the server (keys as the account's: id, nickname,
	 * remark, phone, email, gender "男"/"女", birthday, tall, weight, location, idcode, imagefile,
	 * tags, and the permission switches); a new one when person is null. Absent keys keep the
	 * contact's values. The contact belongs to the account.
	 */
	public static ContactPerson createOrUpdateContactPerson(JSONObject json, Account account, ContactPerson person) {
		if (person == null) {
			person = new ContactPerson();
		}
		// The account is set before the null check, so a null json still returns a contact owned
		// by the account.
		person.setBelongAccount(account);
		if (json == null) {
			return person;
		}
		// A numeric string id is read as that number by optInt, and a value optInt cannot read as
		// a number becomes 0.
		if (json.has("id") && !json.isNull("id")) {
			person.contactPersonID = json.optInt("id");
		}
		// optString keeps the current value when a key is absent or JSON null, so the server
		// cannot clear a field this way.
		person.username = optString(json, "username", person.username);
		person.nickname = optString(json, "nickname", person.nickname);
		person.remark = optString(json, "remark", person.remark);
		person.phone = optString(json, "phone", person.phone);
		person.email = optString(json, "email", person.email);
		person.birthday = optString(json, "birthday", person.birthday);
		person.height = optString(json, "tall", person.height);
		person.weight = optString(json, "weight", person.weight);
		person.location = optString(json, "location", person.location);
		person.IDCard = optString(json, "idcode", person.IDCard);
		person.headPortraits = optString(json, "imagefile", person.headPortraits);
		person.discriptionMessage = optString(json, "message", person.discriptionMessage);
		if (json.has("gender") && !json.isNull("gender")) {
			// Any text other than "男" gives false.
			person.gender = "男".equals(json.optString("gender"));
		}
		if (json.has("age") && !json.isNull("age")) {
			person.age = json.optInt("age");
		}
		if (json.has("athletetype") && !json.isNull("athletetype")) {
			person.athleteType = json.optInt("athletetype");
		}
		if (json.has("iscare") && !json.isNull("iscare")) {
			person.care = json.optBoolean("iscare");
		}
		if (json.has("allowchat") && !json.isNull("allowchat")) {
			person.allowchat = json.optBoolean("allowchat");
		}
		if (json.has("allowtest") && !json.isNull("allowtest")) {
			person.allowgauge = json.optBoolean("allowtest");
		}
		if (json.has("allowpush") && !json.isNull("allowpush")) {
			person.allowpush = json.optBoolean("allowpush");
		}
		if (json.has("allowedit") && !json.isNull("allowedit")) {
			person.allowedit = json.optBoolean("allowedit");
		}
		if (json.has("allowview") && !json.isNull("allowview")) {
			person.allowViewType = json.optInt("allowview");
		}
		// what the contact grants the user: "<switch>_fm"; none granted until the server says so
		person.allowchatFM = optBoolean(json, "allowchat_fm", person.allowchatFM);
		person.allowgaugeFM = optBoolean(json, "allowtest_fm", person.allowgaugeFM);
		person.allowpushFM = optBoolean(json, "allowpush_fm", person.allowpushFM);
		person.alloweditFM = optBoolean(json, "allowedit_fm", person.alloweditFM);
		// An absent or null "allowview_fm" keeps an existing value. Only a contact that has none
		// yet gets 1.
		if (json.has("allowview_fm") && !json.isNull("allowview_fm")) {
			person.allowViewTypeFM = json.optInt("allowview_fm");
		} else if (person.allowViewTypeFM == null) {
			person.allowViewTypeFM = 1;
		}
		if (json.has("substype") && !json.isNull("substype")) {
			person.subsType = json.optInt("substype");
		}
		// State follows the same rule: the server's value, else the existing one, else 1.
		if (json.has("state") && !json.isNull("state")) {
			person.stateFlag = json.optInt("state");
		} else if (person.stateFlag == null) {
			person.stateFlag = 1;
		}
		// A tags array replaces the stored tags completely. A missing key or a non-array value
		// keeps the old ones.
		JSONArray tagArray = json.optJSONArray("tags");
		if (tagArray != null) {
			try {
				person.tags = tagArray.toString().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		// exts is stored as the object's JSON text; a missing key or a non-object value keeps the
		// old text.
		JSONObject extsObject = json.optJSONObject("exts");
		if (extsObject != null) {
			person.exts = extsObject.toString();
		}
		return person;
	}

	/** The contacts of a contact list answer: {"contacts": [user objects]}, each owned by the account. */
	public static List<ContactPerson> createOrUpdateContactPersonList(JsonTaskResult result, Account account) {
		List<ContactPerson> list = new ArrayList<ContactPerson>();
		// A null result returns an empty list, and so does an answer without a "contacts" array.
		JSONArray contacts = result == null ? null : result.getJson().optJSONArray("contacts");
		if (contacts != null) {
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject json = contacts.optJSONObject(i);
				if (json != null) {
					// Each entry builds a fresh contact, so no values from stored rows are merged
					// in.
					list.add(createOrUpdateContactPerson(json, account, null));
				}
			}
		}
		return list;
	}

	private static Boolean optBoolean(JSONObject json, String key, Boolean fallback) {
		// A null fallback becomes FALSE. A new contact parsed without "allowpush_fm" therefore
		// gets false, not null.
		return json.has(key) && !json.isNull(key) ? Boolean.valueOf(json.optBoolean(key)) : fallback == null ? Boolean.FALSE : fallback;
	}

	private static String optString(JSONObject json, String key, String fallback) {
		// optString turns non-string values into text; for example, "tall": 170 becomes "170".
		return json.has(key) && !json.isNull(key) ? json.optString(key) : fallback;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object is serialized. The transient choosed and attachedSubscribe are dropped,
		// while tag, which the table does not store, survives.
		dest.writeSerializable(this);
	}

	public static final Creator<ContactPerson> CREATOR = new Creator<ContactPerson>() {
		@Override
		public ContactPerson createFromParcel(Parcel in) {
			// The cast relies on the parcel holding what writeToParcel wrote for a ContactPerson.
			return (ContactPerson) in.readSerializable();
		}

		@Override
		public ContactPerson[] newArray(int size) {
			return new ContactPerson[size];
		}
	};
}
