package com.baidu.platformsdk.wxpay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.a.a.a.g.a;
import com.a.a.a.g.b;
import com.a.a.a.g.c;

public class WXPayEntryActivity extends Activity implements b {
	
	public static final String WX_PAY_RESULT_ACTION = "com.baidu.bdgame.sdk.weixin.action";
	public static final String WX_PAY_RESULT_STATUS = "RESULT_STATUS";
	/** Signature permission (see the manifest) that the result broadcast's sender holds. */
	public static final String WX_PAY_RESULT_PERMISSION = "com.baidu.gamesdk.lib.permission.WX_PAY_RESULT";

	private a wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		wxApi = c.a(this, null);
		wxApi.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
        wxApi.a(intent, this);
	}

	@Override
	public void onReq(com.a.a.a.d.a req) {
	}

	@Override
	public void onResp(com.a.a.a.d.b resp) {
		// 只处理类型为 5 的响应
		if (resp.a() == 5) {
			Log.i(WXPayEntryActivity.class.getSimpleName(), new StringBuilder(String.valueOf(resp.a)).append(", ").append(resp.b).toString());
			Intent i = new Intent();
			i.setPackage(getPackageName());
			i.setAction(WX_PAY_RESULT_ACTION);
			int resultStatus;
			switch (resp.a) {
			case 0:
				resultStatus = 0;
				break;
			case -2:
				resultStatus = 3;
				break;
			case -5:
			case -4:
			case -3:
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
