/*
 * Prompt dialog with only a positive button, which closes it; its message gives the amount that
 * can be withdrawn now and then each user kind's quota.
 */
package com.baidu.balance.ui.widget;

import android.content.Context;
import android.view.View;

import com.baidu.balance.datamodel.WithDrawQuotaResponse;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.math.BigDecimal;

/**
 * Explains the withdraw quota: how much may be withdrawn now, then each kind of user's quota
 * (android.R.id.message), with a button that closes it.
 */
public class WithdrawQuotaInfoDialog extends PromptDialog {

    public WithdrawQuotaInfoDialog(Context context) {
        super(context);
        hideNegativeButton();
        setPositiveBtn(ResUtils.getString(context, "ebpay_know"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** maxAmount in yuan; each tier's quota in fen. */
    public void setQuotaInfoMessage(float maxAmount, WithDrawQuotaResponse.WithDrawQuotaInfo[] quotaInfo) {
        Context context = getContext();
        // maxAmount goes through its float string before formatAmount; for example, 1000f becomes
        // "1000.0".
        StringBuilder text = new StringBuilder(String.format(
                ResUtils.getString(context, "bd_wallet_how_much_can_withdraw"),
                StringUtils.formatAmount(maxAmount + "")));
        for (WithDrawQuotaResponse.WithDrawQuotaInfo info : quotaInfo) {
            // Fen become yuan by exact decimal division: "150000" gives "1500" and "5" gives
            // "0.05"; a quota that is not a number throws NumberFormatException.
            String yuan = new BigDecimal(info.quota).divide(new BigDecimal("100")).toPlainString();
            // Each tier goes on its own line below the first line.
            text.append('\n').append(String.format(ResUtils.getString(context, "bd_wallet_quota_info_item"),
                    info.user_desc, StringUtils.formatAmount(yuan)));
        }
        setMessage(text);
    }
}
