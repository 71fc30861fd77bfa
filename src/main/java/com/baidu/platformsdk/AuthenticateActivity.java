/*
 * Real-name form that sends the name and ID number to /account/realname through the shared submit.
 */
package com.baidu.platformsdk;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.gamesdk.lib.R;

/**
 * 实名认证：姓名和身份证号。结果码 0 成功，其他为取消。
 */
public class AuthenticateActivity extends AccountFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdp_authenticate);
        final EditText nameEdit = (EditText) findViewById(R.id.bdp_auth_name);
        final EditText idNumberEdit = (EditText) findViewById(R.id.bdp_auth_id_number);
        findViewById(R.id.bdp_auth_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed first. If either is empty, bdp_auth_empty is shown and
                // nothing is sent. On success the session is replaced and the screen ends with
                // code 0.
                submit("/account/realname", R.string.bdp_auth_empty, R.string.bdp_auth_success,
                        "name", text(nameEdit), "idNumber", text(idNumberEdit));
            }
        });
    }
}
