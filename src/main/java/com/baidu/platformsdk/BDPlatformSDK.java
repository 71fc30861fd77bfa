/*
 * Singleton facade whose methods mostly pass straight to BDPlatformSDKHolder. A few skip the
 * holder. Phone binding comes from AccountHelper, and the channel from ServerClient settings. Auto
 * login, forgetting the account and login invalidation go to SessionManager. The real-name query
 * calls the server itself. changeAccount starts the same login flow as login.
 */
package com.baidu.platformsdk;

import android.app.Application;
import android.content.Context;

import com.baidu.platformsdk.obf.AccountHelper;
import com.baidu.platformsdk.obf.AccountSession;
import com.baidu.platformsdk.obf.PhoneBindInfo;
import com.baidu.platformsdk.obf.ServerClient;
import com.baidu.platformsdk.obf.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台SDK的公开入口，由 BDPlatformSDKHolder 实现
 */
public final class BDPlatformSDK {
    private static final BDPlatformSDK instance = new BDPlatformSDK();
    /**
     * Obtained once when the singleton is built, so every call shares one holder.
     */
    private final BDPlatformSDKHolder holder = BDPlatformSDKHolder.getInstance();

    private BDPlatformSDK() {
    }

    public static BDPlatformSDK getInstance() {
        return instance;
    }

    public String getSDKVersion() {
        return holder.getVersion();
    }

    public void initApplication(Application application) {
        holder.initWallet2(application);
    }

    public void init(Context context, BDPlatformSetting setting) {
        holder.init(context, setting);
    }

    public void login(Context context, ICallback<Void> callback) {
        holder.startLogin(context, callback);
    }

    public void changeAccount(Context context, ICallback<Void> callback) {
        // Same holder call as login; the listener from setChangeAccountListener is stored
        // separately in the holder.
        holder.startLogin(context, callback);
    }

    public void logout(Context context) {
        holder.clearSession(context);
    }

    public void destory(Context context) {
        holder.release(context);
    }

    public boolean isLogined(Context context) {
        return holder.isLoggedIn(context);
    }

    public String getLoginUid(Context context) {
        return holder.getAccountName(context);
    }

    public String getLoginAccessToken(Context context) {
        return holder.getSessionToken(context);
    }

    public BDPlatformUser getLoginUserInternal(Context context) {
        return holder.getCurrentUser(context);
    }

    public boolean modifyPassword(Context context) {
        return holder.modifyPassword(context);
    }

    public boolean showFloatWindow(boolean isAidlStart, int downOnOff, String url, String buildH5, Context context,
            ICallback<Void> callback) {
        return holder.showFloatWindow(isAidlStart, downOnOff, url, buildH5, context, callback);
    }

    public boolean enterConsumeDetailedList(Context context) {
        return holder.openOrderDetail(context);
    }

    public boolean changeBindPhoneNum(Context context) {
        return holder.changeBindPhoneNum(context);
    }

    public boolean bindPhoneNum(Context context) {
        return holder.openBindMobile(context);
    }

    public boolean guestToFullMember(Context context, ICallback<Void> callback) {
        return holder.startVisitorBind(context, callback);
    }

    public boolean pay(Context context, PayOrderInfo payOrderInfo, String returnUrl, ICallback<PayOrderInfo> callback) {
        return holder.startPay(context, payOrderInfo, returnUrl, callback);
    }

    public boolean queryPayOrderStatus(Context context, String orderSerial, ICallback<OrderStatus> callback) {
        return holder.queryPayStatus(context, orderSerial, callback);
    }

    public void onTag(Context context, int eventId) {
        holder.reportEvent(context, eventId);
    }

    public void setChangeAccountListener(ICallback<Void> callback) {
        holder.setChangeAccountListener(callback);
    }

    public void setLoginStateInvalidListener(LoginStateInvalidListener listener) {
        holder.setLoginStateListener(listener);
    }

    /**
     * 标签统计：事件id和键值对放在一个 JSON 对象里上报
     */
    public void setTagRecoder(Context context, String eventId, JSONObject keyValue) throws JSONException {
        // Wraps the pair as an object with keys "eventId" and "kv"; Player reads these two keys
        // back from the tag's extras on the server.
        holder.reportTag(context, new JSONObject().put("eventId", eventId).put("kv", keyValue));
    }

    public boolean hasBindPhoneNum(Context context) {
        PhoneBindInfo phoneBindInfo = AccountHelper.getPhoneBindInfo(context);
        // False when no bind info exists, so an unknown state counts as not bound.
        return phoneBindInfo != null && phoneBindInfo.isPhoneBound();
    }

    public String getChannel(Context context) {
        return ServerClient.getSetting(context, "channel");
    }

    public boolean isLoginRelayOnDKSDK(Context context) {
        BDPlatformUser user = holder.getCurrentUser(context);
        // True only for a logged-in user of type Duoku; with no user it is false.
        return user != null && user.getUserType() == BDPlatformUser.UserType.Duoku;
    }

    public void setAutoLogin(Context context, boolean autoLogin) {
        SessionManager.getInstance().setAutoLogin(context, autoLogin);
    }

    /**
     * 忘记记住的账号，不再自动登录
     */
    public void eraseLoginUserAutoLoginSign(Context context, ICallback<Void> listener) {
        // Both arguments null, so no account stays remembered.
        SessionManager.getInstance().rememberAccount(context, null, null);
        if (listener != null) {
            // The listener is optional; when given, it hears code 0 at once.
            listener.onCallback(0, null, null);
        }
    }

    public void setLoginStateInvalid(Context context) {
        SessionManager.getInstance().logout(context);
    }

    /**
     * 无人登录时返回 false；否则向服务器查询实名认证状态（0 未认证，1 已认证）
     */
    public boolean queryLoginUserAuthenticateState(Context context, final ICallback<Integer> callback) {
        AccountSession session = SessionManager.getInstance().getSession();
        // Returns false without calling back when nobody is logged in; the callback runs only
        // after true was returned.
        if (session == null) {
            return false;
        }
        ServerClient.call(context, "/account/realname", ServerClient.withToken(), new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject answer) {
                // realName is read with optInt, which gives 0 when the key is missing; a null
                // answer passes null.
                callback.onCallback(resultCode, resultDesc, answer == null ? null : answer.optInt("realName"));
            }
        });
        return true;
    }
}
