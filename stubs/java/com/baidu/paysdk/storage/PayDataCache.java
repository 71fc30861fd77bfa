/*
 * Stand-in for the pay SDK's com.baidu.paysdk.storage.PayDataCache: keeps the pay answer
 * (cards, account) that the wallet's screens read.
 */
package com.baidu.paysdk.storage;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;

public final class PayDataCache {

    private static final PayDataCache INSTANCE = new PayDataCache();

    private DirectPayContentResponse payResponse;

    private PayDataCache() {
    }

    public static PayDataCache getInstance() {
        return INSTANCE;
    }

    public synchronized DirectPayContentResponse getPayResponse() {
        return payResponse;
    }

    public synchronized void setPayResponse(DirectPayContentResponse response) {
        payResponse = response;
    }
}
