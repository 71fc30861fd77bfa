/*
 * Stand-in for the wallet library's com.baidu.wallet.core.beans.BeanRequestCache: hands a
 * request from one screen to the next under its request id instead of through the Intent.
 */
package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Map;

public final class BeanRequestCache {

    private static final BeanRequestCache INSTANCE = new BeanRequestCache();

    private final Map<String, Object> requests = new HashMap<String, Object>();

    private BeanRequestCache() {
    }

    public static BeanRequestCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addBeanRequestToCache(String id, Object request) {
        requests.put(id, request);
    }

    public synchronized Object getBeanRequestFromCache(String id) {
        return requests.get(id);
    }
}
