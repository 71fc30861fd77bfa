/*
 * Wraps the BDPlatformSDK singleton for the game SDK layer. It turns game settings into platform
 * settings and adapts the platform's ICallback results into IResponse callbacks that carry the
 * game SDK's own result codes. Most public methods hand straight through to the platform. login
 * checks a manifest version first, and pay upgrades guest users before paying. Private nested
 * callback classes keep the caller's IResponse and remap codes, for example pay -3001 to -30 and
 * login -1002 to -20. BDPSessionController lets SDKContext hear when the platform's login state
 * turns invalid and reset it from outside.
 */
package com.baidu.gamesdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateInvalidListener;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.WelcomeUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 这个类用于对BDPlatformSDK进行接口的二次包装
 *
 * @see BDPlatformSDK
 */
public class BDPHelper {

    /**
     * 变更用户原因:
     * 1: 切换用户
     * 2: 强制重新登录
     */
    public static final int REASON_CHANGE_ACCOUNT = 1;
    public static final int REASON_FORCE_LOGIN = 2;

    /**
     * Private constructor: every member is static, so no instance is ever needed.
     */
    private BDPHelper() {

    }

    /**
     * Copies the app ID and key unchanged and maps the two choice fields. Any domain other than
     * DEBUG, including null, falls through to DOMAIN_ONLINE. Any orientation other than PORTRAIT,
     * including null, becomes SCREEN_ORIENTATION_LANDSCAPE.
     */
    private static BDPlatformSetting newBDPlatformSetting(BDGameSDKSetting src) {
        BDPlatformSetting gameSetting = new BDPlatformSetting();

        gameSetting.setAppID(src.getAppID());
        gameSetting.setAppKey(src.getAppKey());
        if (BDGameSDKSetting.Domain.DEBUG.equals(src.getDomain())) {
            gameSetting.setDomain(BDPlatformSetting.Domain.DOMAIN_DEBUG);
        } else {
            gameSetting.setDomain(BDPlatformSetting.Domain.DOMAIN_ONLINE);
        }

        if (BDGameSDKSetting.Orientation.PORTRAIT.equals(src.getOrientation())) {
            gameSetting.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            gameSetting.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return gameSetting;
    }

    public static void init(Context context, BDGameSDKSetting gameSetting) {
        Log.i("BDPlaform", "Version: " + BDPlatformSDK.getInstance().getSDKVersion());
        // A fresh BDPlatformSetting is built on every init call, so the platform always receives
        // the values of the gameSetting passed here.
        BDPlatformSDK.getInstance().init(context, newBDPlatformSetting(gameSetting));
        setDuokuOldToken();

    }

    /**
     * Only login calls this, and only after checkSDKVersion passes, so a version mismatch never
     * starts push work.
     */
    private static void bdPushInit(Context context) {
        Log.i("Push", "service push init: ");
        PushManager.startWork(context, 0, "YOUR_PUSH_API_KEY");
    }

    private static void setDuokuOldToken() {

    }

    public static void eraseLoginUserAutoLoginSign(Context context, ICallback<Void> listener) {
        BDPlatformSDK.getInstance().eraseLoginUserAutoLoginSign(context, listener);

    }

    /**
     * 切换用户.
     *
     * @param context    Context
     * @param reason     切换原因: {@link #REASON_CHANGE_ACCOUNT} 或 {@link #REASON_FORCE_LOGIN}
     * @param responser 结果回调, 仅在 reason == {@link #REASON_FORCE_LOGIN} 且切换未成功时回调
     */
    public static void changeAccount(Context context, int reason, IResponse<Void> responser) {

        // The reason and responser travel inside a ChangeAccountCallback, so the platform's later
        // result is handled according to the reason given here.
        BDPlatformSDK.getInstance().changeAccount(context, ChangeAccountCallback.newInstance(context, reason, responser));
    }


    /**
     * If the manifest version does not match the platform version, checkSDKVersion shows a toast
     * and this method logs the message. responser then gets -21 with that text and no platform
     * login starts. Otherwise push work starts and LoginCallback remaps the platform's login
     * result.
     */
    public static void login(Context context, IResponse<Void> responser) {
        if (!checkSDKVersion(context)) {
            // The platform version goes in as the format argument of the
            // bd_game_sdkversion_invalid_desc resource string.
            String msg = StringUtils.get(context, "bd_game_sdkversion_invalid_desc", BDPlatformSDK.getInstance().getSDKVersion());
            Log.e("login", msg);
            responser.onResponse(-21, msg, null);
            return;
        }
        bdPushInit(context);
        BDPlatformSDK.getInstance().login(context, LoginCallback.newInstance(context, responser));
    }

    /**
     * Reads the "BDGameVersion" meta-data from the app's own manifest and needs an exact,
     * case-sensitive string match with getSDKVersion(). No meta-data bundle, a missing or empty
     * value, or any other value gives false with a long toast. A NameNotFoundException gives false
     * with no toast.
     */
    private static boolean checkSDKVersion(Context context) {
        boolean result = true;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String gamesdkVersion = appInfo.metaData != null ? appInfo.metaData.getString("BDGameVersion") : null;
            if (TextUtils.isEmpty(gamesdkVersion) || !gamesdkVersion.equals(BDPlatformSDK.getInstance().getSDKVersion())) {
                Toast.makeText(context, StringUtils.get(context, "bd_game_sdkversion_invalid"), Toast.LENGTH_LONG).show();
                result = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static void logout(Context context) {
        BDPlatformSDK.getInstance().logout(context);
    }

    public static void destroy(Context context) {
        BDPlatformSDK.getInstance().destory(context);
    }

    public static boolean isLogined(Context context) {
        return BDPlatformSDK.getInstance().isLogined(context);
    }

    public static String getLoginUid(Context context) {
        return BDPlatformSDK.getInstance().getLoginUid(context);
    }

    public static String getLoginAccessToken(Context context) {
        return BDPlatformSDK.getInstance().getLoginAccessToken(context);
    }

    public static BDPlatformUser getLoginUser(Context context) {
        return BDPlatformSDK.getInstance().getLoginUserInternal(context);
    }

    public static String getSDKVersion() {
        return BDPlatformSDK.getInstance().getSDKVersion();
    }

    public static void modifyPassword(Context context) {
        BDPlatformSDK.getInstance().modifyPassword(context);
    }

    /**
     * The first four arguments go to the platform unchanged. OtherCallback reports 0 to responser
     * whatever result the platform gives.
     */
    public static void showFloatWindow(boolean isAidlStart, int downOnOff, String domain, String directory, Context context, IResponse<Void> responser) {
        BDPlatformSDK.getInstance().showFloatWindow(isAidlStart, downOnOff , domain,directory, context, OtherCallback.newInstance(responser));
    }

    public static boolean hasBindPhoneNum(Context context) {
        return BDPlatformSDK.getInstance().hasBindPhoneNum(context);
    }


    public static String getChannel(Context context) {
        return BDPlatformSDK.getInstance().getChannel(context);
    }

    public static void enterRechargeHistory(Context context) {
        BDPlatformSDK.getInstance().enterConsumeDetailedList(context);
    }

    public static void changeBindPhoneNum(final Context context) {
        BDPlatformSDK.getInstance().changeBindPhoneNum(context);
    }

    public static void bindPhoneNum(final Context context) {
        BDPlatformSDK.getInstance().bindPhoneNum(context);
    }

    /**
     * For a guest user, guestToFullMember runs first and Guset2FullmemberWhenPay starts the real
     * pay only if the upgrade reports 0. In that case true is returned before anything is known
     * about the payment. For a non-guest or a null user, the platform's own pay return value comes
     * back, and PayCallback remaps its result.
     */
    public static boolean pay(final Context context, final PayOrderInfo payOrderInfo, final String debugCallbackUrl, final IResponse<PayOrderInfo> cpResponser) {
        boolean retValue;
        final BDPlatformUser user = BDPlatformSDK.getInstance().getLoginUserInternal(context);
        if (user != null && user.isGuest()) {
            BDPlatformSDK.getInstance().guestToFullMember(context, new Guset2FullmemberWhenPay(context, payOrderInfo, debugCallbackUrl, cpResponser));
            retValue = true;
        } else {
            retValue = BDPlatformSDK.getInstance().pay(context, payOrderInfo, debugCallbackUrl, PayCallback.newInstance(cpResponser));
        }
        return retValue;
    }


    /**
     * Sends an event with its key/value pairs as a JSONObject. An empty eventId or empty map sends
     * nothing; an Exception is thrown and caught here only so the log line carries a stack trace.
     * Any exception while building the JSON or calling setTagRecoder is logged and swallowed, so
     * the caller never sees a failure.
     */
    public static void setTagRecorder(Context context, String eventId, Map<String, String> map) {
        if( TextUtils.isEmpty(eventId) || map.isEmpty() || map.size() == 0 ){
            try {
                throw new Exception();
            } catch( Exception e ) {
                Log.e("bdp_ontag", "Exception: eventId or map is empty", e);
            }
        } else {
            try {
                final JSONObject keyValue = new JSONObject(map);
                BDPlatformSDK.getInstance().setTagRecoder(context, eventId, keyValue);
            } catch( Exception e ) {
                Log.e("bdp_ontag", "Exception: eventId or map is error", e);
            }
        }
    }

    public static boolean isLoginRelayOnDKSDK(Context context) {
        return BDPlatformSDK.getInstance().isLoginRelayOnDKSDK(context);
    }

    public static void showWelcomeUser(Context context) {
        WelcomeUtils.show(context, BDPlatformSDK.getInstance().getLoginUserInternal(context));
    }

    public static boolean queryPayOrderStatus(Context context, String cpOrderSerial, IResponse<OrderStatus> cpResponser) {
        return BDPlatformSDK.getInstance().queryPayOrderStatus(context, cpOrderSerial, QueryCallback.newInstance(cpResponser));
    }

    public static void setAutoLogin(Context context, boolean isAutoLogin) {
        BDPlatformSDK.getInstance().setAutoLogin(context, isAutoLogin);
    }

    public static void onTag(Context context, int action) {
        BDPlatformSDK.getInstance().onTag(context, action);
    }

    public static void onResume(Context context) {
        SDKContext.getInstance().getAppKey();
    }

    public static void onPause(Activity activity) {
        SDKContext.getInstance().getAppKey();
    }

    /**
     * TCallback passes the platform's code, description and Integer data through unchanged, unlike
     * the pay and login callbacks.
     */
    public static boolean queryLoginUserAuthenticateState(Context context, IResponse<Integer> cpResponser) {
        return BDPlatformSDK.getInstance().queryLoginUserAuthenticateState(context, TCallback.newInstance(cpResponser));
    }

    public static void setChangeAccountListener(IResponse<Void> cpListener) {
        Log.i("Changer","setChangeAccountListener 设置改变账号监听");
        // Each call wraps cpListener in a new ChangeAccountListener before handing it to the
        // platform, so the platform's account-change results reach cpListener remapped.
        BDPlatformSDK.getInstance().setChangeAccountListener(ChangeAccountListener.newInstance(cpListener));
    }

    /**
     * Bridges platform login-state-invalid events into the SessionController scheme used by
     * SDKContext. The context given to the constructor is the one resetSession later passes to
     * setLoginStateInvalid.
     */
    public static class BDPSessionController implements SessionController, LoginStateInvalidListener {

        private Context context;
        private SessionInvalidListener listener;

        public BDPSessionController(Context applicationContext, SessionInvalidListener syner) {
            context = applicationContext;
            listener = syner;
        }

        @Override
        public void resetSession() {
            BDPlatformSDK.getInstance().setLoginStateInvalid(context);
        }

        @Override
        public void onLoginStateInvalid(Context context, String errorMsg) {
            if (listener != null) {
                Log.i("GameService","BDPHelper SessionInvalid");
                // Passing this as the source lets SDKContext's BroadcastReset skip resetting the
                // controller that raised the event. The platform's errorMsg is not passed on.
                listener.onSessionInvalid(context, this);
            }
        }

        @Override
        public void register(boolean open) {
            if (open) {
                // Installs this object as the platform listener; register(false) removes it by
                // setting null, so only one such listener is active at the platform at a time.
                BDPlatformSDK.getInstance().setLoginStateInvalidListener(this);
            } else {
                BDPlatformSDK.getInstance().setLoginStateInvalidListener(null);
            }
        }

        @Override
        public String getName() {
            // This name is added after a colon to the session-invalid message built in
            // SDKContext.SessionInvalidWrapper, so that text ends in ":91".
            return "91";
        }
    }

    private static class PayCallback implements ICallback<PayOrderInfo> {
        private IResponse<PayOrderInfo> responser;

        private PayCallback(IResponse<PayOrderInfo> responser) {
            this.responser = responser;
        }

        public static PayCallback newInstance(IResponse<PayOrderInfo> responser) {
            return new PayCallback(responser);
        }

        /**
         * 将支付SDK回调码转换为游戏SDK回调码
         */
        @Override
        public void onCallback(int resultCode, String resultDesc, PayOrderInfo payOrderInfo) {
            if (responser != null) {
                // Mapping: -3002 becomes -31, -3001 becomes -30, 0 stays 0, and any other code,
                // e.g. -3003, becomes -32. The description and order info pass through unchanged.
                // With a null responser the result is dropped.
                switch (resultCode) {
                    case -3002:
                        responser.onResponse(-31, resultDesc, payOrderInfo);
                        break;
                    case -3001:
                        responser.onResponse(-30, resultDesc, payOrderInfo);
                        break;
                    case 0:
                        responser.onResponse(0, resultDesc, payOrderInfo);
                        break;
                    default:
                        responser.onResponse(-32, resultDesc, payOrderInfo);
                        break;
                }
            }
        }
    }

    private static class QueryCallback implements ICallback<OrderStatus> {
        private IResponse<OrderStatus> responser;

        private QueryCallback(IResponse<OrderStatus> responser) {
            this.responser = responser;
        }

        public static QueryCallback newInstance(IResponse<OrderStatus> responser) {
            return new QueryCallback(responser);
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, OrderStatus orderStatus) {
            if (responser != null) {
                // Both branches send the platform's code unchanged, so a failure code such as -5
                // reaches responser as -5. A null responser drops the result.
                switch (resultCode) {
                    case 0:
                        responser.onResponse(0, resultDesc, orderStatus);
                        break;
                    default:
                        responser.onResponse(resultCode, resultDesc, orderStatus);
                        break;
                }
            }
        }
    }

    private static class TCallback<T> implements ICallback<T> {
        private IResponse<T> responser;

        private TCallback(IResponse<T> responser) {
            this.responser = responser;
        }

        /**
         * Always builds the Integer form, which is the only one queryLoginUserAuthenticateState
         * needs.
         */
        public static ICallback<Integer> newInstance(IResponse<Integer> responser) {
            return new TCallback<Integer>(responser);
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, T extraData) {
            if (responser != null) {
                responser.onResponse(resultCode,resultDesc, extraData);
            }
        }
    }

    private static class LoginCallback implements ICallback<Void> {

        private IResponse<Void> cpResponser;
        private Context context;

        private LoginCallback(Context context, IResponse<Void> cpResponser) {
            this.cpResponser = cpResponser;
            this.context = context;
        }

        public static LoginCallback newInstance(Context context, IResponse<Void> responser) {
            return new LoginCallback(context, responser);
        }

        private void applyCancel(String resultDesc) {
            if (cpResponser != null) {
                cpResponser.onResponse(-20, resultDesc, null);
            }
        }

        private void applyFail(String resultDesc) {
            if (cpResponser != null) {
                cpResponser.onResponse(-21, resultDesc, null);
            }
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, Void extraData) {
            // Code 0 reports 0 with the localized bd_game_login_success text in place of the
            // platform description. -1002 gives -20 and -1001 gives -21, each with the platform
            // description. Any other code produces no callback at all.
            if (resultCode == 0) {
                cpResponser.onResponse(0, StringUtils.get(context, "bd_game_login_success"), null);
            } else if (resultCode == -1002) {
                applyCancel(resultDesc);
            } else if (resultCode == -1001) {
                applyFail(resultDesc);
            }
        }
    }

    private static class OtherCallback implements ICallback<Void> {

        private IResponse<Void> responser;

        private OtherCallback(IResponse<Void> responser) {
            this.responser = responser;
        }

        public static OtherCallback newInstance(IResponse<Void> responser) {
            return new OtherCallback(responser);
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, Void extraData) {


            responser.onResponse(0, "sucess", null);

        }

    }

    /**
     * Keeps the arguments of a guest's pay call until the guest-to-full-member step finishes.
     */
    private static class Guset2FullmemberWhenPay implements ICallback<Void> {

        private IResponse<PayOrderInfo> responser;
        private Context context;
        private String debugCallbackUrl;
        private PayOrderInfo payOrderInfo;

        Guset2FullmemberWhenPay(Context context, PayOrderInfo payOrderInfo, String debugCallbackUrl, IResponse<PayOrderInfo> cpResponser) {
            this.context = context;
            this.payOrderInfo = payOrderInfo;
            this.debugCallbackUrl = debugCallbackUrl;
            this.responser = cpResponser;
        }

        @Override
        public void onCallback(int result, String resultDesc, Void extraData) {

            if (result == 0) {
                // On success the same order and URL are paid with a new PayCallback, so the result
                // is remapped as in a direct pay. The pay return value is not used here.
                BDPlatformSDK.getInstance().pay(context, payOrderInfo, debugCallbackUrl, PayCallback.newInstance(responser));
            } else {
                if (responser != null) {
                    // A failed upgrade reports -30 with the original order info, and no payment is
                    // attempted.
                    responser.onResponse(-30, resultDesc, payOrderInfo);
                }
            }
        }

    }

    private static class ChangeAccountCallback implements ICallback<Void> {

        private int reason;
        private IResponse<Void> cpResponser;
        private Context context;

        private ChangeAccountCallback(Context context, int reason, IResponse<Void> cpResponser) {
            this.cpResponser = cpResponser;
            this.context = context;
            this.reason = reason;
        }

        public static ChangeAccountCallback newInstance(Context context, int reason, IResponse<Void> responser) {
            return new ChangeAccountCallback(context, reason, responser);
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, Void extraData) {
            if (resultCode == 0) {
                applySuccess();
            } else {
                applCancel(resultDesc);
            }
        }

        private void applySuccess() {

        }

        /**
         * Only REASON_FORCE_LOGIN acts on failure. It logs out first and then sends -21 with the
         * localized bd_game_login_user_cancel text instead of the platform description. For
         * REASON_CHANGE_ACCOUNT or any other value, a failed change produces nothing.
         */
        private void applCancel(String resultDesc) {
            if (reason == REASON_FORCE_LOGIN) {
                logout(context);
                if (cpResponser != null) {
                    cpResponser.onResponse(-21, StringUtils.get(context, "bd_game_login_user_cancel"), null);
                }
            }
        }
    }

}
