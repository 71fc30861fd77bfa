/*
 * Gives BaseBean what it needs for the quota request: the bean id, the /wallet/quota path and
 * WithDrawQuotaResponse as the class the answer is read into.
 */
package com.baidu.balance.beans;

import android.content.Context;

import com.baidu.balance.datamodel.WithDrawQuotaResponse;
import com.baidu.wallet.core.beans.BaseBean;

/**
 * Asks the server for the user's withdraw quota; answers as cmd 2 with a WithDrawQuotaResponse.
 */
public class WithDrawQuotaBean extends BaseBean {

    public WithDrawQuotaBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        // Taken from the factory's constant, so the id matches the case that creates this bean.
        return BalanceBeanFactory.BEAN_ID_WITHDRAW_QUOTA;
    }

    @Override
    public String getUrl() {
        return "/wallet/quota";
    }

    @Override
    public Class<?> getResponseClass() {
        return WithDrawQuotaResponse.class;
    }
}
