package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.obf.AccountSession;
import com.baidu.platformsdk.obf.ServerClient;
import com.baidu.platformsdk.obf.SessionManager;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证：姓名和身份证号。结果码 0 成功，其他为取消。
 */
public class AuthenticateActivity extends Activity {
    private EditText nameEdit;
    private EditText idNumberEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        answer(-1, getString(R.string.bdp_account_cancel));
        setContentView(R.layout.bdp_authenticate);
        nameEdit = (EditText) findViewById(R.id.bdp_auth_name);
        idNumberEdit = (EditText) findViewById(R.id.bdp_auth_id_number);
        findViewById(R.id.bdp_auth_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authenticate(nameEdit.getText().toString().trim(), idNumberEdit.getText().toString().trim());
            }
        });
    }

    private void authenticate(String name, String idNumber) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            ToastUtil.show(this, getString(R.string.bdp_auth_empty));
            return;
        }
        JSONObject body = ServerClient.withToken();
        try {
            body.put("name", name).put("idNumber", idNumber);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ServerClient.call(this, "/account/realname", body, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject answer) {
                if (resultCode != ServerClient.CODE_OK) {
                    ToastUtil.show(AuthenticateActivity.this, resultDesc);
                    return;
                }
                SessionManager.getInstance().setSession(AuthenticateActivity.this, new AccountSession(answer));
                answer(0, getString(R.string.bdp_auth_success));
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
