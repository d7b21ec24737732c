/*
 * Builds the request for a payment order, with fields for pay type, order type, price, trade id,
 * signature and a free-form JSON payload. The typed setters store numeric codes taken from the
 * PayType and OrderType enums, and each setter returns this so calls can be chained. Most business
 * values do not get fields of their own but go into the data string. Each helper parses data, or
 * starts from an empty object when data is null, puts its keys and writes the result back, so keys
 * from earlier calls add up. A later call that writes the same key replaces its value, so the
 * order of calls matters.
 */
package com.sellarel.mcloud.data.bean.java;

import com.sellarel.mcloud.data.bean.AccessRequestAssembler;
import com.sellarel.mcloud.data.bean.RestParam;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Order extends AccessRequestAssembler {

    /**
     * The pay-type codes are 0 to 2, and Cloud's code 0 equals the int default, so an order whose
     * pay type is never set reads as Cloud.
     */
    public static enum PayType {
        Cloud(0), WeChatPay(1), AliPay(2);

        private int origin;

        private PayType(int origin) {
            this.origin = origin;
        }

        public int getOrigin() {
            return origin;
        }

    }

    /**
     * These codes skip 4, 12 and 13, so getOrigin() is the value that gets stored and ordinal()
     * does not match it.
     */
    public static enum OrderType {
        TimeLimit(1),
        Combo(2),
        TopUp(3),
        // 来自问一问
        Instant(5),
        // 来自会面咨询
        FaceService(6),
        // 来自处方单
        Recipe(7),
        // 来自月度随访和月度交流
        Monthly(8),
        // 来自上门指导
        Visit(9),
        // 电话咨询
        Tel(10),
        // 送花
        Flower(11),
        //肾病随访流程
        KidneyFollowMonthly(14);

        private int origin;

        private OrderType(int origin) {
            this.origin = origin;
        }

        public int getOrigin() {
            return origin;
        }
    }

    /**
     * getType() gives the int that setFlowerData expects for its giftType argument, for example 1
     * for Flower.
     */
    public static enum GiftType {
        Flower(1);

        private int type;

        private GiftType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    // 描述
    private String desc;

    /**
     * Holds the raw code rather than the enum, so setPayType(int) can store values that no PayType
     * constant has.
     */
    @RestParam(required = true, field_name = "paytype")
    private int payType;

    @RestParam(field_name = "tradeid")
    private String tradeId;

    @RestParam(required = true)
    private int type;

    private String subType;

    @RestParam(required = true)
    private float price;

    @RestParam(field_name = "sign_data")
    private String signData;

    public Order setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    /**
     * Always shows two decimals with half-up rounding, for example 12.5f gives "12.50" and 0.125f
     * gives "0.13". Grouping and separators follow the default locale's format.
     */
    public String getDisplayPrice() {
        DecimalFormat decimalFormat = new DecimalFormat();// 格式化对象
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(price);
    }

    public String getDesc() {
        return desc;
    }

    public String getTradeId() {
        return tradeId;
    }

    public Order setTradeId(String tradeId) {
        this.tradeId = tradeId;
        return this;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * A null argument leaves the code already stored in place rather than clearing it.
     */
    public Order setPayType(PayType payType) {

        if (payType != null)
            this.payType = payType.getOrigin();

        return this;
    }

    public Order setPayType(int payType) {

        this.payType = payType;
        return this;
    }

    public Order setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public Order setType(OrderType type) {
        if (type != null)
            this.type = type.getOrigin();
        return this;
    }

    public String getSubType() {
        return subType;
    }

    public Order setSubType(String subType) {
        this.subType = subType;
        return this;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Zero, negative values and NaN all fail this check, because each of them makes the comparison
     * false.
     */
    public boolean isPriceValid() {
        return price > 0;
    }

    public Order setPrice(float price) {
        this.price = price;
        return this;
    }

    public String getSignData() {
        return signData;
    }

    /**
     * Stores the object's serialized text. A null argument leaves the old value alone, while the
     * String overload below stores null as given.
     */
    public Order setSignData(JSONObject signData) {
        if (signData != null)
            this.signData = signData.toString();
        return this;
    }

    public Order setSignData(String signData) {
        this.signData = signData;
        return this;
    }

    /**
     * Set only by setCustomServiceData, which also copies the same id into the data JSON. No
     * getter exists, and toString is the only other place that reads it.
     */
    @RestParam
    private int customServiceId;

    /**
     * Holds JSON object text that the helper setters and getters below parse again on every call.
     */
    @RestParam
    private String data;

    public String getData() {
        return data;
    }

    /**
     * Replaces the whole payload, so any keys added earlier by the helper setters are lost.
     */
    public Order setData(String data) {
        this.data = data;
        return this;
    }

    /**
     * Fields that were never set print as "null". customServiceId is printed with "=" while the
     * other fields use ":".
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("out_trade_no:" + getTradeId());
        buffer.append(",pay_type:" + getPayType());
        buffer.append(",order_type:" + getType());
        buffer.append(",price:" + getPrice());
        buffer.append(",sign_data:" + getSignData());
        buffer.append(",data:" + getData());
        buffer.append(",customServiceId=" + customServiceId);
        return buffer.toString();
    }

    /**
     * Read-modify-write on data: parse it, or start empty, put "dataid" and store the result
     * again. If the current data is not valid JSON, the exception is printed and data stays as it
     * was.
     */
    public Order setDataId(String dataId) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            // With org.json a null value removes the key instead of storing a JSON null.
            jsonObject.put("dataid", dataId);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Writes the same "msgtype" key as setCustomServiceData, so whichever of the two runs last
     * decides the value.
     */
    public Order setMessageType(int typeUrl) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("msgtype", typeUrl);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public Order setSyncId(int syncId) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("syncid", syncId);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * setMonthData also writes "serviceid", so the later of the two calls decides the value.
     */
    public Order setServiceId(int serviceId) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("serviceid", serviceId);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public Order setImgUrl(String imgUrl) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("img_url", imgUrl);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * setOrderData writes "content" too and would replace this value.
     */
    public Order setContent(String content) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("content", content);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Stores the value under "voice", while setOrderData puts its voice argument under
     * "attachment".
     */
    public Order setVoiceList(String voice) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("voice", voice);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public Order setFaceDate(String faceDate) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("face_date", faceDate);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Puts both keys into a single parsed copy, so either both are written or, on a parse failure,
     * neither is.
     */
    public Order setOrderData(String contents, String voice) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("content", contents);
            jsonObject.put("attachment", voice);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Writes "month" and "serviceid" together, for example (3, 42) gives
     * {"month":3,"serviceid":42} merged into any existing keys.
     */
    public Order setMonthData(int month, int serviceId) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("month", month);
            jsonObject.put("serviceid", serviceId);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The three keys are written together, for example (7, 1, 3) adds "messageid":7, "gifttype":1
     * and "giftnum":3.
     */
    public Order setFlowerData(int messageId, int giftType, int giftNum) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("messageid", messageId);
            jsonObject.put("gifttype", giftType);
            jsonObject.put("giftnum", giftNum);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The long goes into JSON unchanged, and no unit or range is checked here.
     */
    public Order setCloseTime(long closeTime) {
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("closetime", closeTime);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Sets the customServiceId field before parsing, so the field is updated even when data fails
     * to parse and the JSON keys are not written.
     */
    public Order setCustomServiceData(int customServiceId, int type) {
        this.customServiceId = customServiceId;
        try {
            JSONObject jsonObject = null;
            if (getData() == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getData());
            }
            jsonObject.put("custom_serviceid", customServiceId);
            jsonObject.put("msgtype", type);
            setData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns -1 when data is null, not valid JSON, or has no "serviceid" key, because getInt
     * throws in each of these cases and the catch falls through.
     */
    public int getServiceId() {
        try {
            JSONObject object = null;
            if (getData() == null) {
                object = new JSONObject();
            } else {
                object = new JSONObject(getData());
            }
            return object.getInt("serviceid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns null when data is null, cannot be parsed, or has no "dataid" key. A null return
     * therefore does not tell these cases apart.
     */
    public String getDataId() {
        try {
            JSONObject object = null;
            if (getData() == null) {
                object = new JSONObject();
            } else {
                object = new JSONObject(getData());
            }
            return object.getString("dataid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null in the same failure cases as getDataId, and only reads the "img_url" key
     * written by setImgUrl.
     */
    public String getImgUrl() {
        try {
            JSONObject object = null;
            if (getData() == null) {
                object = new JSONObject();
            } else {
                object = new JSONObject(getData());
            }
            return object.getString("img_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
