/*
 * Models a subscribed service as Gson reads it, with data-binding support. It holds ids, title,
 * hospital and department, suspension and notice state, modules, menu, free packages and doctors.
 * The server's Y/N and 0/1 values become booleans in the is methods. The subscribed state is kept
 * twice, as the subscribedFlag string and a derived boolean, and setSubscribed and
 * refreshSubscribed bring the two into line. createPlaceholder makes an entry with service id -1,
 * which isUnregistered detects.
 */
package com.sellarel.subscribe.model;

import android.databinding.BaseObservable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.subscribe.BR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubscribeService extends BaseObservable implements Serializable, Cloneable {

	@SerializedName("schedule")
	private DoctorSchedule schedule;
	@SerializedName("is_common")
	private String isCommon;
	@SerializedName("owner_department")
	private String ownerDepartment;
	@SerializedName("owner_hospital")
	private String ownerHospital;
	@SerializedName("suspend")
	private String suspended;
	@SerializedName("suspend_time")
	private Long suspendTime;
	@SerializedName("suspend_desc")
	private String suspendDesc;
	@SerializedName("notice_isread")
	private String noticeIsRead;
	/**
	 * applying stays "N" when the JSON has no applying key.
	 */
	@SerializedName("applying")
	private String applying = "N";
	@SerializedName("modules")
	private List<ServiceModule> modules;
	@SerializedName("service_menu")
	private List<ServiceMenuItem> serviceMenu;
	@SerializedName("free")
	private List<FreePackage> freePackages;
	@SerializedName("commentnum")
	private int commentCount;
	@SerializedName("flowernum")
	private int flowerCount;
	@SerializedName("serviceid")
	private int serviceId;
	@SerializedName("subscribeid")
	private int subscribeId;
	@SerializedName("title")
	private String title;
	@SerializedName("type")
	private String type;
	@SerializedName("hospital")
	private String hospital;
	@SerializedName("department")
	private String department;
	@SerializedName("price_url")
	private String priceUrl;
	@SerializedName("description")
	private String description;
	@SerializedName("specialty")
	private String specialty;
	@SerializedName("url")
	private String url;
	@SerializedName("attention")
	private String attention;
	/**
	 * The studio's state; 1 hides its detail (the detail page's binding).
	 */
	@SerializedName("state")
	private int state;
	/**
	 * The studio's service hours and price as shown on its intro card.
	 */
	@SerializedName("time")
	private String time;
	@SerializedName("price")
	private String price;
	// 显示到列表中的头像
	@SerializedName("avatar")
	private String avatar;
	//关注标志
	@SerializedName("subscribed")
	private String subscribedFlag = "Y";

	/**
	 * Reads only the derived boolean. If subscribedFlag changed without setSubscribed, call
	 * refreshSubscribed first.
	 */
	public boolean isSubscribed() {
		return subscribed;
	}

	/**
	 * 根据字符串重新解析出true或者false
	 */
	public boolean refreshSubscribed() {
		subscribed = TextUtils.equals(subscribedFlag, "Y") ? true : false;
		return subscribed;
	}
	
	
	public void setSubscribed(String subscribedFlag) {
		this.subscribedFlag = subscribedFlag;
		// Flag and boolean are both updated before notifyPropertyChanged, so bound views read the
		// new value. Any value but "Y", null included, means not subscribed.
		subscribed = TextUtils.equals(subscribedFlag, "Y") ? true : false;
		notifyPropertyChanged(BR.subscribed);
	}

	/**组内未读条数
	 * 
	 */
	@SerializedName("unread")
	private int unread;
	@SerializedName("opentype")
	private String openType;
	@SerializedName("isdigest")
	private String isDigest;

	@SerializedName("bannerImage")
	private String bannerImage;

	/**
	 * Derived from subscribedFlag and starts true, matching the flag's own default of "Y". Its
	 * JSON name differs from the flag's "subscribed", which Gson would otherwise see twice.
	 */
	@SerializedName("subscribed_derived")
	private boolean subscribed = true;

	@SerializedName("message_exist")
	private String messageExist;

	@SerializedName("join_verification")
	private int joinVerification;

	/**
	 * lastVersion has no SerializedName and no setter, so Gson reads it under its field name.
	 */
	private int lastVersion;

	public String getBannerImage() {
		return bannerImage;
	}

	public boolean isCommon() {
		return "Y".equals(isCommon) ? true : false;
	}

	/**
	 * A null owner department or hospital reads as an empty string.
	 */
	public String getOwnerDepartment() {
		return ownerDepartment == null ? "" : ownerDepartment;
	}

	public String getOwnerHospital() {
		return ownerHospital == null ? "" : ownerHospital;
	}

	public boolean isSuspended() {
		return TextUtils.equals("Y", suspended);
	}

	public String getSuspendDesc() {
		return suspendDesc;
	}

	/**
	 * A missing suspend_time reads as 0.
	 */
	public long getSuspendTime() {
		return suspendTime == null ? 0 : suspendTime;
	}

	/**
	 * The match is case-insensitive, so "y" also counts as applying, while isSuspended needs an
	 * exact "Y".
	 */
	public boolean isApplying() {
		return "Y".equalsIgnoreCase(getApplying());
	}
	/**
	 * 如果返回N，说明有聊天提示
	 */
	public boolean isNoticeUnread(){
		return TextUtils.equals("N", noticeIsRead);
	}
	
	public DoctorSchedule getSchedule() {
		return schedule;
	}
	
	public String getApplying() {
		return applying;
	}

	public boolean isMessageExist() {
		return "Y".equalsIgnoreCase(getMessageExist());
	}

	public String getMessageExist() {
		return messageExist;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getFlowerCount() {
		return flowerCount;
	}

	public List<FreePackage> getFreePackages() {
		return freePackages;
	}

	public int getServiceId() {
		return serviceId;
	}

	public boolean isUnregistered() {
		return getServiceId() == -1;
	}

	/**
	 * Only the value 1 requires verification; 0 and any other value do not.
	 */
	public boolean isJoinVerificationRequired() {
		return joinVerification == 1;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @param name
	 */
	public void setTitle(String name) {
		this.title = name;
		notifyPropertyChanged(BR.title);
	}

	public String getHospital() {
		return hospital;
	}

	public String getDepartment() {
		return department;
	}

	public String getPriceUrl() {
		return priceUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getSpecialty() {
		return specialty;
	}

	/**
	 * Returns this for chaining, but unlike setServiceId it fires no change notification.
	 */
	public SubscribeService setSubscribeId(int subscribeId) {
		this.subscribeId = subscribeId;
		return this;
	}

	public SubscribeService setServiceId(int id) {
		this.serviceId = id;
		notifyPropertyChanged(BR.serviceId);
		return this;
	}

	/**
	 * Joins the description and the specialty with a full-width period, dropping one trailing '.'
	 * or '。' from the description first. If only one of them is set, it is returned alone; if
	 * neither is set, the result is empty. For example, "Kidney care." and "Dialysis" give "Kidney
	 * care。Dialysis".
	 */
	public String getIntroduction() {

		String desc = getDescription();
		String spec = getSpecialty();
		String result = "";
		if (StringUtils.isEmpty(desc)) {
			if (!StringUtils.isEmpty(spec))
				result = spec;
		} else {
			if (StringUtils.isEmpty(spec))
				result = desc;
			else {
				char c = desc.charAt(desc.length() - 1);
				if (c == '.' || c == '。') {
					result = desc.substring(0, desc.length() - 1) + "。" + spec;
				} else {
					result = desc + "。" + spec;
				}
			}
		}
		return result;
	}

	public String getOpenType() {
		return openType;
	}

	public String getUrl() {
		return url;
	}

	public String getAttention() {
		return attention;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getState() {
		return state;
	}

	public String getTime() {
		return time;
	}

	public String getPrice() {
		return price;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	/**
	 * Only the string "1" marks a digest; "Y" does not.
	 */
	public boolean isDigest() {
		return TextUtils.equals(isDigest, "1");
	}

	public List<ServiceModule> getModules() {
		return modules;
	}

	public List<ServiceMenuItem> getServiceMenu() {
		return serviceMenu;
	}

	public int getLastVersion() {
		return lastVersion;
	}

	public List<DoctorInfo> getDoctors() {
		return doctors;
	}

	public static class FreePackage implements Serializable {

		@SerializedName("name")
		public String name;
		@SerializedName("tip")
		public String tip;
	}

	/**
	 * doctors starts as an empty list when the JSON has no doctor key.
	 */
	@SerializedName("doctor")
	private List<DoctorInfo> doctors = new ArrayList<DoctorInfo>();

	@Override
	public Object clone() {
		Object cloned = null;
		try {
			// Object.clone makes a shallow copy, so the clone shares modules, doctors and the
			// other lists and objects with this one. Because the class implements Cloneable the
			// catch is not reached; if it were, null would be returned.
			cloned = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return cloned;
	}

	public static SubscribeService createPlaceholder() {
		SubscribeService subscribeService = new SubscribeService();
		subscribeService.setServiceId(-1);
		return subscribeService;
	}
}
