package com.baidu.balance.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.balance.datamodel.WithDrawQuotaResponse;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.math.BigDecimal;

/**
 * Explains the withdraw quota: how much may be withdrawn now, then each kind of user's quota
 * (android.R.id.message), with a button that closes it.
 */
public class WithdrawQuotaInfoDialog extends Dialog {

    private final TextView message;

    public WithdrawQuotaInfoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        message = new TextView(context);
        message.setId(android.R.id.message);
        layout.addView(message);
        Button know = new Button(context);
        know.setText(ResUtils.getString(context, "ebpay_know"));
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(know);
        setContentView(layout);
    }

    /** maxAmount in yuan; each tier's quota in fen. */
    public void setQuotaInfoMessage(float maxAmount, WithDrawQuotaResponse.WithDrawQuotaInfo[] quotaInfo) {
        Context context = getContext();
        StringBuilder text = new StringBuilder(String.format(
                ResUtils.getString(context, "bd_wallet_how_much_can_withdraw"),
                StringUtils.formatAmount(maxAmount + "")));
        for (WithDrawQuotaResponse.WithDrawQuotaInfo info : quotaInfo) {
            String yuan = new BigDecimal(info.quota).divide(new BigDecimal("100")).toPlainString();
            text.append('\n').append(String.format(ResUtils.getString(context, "bd_wallet_quota_info_item"),
                    info.user_desc, StringUtils.formatAmount(yuan)));
        }
        message.setText(text);
    }
}
