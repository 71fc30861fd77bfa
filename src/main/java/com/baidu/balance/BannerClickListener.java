/*
 * Opens banner_url from the screen's stored quota answer with an ACTION_VIEW intent when the
 * banner is tapped.
 */
package com.baidu.balance;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the quota answer's banner_url when the banner is tapped.
 */
class BannerClickListener implements View.OnClickListener {

    private final WithdrawBalanceToBankActivity screen;

    BannerClickListener(WithdrawBalanceToBankActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // quotaResponse is read at tap time, so it must already hold a quota answer when the
        // banner can be tapped.
        screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(screen.quotaResponse.banner_url)));
    }
}
