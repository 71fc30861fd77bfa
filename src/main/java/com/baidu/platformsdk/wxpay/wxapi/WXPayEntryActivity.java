/*
 * Receives WeChat's callback after a payment and converts the response into the status codes
 * ProxyActivity reports. It then broadcasts that status to this app before closing. onCreate and
 * onNewIntent both pass the incoming intent to handleIntent, which calls back onResp, and only pay
 * responses are acted on.
 */
package com.baidu.platformsdk.wxpay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	public static final String WX_PAY_RESULT_ACTION = "com.baidu.bdgame.sdk.weixin.action";
	public static final String WX_PAY_RESULT_STATUS = "RESULT_STATUS";
	/** Signature permission (see the manifest) that the result broadcast's sender holds. */
	public static final String WX_PAY_RESULT_PERMISSION = "com.baidu.gamesdk.lib.permission.WX_PAY_RESULT";

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Storing the new intent keeps getIntent consistent with the latest callback when this
		// activity is reused.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 只处理支付的响应
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.i(WXPayEntryActivity.class.getSimpleName(), new StringBuilder(String.valueOf(resp.errCode)).append(", ").append(resp.errStr).toString());
			Intent i = new Intent();
			// Limiting the broadcast to this package means only receivers in this app, such as
			// ResultReceiver, get it.
			i.setPackage(getPackageName());
			i.setAction(WX_PAY_RESULT_ACTION);
			int resultStatus;
			// A user cancel maps to 3, matching ProxyActivity's cancel preset. ERR_OK maps to 0,
			// and any code not listed falls back to 1.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				resultStatus = 0;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				resultStatus = 3;
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				resultStatus = 2;
				break;
			default:
				resultStatus = 1;
				break;
			}
			i.putExtra(WX_PAY_RESULT_STATUS, resultStatus);
			sendBroadcast(i);
			// 关闭微信窗口
			finish();
		}
	}
}
