/*
 * A Gson model of a subscription detail: dialog time, data id, basic price, discount, coupon
 * counts, an optional inner service tip, and link entries. The entries come either as a single
 * CustomUrlItem under data or as a list under datas. CustomUrlAdapter also builds CustomUrlItem by
 * hand through its setters.
 */
package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubscribeDetail implements Serializable {

    @SerializedName("dialogtime")
    private String dialogTime;

    public String getDialogTime() {
        return dialogTime;
    }

    /**
     * This is the only public field and has no getter, so it is read and written directly.
     */
    @SerializedName("datas")
    public List<CustomUrlItem> dataList;

    @SerializedName("dataid")
    private String dataId;

    public String getDataId() {
        return dataId;
    }

    @SerializedName("data")
    private CustomUrlItem data;

    @SerializedName("basic")
    private double basicPrice;// 基础价格

    @SerializedName("discount")
    private double discount;// 已打折扣

    /**
     * leftCouponNum and couponNum are separate JSON values; nothing here checks that the remaining
     * count stays within the total.
     */
    @SerializedName("left_coupon_num")
    private int leftCouponNum;// 优惠抵用券剩余数量

    public int getLeftCouponNum() {
        return leftCouponNum;
    }

    @SerializedName("coupon_num")
    private int couponNum; // 优惠抵用券数量

    @SerializedName("tip_custom_service_inner")
    private String tipCustomServiceInner;

    public String getCustomServiceTip() {
        return tipCustomServiceInner;
    }

    /**
     * A missing key (null) and an empty string both count as no tip.
     */
    public boolean hasCustomServiceTip() {
        return tipCustomServiceInner != null && tipCustomServiceInner.length() > 0;
    }

    public double getBasicPrice() {
        return basicPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public CustomUrlItem getData() {
        return data;
    }

    /**
     * Title, image, link and subtype of one entry. It has setters so that CustomUrlAdapter can
     * fill it from Message2.ShareData as well as through Gson.
     */
    public static class CustomUrlItem implements Serializable {
        @SerializedName("title")
        private String title;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @SerializedName("url")
        private String url;

        @SerializedName("img")
        private String img;

        @SerializedName("subtype")
        private String subtype;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSubtype() {
            return subtype;
        }

        public void setSubtype(String subtype) {
            this.subtype = subtype;
        }
    }
}
