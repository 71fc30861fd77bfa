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
 * 游客升级为正式账号：设置用户名和密码，uid 不变。结果码 0 成功，其他为取消。
 */
public class VisitorBindActivity extends Activity {
    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        answer(-1, getString(R.string.bdp_account_cancel));
        setContentView(R.layout.bdp_visitor_bind);
        usernameEdit = (EditText) findViewById(R.id.bdp_visitor_bind_username);
        passwordEdit = (EditText) findViewById(R.id.bdp_visitor_bind_password);
        findViewById(R.id.bdp_visitor_bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgrade(usernameEdit.getText().toString().trim(), passwordEdit.getText().toString());
            }
        });
    }

    private void upgrade(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.show(this, getString(R.string.bdp_login_empty));
            return;
        }
        JSONObject body = ServerClient.withToken();
        try {
            body.put("username", username).put("password", password);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ServerClient.call(this, "/account/upgrade", body, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject answer) {
                if (resultCode != ServerClient.CODE_OK) {
                    ToastUtil.show(VisitorBindActivity.this, resultDesc);
                    return;
                }
                SessionManager.getInstance().setSession(VisitorBindActivity.this, new AccountSession(answer));
                answer(0, getString(R.string.bdp_visitor_bind_success));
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
