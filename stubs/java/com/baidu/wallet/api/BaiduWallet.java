/*
 * Stand-in for the wallet library's entry point: it keeps the passport domain and the
 * application that the wallet's screens run in.
 */
package com.baidu.wallet.api;

import android.app.Application;

import com.baidu.sapi2.utils.enums.Domain;

public class BaiduWallet {
    private static final BaiduWallet instance = new BaiduWallet();
    private Domain passDomain;
    private Application application;

    public static BaiduWallet getInstance() {
        return instance;
    }

    public void setPassDomain(Domain domain) {
        passDomain = domain;
    }

    public void initWallet(Application app) {
        application = app;
    }
}
