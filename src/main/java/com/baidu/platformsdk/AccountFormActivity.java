/*
 * Base class for account form screens. onCreate sets a cancel result first, so leaving the screen
 * reports -1. submit posts the form together with the session token through ServerClient. On
 * success the answer becomes the new AccountSession, the result changes to code 0 and the screen
 * finishes. On failure a toast shows the server's text and the screen stays open.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 账号表单界面的共同部分：预置取消的结果（-1），以当前会话提交表单，成功后更新会话并以 0 结束。
 */
abstract class AccountFormActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation is requested before the activity is set
        // up.
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        // Set first, so leaving without a successful submit reports code -1 with the cancel text.
        answer(-1, getString(R.string.bdp_account_cancel));
    }

    static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    /**
     * 提交表单字段（名称、值交替）。有字段为空时提示 emptyHint，不发请求；服务器拒绝时提示其原因并留在界面。
     */
    void submit(String route, int emptyHint, final int successText, Object... fields) {
        JSONObject body = ServerClient.withToken();
        try {
            // fields alternate name and value, so the count must be even; stepping by two pairs
            // fields[i] with fields[i + 1].
            for (int i = 0; i < fields.length; i += 2) {
                // Only String values are checked for emptiness, and text() has already trimmed
                // them, so input made only of spaces counts as empty and no request is sent.
                if (fields[i + 1] instanceof String && TextUtils.isEmpty((String) fields[i + 1])) {
                    ToastUtil.show(this, getString(emptyHint));
                    return;
                }
                body.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ServerClient.call(this, route, body, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject answer) {
                if (resultCode != ServerClient.CODE_OK) {
                    ToastUtil.show(AccountFormActivity.this, resultDesc);
                    return;
                }
                SessionManager.getInstance().setSession(AccountFormActivity.this, new AccountSession(answer));
                ToastUtil.show(AccountFormActivity.this, getString(successText));
                answer(0, getString(successText));
                finish();
            }
        });
    }

    void answer(int resultCode, String resultDes) {
        // The code travels inside the data intent; the activity result itself is always RESULT_OK.
        setResult(RESULT_OK, CallbackInvoker.answer(resultCode, resultDes));
    }
}
