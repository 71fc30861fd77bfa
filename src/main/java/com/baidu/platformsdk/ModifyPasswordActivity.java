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
import com.baidu.platformsdk.obf.LoginUser;
import com.baidu.platformsdk.obf.ServerClient;
import com.baidu.platformsdk.obf.SessionManager;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：extra bundle_key_user 为当前账号（LoginUser）。结果码 0 成功，其他为取消。
 */
public class ModifyPasswordActivity extends Activity {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        answer(-1, getString(R.string.bdp_account_cancel));
        setContentView(R.layout.bdp_modify_password);
        LoginUser loginUser = (LoginUser) getIntent().getSerializableExtra("bundle_key_user");
        ((TextView) findViewById(R.id.bdp_modify_pass_account)).setText(
                getString(R.string.bdp_modify_pass_account, loginUser.getDisplayName()));
        oldPasswordEdit = (EditText) findViewById(R.id.bdp_modify_pass_old);
        newPasswordEdit = (EditText) findViewById(R.id.bdp_modify_pass_new);
        findViewById(R.id.bdp_modify_pass_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
            }
        });
    }

    private void modify(String oldPassword, String newPassword) {
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            ToastUtil.show(this, getString(R.string.bdp_modify_pass_empty));
            return;
        }
        JSONObject body = ServerClient.withToken();
        try {
            body.put("oldPassword", oldPassword).put("newPassword", newPassword);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ServerClient.call(this, "/account/password", body, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject answer) {
                if (resultCode != ServerClient.CODE_OK) {
                    ToastUtil.show(ModifyPasswordActivity.this, resultDesc);
                    return;
                }
                SessionManager.getInstance().setSession(ModifyPasswordActivity.this, new AccountSession(answer));
                ToastUtil.show(ModifyPasswordActivity.this, getString(R.string.bdp_modify_pass_success));
                answer(0, getString(R.string.bdp_modify_pass_success));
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
