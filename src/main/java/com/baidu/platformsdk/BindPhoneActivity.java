package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.obf.AccountSession;
import com.baidu.platformsdk.obf.PhoneBindInfo;
import com.baidu.platformsdk.obf.ServerClient;
import com.baidu.platformsdk.obf.SessionManager;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机：extra bundle_key_user 为绑定情况（PhoneBindInfo），已绑定时更换绑定的号码。
 * 结果码 0 成功，其他为取消。
 */
public class BindPhoneActivity extends Activity {
    private boolean rebind;
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        answer(-1, getString(R.string.bdp_account_cancel));
        setContentView(R.layout.bdp_bind_phone);
        PhoneBindInfo phoneBindInfo = (PhoneBindInfo) getIntent().getSerializableExtra("bundle_key_user");
        rebind = phoneBindInfo.isPhoneBound();
        ((TextView) findViewById(R.id.bdp_bind_phone_title)).setText(
                rebind ? R.string.bdp_rebind_phone_title : R.string.bdp_bind_phone_title);
        phoneEdit = (EditText) findViewById(R.id.bdp_bind_phone_number);
        findViewById(R.id.bdp_bind_phone_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(phoneEdit.getText().toString().trim());
            }
        });
    }

    private void bind(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, getString(R.string.bdp_bind_phone_empty));
            return;
        }
        JSONObject body = ServerClient.withToken();
        try {
            body.put("phone", phone).put("rebind", rebind);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ServerClient.call(this, "/account/phone", body, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject answer) {
                if (resultCode != ServerClient.CODE_OK) {
                    ToastUtil.show(BindPhoneActivity.this, resultDesc);
                    return;
                }
                SessionManager.getInstance().setSession(BindPhoneActivity.this, new AccountSession(answer));
                ToastUtil.show(BindPhoneActivity.this, getString(R.string.bdp_bind_phone_success));
                answer(0, getString(R.string.bdp_bind_phone_success));
                finish();
            }
        });
    }

    private void answer(int resultCode, String resultDes) {
        Intent data = new Intent();
        data.putExtra("resultCode", resultCode);
        data.putExtra("resultDes", resultDes);
        setResult(RESULT_OK, data);
    }
}
