/*
 * Copies the card dialog's choice into the withdraw screen when that dialog is dismissed.
 */
package com.baidu.balance;

import android.content.DialogInterface;

import com.baidu.balance.ui.widget.BankCardDialog;

/**
 * When the card dialog closes, the card chosen in it becomes the selected card and its
 * description the bank view's text.
 */
class BankDialogDismissListener implements DialogInterface.OnDismissListener {

    private final WithdrawBalanceToBankActivity screen;

    BankDialogDismissListener(WithdrawBalanceToBankActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        BankCardDialog cardDialog = (BankCardDialog) dialog;
        // Indexes bindCards with the dialog's index, so the dialog's rows must be built in
        // bindCards order; a dismissal without a tap keeps the index given to setBankList.
        screen.selectedCard = screen.bindCards.get(cardDialog.getSelectedIndex());
        screen.selectedBankView.setText(cardDialog.getSelectedItem().description);
    }
}
