/*
 * Singleton that creates balance beans by id and registers each with BeanManager under the
 * caller's tag.
 */
package com.baidu.balance.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

/**
 * Makes the balance module's beans by id and registers each under the caller's tag, so that
 * BeanManager.removeAllBeans(tag) stops them.
 */
public final class BalanceBeanFactory {

    /**
     * WithDrawQuotaBean.getBeanId returns this constant, so the factory's case and the bean's id
     * always agree.
     */
    public static final int BEAN_ID_WITHDRAW_QUOTA = 2;

    private static final BalanceBeanFactory INSTANCE = new BalanceBeanFactory();

    private BalanceBeanFactory() {
    }

    public static BalanceBeanFactory getInstance() {
        return INSTANCE;
    }

    /** The bean for beanId, or null for an id this module has no bean for. */
    public BaseBean getBean(Context context, int beanId, String tag) {
        BaseBean bean = null;
        switch (beanId) {
        case BEAN_ID_WITHDRAW_QUOTA:
            bean = new WithDrawQuotaBean(context);
            break;
        default:
            // Unknown ids return before registration, so nothing is added to BeanManager for them.
            return null;
        }
        // Every call creates and registers a new bean, so repeated calls with one tag register
        // several beans.
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
