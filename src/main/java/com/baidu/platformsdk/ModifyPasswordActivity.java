/*
 * Changes the current account's password. It shows the display name of the LoginUser passed in
 * bundle_key_user, then posts the old and new passwords to /account/password through the inherited
 * submit helper.
 */
package com.baidu.platformsdk;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.obf.LoginUser;

/**
 * 修改密码：extra bundle_key_user 为当前账号（LoginUser）。结果码 0 成功，其他为取消。
 */
public class ModifyPasswordActivity extends AccountFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdp_modify_password);
        // The display name is formatted into bdp_modify_pass_account for the account label.
        LoginUser loginUser = (LoginUser) getIntent().getSerializableExtra("bundle_key_user");
        ((TextView) findViewById(R.id.bdp_modify_pass_account)).setText(
                getString(R.string.bdp_modify_pass_account, loginUser.getDisplayName()));
        final EditText oldPasswordEdit = (EditText) findViewById(R.id.bdp_modify_pass_old);
        final EditText newPasswordEdit = (EditText) findViewById(R.id.bdp_modify_pass_new);
        findViewById(R.id.bdp_modify_pass_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both passwords are read straight from their fields, not through the text helper
                // the other forms use for usernames and phone numbers.
                submit("/account/password", R.string.bdp_modify_pass_empty, R.string.bdp_modify_pass_success,
                        "oldPassword", oldPasswordEdit.getText().toString(),
                        "newPassword", newPasswordEdit.getText().toString());
            }
        });
    }
}
