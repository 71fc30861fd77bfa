/*
 * Two payment states whose constant names match the server's status strings.
 */
package com.baidu.platformsdk;

/**
 * 支付订单状态，与服务器 /pay/status 的 status 同名
 */
public enum OrderStatus {
    UNPAID, PAID
}
