package com.baidu.platformsdk.obf;

import com.baidu.platformsdk.OrderStatus;

// SKELETON: pay helper replaces this
public class OrderStatusResponse {
    public OrderStatus getOrderStatus() {
        return null;
    }
}
