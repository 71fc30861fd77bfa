/*
 * Checks the order-serial rules of OrderInfo through its setter and validity check: null, empty,
 * over 128 characters, a dot or a space make a serial invalid, a serial such as Order-2026_01
 * passes, and the setter trims surrounding spaces first.
 */
package com.baidu.platformsdk.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

    private static boolean valid(String serial) {
        OrderInfo info = new OrderInfo();
        info.setCooperatorOrderSerial(serial);
        return info.isCooperatorOrderSerialValid();
    }

    @Test
    public void serialRules() {
        assertFalse(valid(null));
        assertFalse(valid(""));
        StringBuilder longSerial = new StringBuilder();
        // 129 characters fail, and substring(1) leaves 128, which passes.
        for (int i = 0; i < 129; i++) {
            longSerial.append('a');
        }
        assertFalse(valid(longSerial.toString()));
        assertTrue(valid(longSerial.substring(1)));
        assertFalse(valid("order.1"));
        assertFalse(valid("order 1"));
        assertTrue(valid("Order-2026_01"));
    }

    @Test
    public void setterTrimsSpaces() {
        OrderInfo info = new OrderInfo();
        info.setCooperatorOrderSerial("  abc-1  ");
        assertEquals("abc-1", info.getCooperatorOrderSerial());
        assertTrue(info.isCooperatorOrderSerialValid());
    }
}
