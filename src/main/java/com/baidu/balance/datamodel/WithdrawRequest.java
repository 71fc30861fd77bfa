/*
 * Carries a withdrawal's amount in fen and the chosen card; every instance returns the same
 * REQUEST_ID as its key.
 */
package com.baidu.balance.datamodel;

import com.baidu.wallet.base.datamodel.CardData;

/**
 * A withdrawal handed to the pay screen through BeanRequestCache under getRequestId().
 */
public class WithdrawRequest {

    public static final String REQUEST_ID = "request_id_withdraw";

    /** In fen. */
    public String mAmount;
    public CardData.BondCard mSelectedCard;

    public String getRequestId() {
        return REQUEST_ID;
    }
}
