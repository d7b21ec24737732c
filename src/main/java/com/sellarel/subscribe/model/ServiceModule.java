/*
 * Models one module of a service as Gson reads it. It holds a type string matched against the
 * TYPE_ constants, display fields, and permission and tip values. A nested ModuleExt carries the
 * price, coupon counts, content, charge options and weekly schedule. getOrderType turns the type
 * into an Order.OrderType, and ModuleExt splits its price text for display and renders its content
 * as HTML.
 */
package com.sellarel.subscribe.model;

import android.databinding.BaseObservable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sellarel.mcloud.data.bean.java.Order;

import java.io.Serializable;
import java.util.List;

public class ServiceModule extends BaseObservable implements Serializable {

	/**
	 * type is compared with these values through TextUtils.equals, so matching is exact and
	 * case-sensitive.
	 */
	public static String TYPE_INSTANT_CONSULT = "instant_consult";
	public static String TYPE_NORMAL_CONSULT = "normal_consult";
	public static String TYPE_DATA = "data";
	public static String TYPE_FACE_CONSULT = "face_consult";
	public static String TYPE_PACKAGE = "package";
	public static String TYPE_LOCK_PACKAGE = "lock_package";
	public static String TYPE_RECIPE = "recipe";
	public static String TYPE_MONTHLY = "monthly";
	public static String TYPE_BILL = "bill";
	public static String TYPE_COUPON = "coupon";
	public static String TYPE_VISIT = "visit";
	public static String TYPE_TEL_CONSULT = "tel_consult";
	public static String TYPE_KIDNEY_FOLLOW_MONTHLY = "kidney_follow_monthly";
	public static String TYPE_MORE = "more";

	@SerializedName("type")
	private String type;
	@SerializedName("permit")
	private String permit;
	@SerializedName("name")
	private String name;
	@SerializedName("url")
	private String url;
	@SerializedName("open_type")
	private String openType;
	@SerializedName("image_url")
	private String imageUrl;
	@SerializedName("tip_custom_service")
	public String tipCustomService;

	@SerializedName("ext")
	private ModuleExt ext;

	@SerializedName("custom_service_id")
	private int customServiceId;
	
	@SerializedName("service_type")
	private int serviceType;

	/**
	 * index has no SerializedName and is set through setIndex.
	 */
	private int index;

	public int getCustomServiceId() {
		return customServiceId;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public int getServiceType() {
		return serviceType;
	}
	
	public String getType() {
		return type;
	}

	/**
	 * Six types map to their own order type. Every other value, including instant_consult, data or
	 * a null type, falls back to Combo as package does. For example, "visit" gives Visit and
	 * "coupon" gives Combo.
	 */
	public Order.OrderType getOrderType() {
		if (TextUtils.equals(type, TYPE_PACKAGE))
			return Order.OrderType.Combo;
		else if (TextUtils.equals(type, TYPE_MONTHLY)) {
			return Order.OrderType.Monthly;
		} else if (TextUtils.equals(type, TYPE_RECIPE)) {
			return Order.OrderType.Recipe;
		} else if (TextUtils.equals(type, TYPE_VISIT)) {
			return Order.OrderType.Visit;
		} else if (TextUtils.equals(type, TYPE_TEL_CONSULT)) {
			return Order.OrderType.Tel;
		} else if (TextUtils.equals(type, TYPE_KIDNEY_FOLLOW_MONTHLY)) {
			return Order.OrderType.KidneyFollowMonthly;
		}
		return Order.OrderType.Combo;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Only an exact "Y" permits; null, "N" and "y" do not.
	 */
	public boolean isPermit() {
		return TextUtils.equals("Y", permit);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Null and empty both count as no tip.
	 */
	public boolean hasTipCustomService() {
		return tipCustomService != null && tipCustomService.length() > 0;
	}

	public String getOpenType() {
		return openType;
	}

	public ModuleExt getExt() {
		return ext;
	}

	public static class ModuleExt implements Serializable {

		@SerializedName("endtime")
		public String endTime;
		/**
		 * 套餐内的总共的免费计数
		 */
		@SerializedName("coupon_num")
		public int couponNum;
		/**
		 * 套餐内剩余的免费次数计数
		 */
		@SerializedName("left_coupon_num")
		public int leftCouponNum;

		@SerializedName("tip")
		public String tip;

		/**
		 * chrono is a boxed Long and stays null when the JSON has no chrono key.
		 */
		@SerializedName("chrono")
		public Long chrono;
		@SerializedName("price")
		public String price;
		/**
		 * The discount off price; above 0 the list shows the price struck through.
		 */
		@SerializedName("discount")
		public float discount;
		/**
		 * The price a coupon of the package has covered ("已抵扣").
		 */
		@SerializedName("deducted_price")
		public String deductedPrice;

		@SerializedName("content")
		public String content;

		public String getContent() {
			return content;
		}

		public Spanned getContentHtml() {
			// A null content is replaced by an empty string in the field itself, so getContent
			// returns "" afterwards as well. Newlines become <br/> because Html.fromHtml treats
			// raw newlines as spaces.
			if (content == null)
				content = "";
			return Html.fromHtml(content.replace("\n", "<br/>"));
		}

		/**
		 * 服务ext的名称
		 */
		@SerializedName("name")
		public String name;

		/**
		 * A price without a '.' is returned whole. For example, "12.50" gives "12".
		 */
		public String getPriceInteger() {
			return TextUtils.isEmpty(price) ? "" : price.indexOf(".") < 0 ? price : price.substring(0,
					price.indexOf("."));
		}

		/**
		 * The decimal part keeps its dot, so "12.50" gives ".50", and joined with getPriceInteger
		 * it rebuilds the price. An empty price or one without a dot gives an empty string.
		 */
		public String getPriceDecimal() {
			return TextUtils.isEmpty(price) || price.indexOf(".") < 0 ? "" : price.substring(price
					.indexOf("."));
		}

		@SerializedName("hasbuy")
		public String hasBuy;

		/**
		 * Only an exact "Y" in hasbuy counts as bought.
		 */
		public boolean isBought() {
			return TextUtils.equals("Y", hasBuy);
		}

		/***
		 * 服务内容说明
		 */
		@SerializedName("explain")
		public String explain;

		@SerializedName("doctor")
		public String doctor;

		@SerializedName("tip_custom_service_inner")
		public String tipCustomServiceInner;

		@SerializedName("charge")
		public String charge;
		@SerializedName("basic")
		public String basic;
		@SerializedName("unit")
		public String unit;
		@SerializedName("schedule")
		public List<ScheduleItem> schedule;

		@SerializedName("select")
		public List<ChargeOption> select;
	}

	/**
	 * One selectable charge option of a module, read from the ext's select list.
	 */
	public static class ChargeOption implements Serializable {
		@SerializedName("duration")
		public String duration;
		@SerializedName("count")
		public int count;
		@SerializedName("charge")
		public String charge;
		@SerializedName("coupon_num")
		public int couponNum;
	}

	/**
	 * One schedule entry of a module, with duration and week read as plain ints.
	 */
	public static class ScheduleItem implements Serializable {
		@SerializedName("duration")
		public int duration;
		@SerializedName("week")
		public int week;
	}
}
