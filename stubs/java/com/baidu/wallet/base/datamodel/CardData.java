/*
 * Stand-in for the wallet library's com.baidu.wallet.base.datamodel.CardData: the card
 * records of the pay answer; BondCard is a card bound to the wallet.
 */
package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

public class CardData {

    public static class BondCard implements Serializable {
        private static final long serialVersionUID = 1L;

        public String bank_name;
        /** 1 credit card, 2 debit card. */
        public int card_type;
        public String account_no;
        /** The bank's logo. */
        public String bank_url;
    }
}
