/*
 * Holds the parameters of a mobile payment order and turns them into a quoted key-value string.
 * Callers fill the fields through chained setters, each returning the same instance, and
 * getOrderInfo then reads the fields back through the getters in a fixed order. The three
 * constants are static, so every order shares the same service, payment type and charset. A
 * separate payInfo value can be stored and read back but takes no part in the order string.
 */
package com.sellarel.mcloud.data.bean.java;

import com.sellarel.mcloud.data.bean.AbstractRequestAssembler;
import com.sellarel.mcloud.data.bean.RestParam;

/**
 * 
 * @Description 支付宝充值实体
 */
public class AliPayOrder extends AbstractRequestAssembler {

  /**
   * Each field_name here matches the key getOrderInfo writes for the same value, so a key renamed
   * in one place should be renamed in the other.
   */
  @RestParam(field_name = "_input_charset")
  private static final String inputCharset = "utf-8";

  @RestParam(field_name = "payment_type")
  private static final String paymentType = "1";

  @RestParam(field_name = "service", required = true)
  private static final String service       = "mobile.securitypay.pay";
  /**
   * 合作者身份ID
   */
  @RestParam(field_name = "partner", required = true)
  private String           partnerId;
  /**
   * 签约的支付宝账号对应的支付宝唯一用户号。
   */
  @RestParam(field_name = "seller_id", required = true)
  private String           sellerId;
  /**
   * 商户网站唯一订单号
   */
  @RestParam(field_name = "out_trade_no")
  private String           outTradeNo = "";
  /**
   * 商品名称
   */
  @RestParam(required = true)
  private String           subject;
  /**
   * 商品描述
   */
  @RestParam(required = true)
  private String           body;
  /**
   * 总金额
   */
  @RestParam(field_name = "total_fee", required = true)
  private String           totalFee;
  /**
   * 服务器异步通知页面路径
   */
  @RestParam(field_name = "notify_url", required = true)
  private String           notifyUrl;
  /**
   * Annotated like the others, but getOrderInfo never writes this value or returnUrl.
   */
  @RestParam(field_name = "it_b_pay")
  private String           expired;

  @RestParam(field_name = "return_url")
  private String           returnUrl;
  
  private String payInfo;

  public String getPartnerId() {
    return partnerId;
  }

  /**
   * Returning this lets calls chain, as in new AliPayOrder().setPartnerId(p).setSellerId(s).
   */
  public AliPayOrder setPartnerId(String partnerId) {
    this.partnerId = partnerId;
    return this;
  }

  public String getSellerId() {
    return sellerId;
  }

  public AliPayOrder setSellerId(String sellerId) {
    this.sellerId = sellerId;
    return this;
  }

  public String getOutTradeNo() {
    return outTradeNo;
  }

  public AliPayOrder setOutTradeNo(String outTradeNo) {
    this.outTradeNo = outTradeNo;
    return this;
  }

  public String getSubject() {
    return subject;
  }

  public AliPayOrder setSubject(String subject) {
    this.subject = subject;
    return this;
  }

  public String getBody() {
    return body;
  }

  public AliPayOrder setBody(String body) {
    this.body = body;
    return this;
  }

  public String getTotalFee() {
    return totalFee;
  }

  public AliPayOrder setTotalFee(String totalFee) {
    this.totalFee = totalFee;
    return this;
  }

  public String getNotifyUrl() {
    return notifyUrl;
  }

  public AliPayOrder setNotifyUrl(String notifyUrl) {
    this.notifyUrl = notifyUrl;
    return this;
  }

  public String getService() {
    return service;
  }

  public String getPaymentType() {
    return paymentType;
  }

  public String getInputCharset() {
    return inputCharset;
  }

  public String getExpired() {
    return expired;
  }

  public AliPayOrder setExpired(String expired) {
    this.expired = expired;
    return this;
  }

  public String getReturnUrl() {
    return returnUrl;
  }

  public AliPayOrder setReturnUrl(String returnUrl) {
    this.returnUrl = returnUrl;
    return this;
  }

  private String getSignType() {
    return "sign_type=\"RSA\"";
  }

  /**
   * Each value goes between double quotes, is inserted as given, and is joined to the next with &.
   * With partnerId "p1" and sellerId "s1" the string starts partner="p1"&seller_id="s1". Any field
   * still null, other than outTradeNo, appears as the text null, because string concatenation
   * converts null that way.
   */
  public String getOrderInfo() {
    // 签约合作者身份ID
    String orderInfo = "partner=" + "\"" + getPartnerId() + "\"";

    // 签约卖家支付宝账号
    orderInfo += "&seller_id=" + "\"" + getSellerId() + "\"";

    // 商户网站唯一订单号
    orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

    // 商品名称
    orderInfo += "&subject=" + "\"" + getSubject() + "\"";

    // 商品详情
    orderInfo += "&body=" + "\"" + getBody() + "\"";

    // 商品金额
    orderInfo += "&total_fee=" + "\"" + getTotalFee() + "\"";

    // 服务器异步通知页面路径
    orderInfo += "&notify_url=" + "\"" + getNotifyUrl() + "\"";

    // 服务接口名称， 固定值
    orderInfo += "&service=" + "\"" + getService() + "\"";

    // 支付类型， 固定值
    orderInfo += "&payment_type=" + "\"" + getPaymentType() + "\"";

    // 参数编码， 固定值
    orderInfo += "&_input_charset=" + "\"" + getInputCharset() + "\"";
    // The result always ends with _input_charset="utf-8" and carries no sign_type entry.
    return orderInfo;
  }
  
  /**
   * Returns this, like the other setters.
   */
  public AliPayOrder setPayInfo(String payInfo){
    this.payInfo = payInfo;
    return this;
  }
  
  public String getPayInfo(){
    return  payInfo;
  }

}
