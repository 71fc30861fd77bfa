/*
 * Waits for one payment-status broadcast, then unregisters itself and finishes the ProxyActivity
 * with that status.
 */
package com.baidu.platformsdk.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.platformsdk.wxpay.wxapi.WXPayEntryActivity;

final class ResultReceiver extends BroadcastReceiver {
	private ProxyActivity activity;
	
	ResultReceiver(ProxyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// 结束接受广播
		activity.unregisterReceiver(this);
		// Clearing the field stops onDestroy from unregistering a second time, which would throw.
		activity.resultReceiver = null;
		// A broadcast without the status extra counts as failure (1).
		int status = intent.getIntExtra(WXPayEntryActivity.WX_PAY_RESULT_STATUS, 1);
		// 根据结果码处理
		activity.finishWithResult(status, -1);
	}

}
