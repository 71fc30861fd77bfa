/*
 * Handles the offline notice's button: it dismisses dialog 65520, then closes the withdraw screen
 * without an animation, since withdrawing cannot go on.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * The offline notice's button: withdrawing is offline, so the screen closes.
 */
class OfflineKnowListener implements View.OnClickListener {

    private final WithdrawBalanceToBankActivity screen;

    OfflineKnowListener(WithdrawBalanceToBankActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(screen, 65520);
        screen.finishWithoutAnim();
    }
}
