/*
 * Handles the prompt's button: it dismisses dialog 65521, then calls startWithdraw, so the
 * withdrawal goes on only after the user has read the prompt.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * The prompt's button: the user has read it, so the withdrawal goes on.
 */
class PromptKnowListener implements View.OnClickListener {

    private final WithdrawBalanceToBankActivity screen;

    PromptKnowListener(WithdrawBalanceToBankActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(screen, 65521);
        screen.startWithdraw();
    }
}
