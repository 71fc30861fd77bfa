/*
 * Reads facts about the logged-in account from the AccountSession held by SessionManager and wraps
 * them in small value objects for screens. It also sends account requests through ServerClient.
 * Every read returns null or false when nobody is logged in. The Baidu user type decides the SAPI
 * web flag and the Baidu-user flag.
 */
package com.baidu.platformsdk.obf;

import android.content.Context;
import android.content.Intent;

import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.AuthenticateActivity;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.CallbackInvoker;
import com.baidu.platformsdk.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从当前会话读取账号信息，以及账号相关的服务器请求
 */
public class AccountHelper {

    public static LoginUser getLoginUser() {
        AccountSession session = SessionManager.getInstance().getSession();
        // The third argument is true only when the session's user type is UserType.Baidu.
        return session == null ? null : new LoginUser(session.getUid(), session.getDisplayName(),
                session.getUserType() == BDPlatformUser.UserType.Baidu);
    }

    public static PhoneBindInfo getPhoneBindInfo(Context context) {
        AccountSession session = SessionManager.getInstance().getSession();
        return session == null ? null : new PhoneBindInfo(session.isPhoneBound(),
                session.getUserType() == BDPlatformUser.UserType.Baidu);
    }

    public static boolean isRealNameVerified(Context context) {
        AccountSession session = SessionManager.getInstance().getSession();
        // Only the value 1 counts as verified; a missing realName field reads as 0 and so counts
        // as not verified.
        return session != null && session.getRealName() == 1;
    }

    public static boolean isInitialized(Context context) {
        // Initialized means SdkInitializer.init has stored a SessionManager; the context argument
        // is not used.
        return SdkInitializer.getInstance().getService() != null;
    }

    public static void startRealNameAuth(Context context, ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The invoker is stored on AssistActivity before the activity is started, so it is already
        // in place when AssistActivity runs.
        AssistActivity.setInvoker(new CallbackInvoker(callback, AuthenticateActivity.class));
        context.startActivity(intent);
    }

    /**
     * 查询余额，回调的数据为 BalanceResponse（失败时为 null）
     */
    public static void queryBalance(Context context, String accessToken, String type,
            final ICallback<BalanceResponse> callback) {
        JSONObject body = new JSONObject();
        try {
            // This body carries the token passed in by the caller, not the current session's
            // token.
            body.put("accessToken", accessToken).put("type", type);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ServerClient.call(context, "/account/balance", body, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject answer) {
                // Runs on the main thread because ServerClient.call posts there. answer is read
                // only when the code is 0, since after a network failure it is null.
                callback.onCallback(resultCode, resultDesc,
                        resultCode == 0 ? new BalanceResponse(answer.optString("balance")) : null);
            }
        });
    }
}
