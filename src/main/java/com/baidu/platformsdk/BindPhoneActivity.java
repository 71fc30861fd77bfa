/*
 * Binds a phone number, or replaces a bound one, depending on the PhoneBindInfo passed in the
 * bundle_key_user extra. One form serves both cases; only the title and the rebind flag sent to
 * the server differ.
 */
package com.baidu.platformsdk;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.obf.PhoneBindInfo;

/**
 * 绑定或更换绑定手机：extra bundle_key_user 为手机绑定情况（PhoneBindInfo），已绑定时为更换。
 * 结果码 0 成功，其他为取消。
 */
public class BindPhoneActivity extends AccountFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdp_bind_phone);
        PhoneBindInfo phoneBindInfo = (PhoneBindInfo) getIntent().getSerializableExtra("bundle_key_user");
        // Read once at creation, so the title and every later submit follow the state the caller
        // passed in, not any later server state.
        final boolean rebind = phoneBindInfo.isPhoneBound();
        ((TextView) findViewById(R.id.bdp_bind_phone_title)).setText(
                rebind ? R.string.bdp_rebind_phone_title : R.string.bdp_bind_phone_title);
        final EditText phoneEdit = (EditText) findViewById(R.id.bdp_bind_phone_number);
        findViewById(R.id.bdp_bind_phone_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the phone field and the rebind flag to /account/phone through the
                // inherited submit helper. The two message ids cover an empty field and success.
                submit("/account/phone", R.string.bdp_bind_phone_empty, R.string.bdp_bind_phone_success,
                        "phone", text(phoneEdit), "rebind", rebind);
            }
        });
    }
}
