/*
 * Holds the balance string that AccountHelper.queryBalance reads from a successful answer.
 */
package com.baidu.platformsdk.obf;

public class BalanceResponse {
    private final String balance;

    public BalanceResponse(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }
}
