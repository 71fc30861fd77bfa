/*
 * Starts a WeChat payment from a JSON string in the "params" extra and returns a "resultCode"
 * extra to the caller: 0 success, 1 bad parameters, 2 unsupported or failed, 3 cancelled. A
 * "resultDes" text is added when there is one. onCreate parses and sends the request, then
 * registers a ResultReceiver. That receiver waits for WXPayEntryActivity's status broadcast and
 * finishes this activity with it. The shared resultReceiver field ensures that either the receiver
 * or onDestroy unregisters it, never both.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.platformsdk.wxpay.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class ProxyActivity extends Activity {
	private IWXAPI wxApi;
	/**
	 * This is non-null only while a sent request awaits its broadcast, and ResultReceiver clears
	 * it after unregistering.
	 */
	ResultReceiver resultReceiver;

	/**
	 * Every key is required: a missing key, malformed JSON or any other exception returns null,
	 * which onCreate reports as code 1.
	 */
	private static PayReq parseParams(String jsonString) {
		PayReq result;
		try {
			JSONObject json = new JSONObject(jsonString);
			result = new PayReq();
			result.appId = json.getString("appid");
			result.partnerId = json.getString("partnerid");
			result.prepayId = json.getString("prepayid");
			result.packageValue = json.getString("package");
			result.nonceStr = json.getString("noncestr");
			result.timeStamp = json.getString("timestamp");
			result.sign = json.getString("sign");
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	// 结束 Activity，并返回结果码
	final void finishWithResult(int resultCode, int desRes) {
		setResultData(resultCode, desRes);
		finish();
	}
	
	// 设置返回的结果码
	private void setResultData(int resultCode, int desRes) {
		Log.i(ProxyActivity.class.getSimpleName(),
				new StringBuilder(String.valueOf(resultCode)).append(", ").append(desRes > 0 ? getString(desRes) : "").toString());
		Intent i = new Intent();
		i.putExtra("resultCode", resultCode);
		if (desRes > 0) {
			i.putExtra("resultDes", getString(desRes));
		}
		setResult(Activity.RESULT_OK, i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proxy);
		// The cancel preset (3) means that closing the activity before any other outcome, such as
		// backing out while waiting, still reports a cancel.
		setResultData(3, R.string.bdp_plugin_wx_cancel);
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
		Intent intent = getIntent();
		// 获取参数
		if (intent == null) {
			// 没有参数，参数错误
			finishWithResult(1, R.string.bdp_plugin_wx_params_error);
		} else {
			// 微信支付
			PayReq params = parseParams(intent.getStringExtra("params"));
			if (params != null) {
				boolean isSupport = true;
				// 判断是否支持微信支付
				if (!wxApi.isWXAppInstalled()
						|| wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
					isSupport = false;
					Toast.makeText(this, R.string.bdp_plugin_wx_not_support, Toast.LENGTH_SHORT).show();
				}
				// 不支持微信支付
				if (!isSupport) {
					finishWithResult(2, R.string.bdp_plugin_wx_not_support);
				} else {
					wxApi.registerApp(params.appId);
					if (wxApi.sendReq(params)) {
						// 请求发起成功，注册广播
						IntentFilter filter = new IntentFilter();
						filter.addAction(WXPayEntryActivity.WX_PAY_RESULT_ACTION);
						resultReceiver = new ResultReceiver(this);
						// On API 33 and later the receiver is not exported; below that, only
						// senders holding WX_PAY_RESULT_PERMISSION can reach it.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
						} else {
							// 旧版本只接受持有本应用签名权限的发送方
							registerReceiver(resultReceiver, filter, WXPayEntryActivity.WX_PAY_RESULT_PERMISSION, null);
						}
					} else {
						// 失败
						finishWithResult(2, R.string.bdp_plugin_wx_fail);
					}
				}
			} else {
				// 参数错误
				finishWithResult(1, R.string.bdp_plugin_wx_params_error);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 未收到结果就结束时，注销广播
		if (resultReceiver != null) {
			unregisterReceiver(resultReceiver);
		}
		super.onDestroy();
	}
}
