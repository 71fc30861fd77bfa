/*
 * Stand-in for the pay SDK's com.baidu.paysdk.datamodel.DirectPayContentResponse: the pay
 * answer's parts the withdraw screen reads, the bound cards (pay.easypay.bind_card_arr) and the
 * amount the user may withdraw (user.account.available_withdraw_amount, in fen).
 */
package com.baidu.paysdk.datamodel;

import android.content.Context;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.datamodel.CardData;

import java.io.Serializable;

public class DirectPayContentResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public PayData pay;
    public UserData user;

    public static class PayData implements Serializable {
        private static final long serialVersionUID = 1L;
        public EasyPay easypay;
    }

    public static class EasyPay implements Serializable {
        private static final long serialVersionUID = 1L;
        public CardData.BondCard[] bind_card_arr;
    }

    public static class UserData implements Serializable {
        private static final long serialVersionUID = 1L;
        public Account account;
    }

    public static class Account implements Serializable {
        private static final long serialVersionUID = 1L;
        /** In fen. */
        public String available_withdraw_amount;
    }

    /** Makes this the answer PayDataCache holds. */
    public void storeResponse(Context context) {
        PayDataCache.getInstance().setPayResponse(this);
    }
}
