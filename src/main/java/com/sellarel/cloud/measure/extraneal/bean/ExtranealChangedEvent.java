package com.sellarel.cloud.measure.extraneal.bean;

/**
 * 透析数据变化时通过 EventBus 发送的事件
 */
public class ExtranealChangedEvent {

}
