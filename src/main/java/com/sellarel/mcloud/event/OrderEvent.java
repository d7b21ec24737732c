/*
 * Carries one order type in a public field, null until set.
 */
package com.sellarel.mcloud.event;

import com.sellarel.mcloud.data.bean.java.Order;

public class OrderEvent {
    public Order.OrderType type;
}
