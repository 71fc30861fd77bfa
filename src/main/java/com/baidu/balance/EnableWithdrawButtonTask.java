/*
 * Runnable that, when it runs, makes the withdraw screen's withdrawButton clickable again, ending
 * the block that follows a tap.
 */
package com.baidu.balance;

/**
 * Makes the withdraw button clickable again after the short block that follows a tap.
 */
class EnableWithdrawButtonTask implements Runnable {

    private final WithdrawBalanceToBankActivity screen;

    EnableWithdrawButtonTask(WithdrawBalanceToBankActivity screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.withdrawButton.setClickable(true);
    }
}
