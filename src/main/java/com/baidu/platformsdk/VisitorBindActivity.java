/*
 * Turns a guest into a named account by posting the form's username and password to
 * /account/upgrade through the inherited submit helper.
 */
package com.baidu.platformsdk;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.gamesdk.lib.R;

/**
 * 游客升级为正式账号：设置用户名和密码，uid 不变。结果码 0 成功，其他为取消。
 */
public class VisitorBindActivity extends AccountFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdp_visitor_bind);
        final EditText usernameEdit = (EditText) findViewById(R.id.bdp_visitor_bind_username);
        final EditText passwordEdit = (EditText) findViewById(R.id.bdp_visitor_bind_password);
        findViewById(R.id.bdp_visitor_bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the login screen's empty-field message. The username goes through the
                // text helper, while the password is read as typed.
                submit("/account/upgrade", R.string.bdp_login_empty, R.string.bdp_visitor_bind_success,
                        "username", text(usernameEdit), "password", passwordEdit.getText().toString());
            }
        });
    }
}
