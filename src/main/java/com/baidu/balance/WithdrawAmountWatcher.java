/*
 * Copies the amount field's text into the screen's amount string after every edit.
 */
package com.baidu.balance;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the withdraw screen's amount equal to the text typed in the amount field (in yuan).
 */
class WithdrawAmountWatcher implements TextWatcher {

    private final WithdrawBalanceToBankActivity screen;

    WithdrawAmountWatcher(WithdrawBalanceToBankActivity screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stored as typed, in yuan, without trimming or parsing; an empty field gives an empty
        // string, so code that reads amount must parse and check it.
        screen.amount = s.toString();
    }
}
