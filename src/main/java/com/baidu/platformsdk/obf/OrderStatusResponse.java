/*
 * Carries the OrderStatus that PayManager.queryOrderStatus parsed from the status field of a
 * successful answer.
 */
package com.baidu.platformsdk.obf;

import com.baidu.platformsdk.OrderStatus;

/**
 * /pay/status 的应答：订单状态
 */
public class OrderStatusResponse {
    private final OrderStatus orderStatus;

    public OrderStatusResponse(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }
}
