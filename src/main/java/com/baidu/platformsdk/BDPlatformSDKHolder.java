/*
 * Acts as the single object behind the SDK's protected API. `init` connects the app context to the
 * session, configuration, analytics and download modules, and the other methods either read shared
 * state from SessionManager, AccountHelper, PayManager and SdkConfig or open UI screens. Most
 * screens open through AssistActivity after AssistActivity.setInvoker stores a CallbackInvoker
 * naming the real target activity and the caller's callback, so the invoker is set before each
 * startActivity. Boolean methods return false when the action cannot start now, usually because
 * there is no user, the user is a guest, or there is no session. The static mGameServerContext and
 * the inGameServerMode flag, set by init and showFloatWindow, send some launches to a stored
 * context instead of the caller's.
 */
package com.baidu.platformsdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.common.util.CommonParam;
import com.baidu.platformsdk.analytics.AccountTag;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.obf.AccountHelper;
import com.baidu.platformsdk.obf.AccountSession;
import com.baidu.platformsdk.obf.BalanceResponse;
import com.baidu.platformsdk.obf.CashierUser;
import com.baidu.platformsdk.obf.DownloadStats;
import com.baidu.platformsdk.obf.OrderStatusResponse;
import com.baidu.platformsdk.obf.PayManager;
import com.baidu.platformsdk.obf.PhoneBindInfo;
import com.baidu.platformsdk.obf.ProgressResponse;
import com.baidu.platformsdk.obf.ResourceHelper;
import com.baidu.platformsdk.obf.SdkConfig;
import com.baidu.platformsdk.obf.SdkInitializer;
import com.baidu.platformsdk.obf.SdkParams;
import com.baidu.platformsdk.obf.SdkState;
import com.baidu.platformsdk.obf.SessionManager;
import com.baidu.platformsdk.obf.SignatureBuilder;
import com.baidu.platformsdk.obf.LoginUser;
import com.baidu.platformsdk.utils.AppContextHolder;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceUtil2;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.wallet.api.BaiduWallet;
import com.duoku.dbplatform.DKPlatformInternal;
import com.duoku.dbplatform.IDKSDKCallBack;
import com.duoku.dbplatform.download.Constants;
import com.duoku.dbplatform.download.DownloadManager;
import com.duoku.dbplatform.download.DownloadProvider;
import com.duoku.dbplatform.download.Downloads;
import com.duoku.dbplatform.download.utils.AppUtil;
import com.duoku.dbplatform.download.utils.BroadcaseSender;
import com.duoku.dbplatform.download.utils.DownloadTasks;
import com.duoku.dbplatform.ui.DKContainerActivity;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reached through getInstance. The nested holder class creates the one shared instance when it is
 * first accessed, and JVM class initialization makes that creation thread safe.
 */
public final class BDPlatformSDKHolder {
    public static final int AUTH_RESULT_CODE_CANCEL = 1;
    public static final int AUTH_RESULT_CODE_IGNORE = 0;

    /**
     * Stored by init and read by getCurrentUser as the fallback when a caller passes a null
     * context; it stays null until init runs.
     */
    private Context appContext;

    /**
     * Every caller gets the same instance, so instance state such as appContext and
     * inGameServerMode is shared by all callers.
     */
    protected static BDPlatformSDKHolder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Fixed version string, written to the log at the end of init.
     */
    protected String getVersion() {
        return "4.0.0";
    }

    /**
     * Runs setup in a fixed order. The permission and asset checks come first, so a missing
     * data.bin throws before any module is set up. SdkInitializer, the SdkConfig fields,
     * analytics, the download constants and the download task list follow, in that order.
     */
    protected void init(Context appContext, BDPlatformSetting setting) {
        Log.d("GameService", "GameService TagRecorder init 0 ");
        this.appContext = appContext;

        // Denied permissions are only logged, so init carries on whatever the result.
        checkAllPermissions(appContext);
        // Throws a RuntimeException when data.bin cannot be opened, which stops init before
        // SdkInitializer runs.
        checkAssets(appContext);

        SdkInitializer.getInstance().init(appContext, setting.getAppID(), setting.getAppKey(), SessionManager.getInstance());

        // The domain also chooses the log label: DOMAIN_DEBUG logs "debug" and any other value
        // logs "online".
        SdkConfig.domain = setting.getDomain();
        Logger.log("BaiduPlatformSDK",
                "The status is: " + (SdkConfig.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG ? "debug" : "online"));

        SdkConfig.orientation = setting.getOrientation();
        // Domain and orientation are both assigned before applySettings is called.
        SdkConfig.applySettings();

        SdkConfig.logPath = null;
        // The numeric app id is stored as text, for example 12345 becomes "12345".
        SdkParams.appId = String.valueOf(setting.getAppID());

        LoginActivity.ressetAliveFlag();
        TagRecorder.init(appContext);

        Logger.log("BaiduPlatformSDK", "Version: " + getVersion());

        // Fills the download module's static names from the package name before the download task
        // list and AppUtil are set up on the lines below.
        configureConstants(appContext);
        // The same context becomes the game-server context. startLogin, modifyPassword and
        // openOrderDetail use it only while inGameServerMode is true, and showFloatWindow replaces
        // it with its own context.
        mGameServerContext = appContext;
        DKPlatformInternal.mDownloadTasks = DownloadTasks.getInstance(appContext);

        AppUtil.init(mGameServerContext);
    }

    /**
     * checkCallingOrSelfPermission checks the calling process or this app. A denial only writes a
     * log line and is never thrown.
     */
    private static void checkPermission(Context context, String permission) {
        if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            Logger.log("BaiduPlatformSDK", "Permission: " + permission + " DENIED");
        }
    }

    /**
     * Checks a fixed list of eleven permissions one at a time, and each denied one gets its own
     * log line.
     */
    private static void checkAllPermissions(Context context) {
        checkPermission(context, "android.permission.SEND_SMS");
        checkPermission(context, "android.permission.ACCESS_WIFI_STATE");
        checkPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        checkPermission(context, "android.permission.READ_PHONE_STATE");
        checkPermission(context, "android.permission.WRITE_SETTINGS");
        checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        checkPermission(context, "android.permission.INTERNET");
        checkPermission(context, "android.permission.GET_TASKS");
        checkPermission(context, "android.permission.CHANGE_NETWORK_STATE");
        checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        checkPermission(context, "android.permission.SYSTEM_ALERT_WINDOW");
    }

    /**
     * Only checks that the asset opens: the stream is closed at once and nothing is read. Any
     * IOException, including a missing file, becomes an unchecked RuntimeException naming the
     * file.
     */
    private static void checkAssets(Context context) {
        AssetManager am = context.getAssets();
        try {
            closeQuietly(am.open("data.bin"));
        } catch (IOException ioe) {
            throw new RuntimeException("please check this file in assets: data.bin");
        }
    }

    /**
     * Accepts null. A failure on close is printed and swallowed, so checkAssets fails only when
     * the open fails.
     */
    private static void closeQuietly(InputStream is) {
        if (is == null) {
            return;
        }

        try {
            is.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * 以包名为前缀配置下载模块的 action、权限与 URI
     */
    private void configureConstants(Context context) {
        // Every value below comes from the package name. For package com.example.game,
        // ACTION_RETRY becomes "com.example.game.intent.action.DOWNLOAD_WAKEUP" and the provider
        // authority becomes "com.example.game", so each host app gets its own actions, permissions
        // and provider URIs.
        Constants.PREFIX = context.getPackageName();
        Constants.ACTION_RETRY = Constants.PREFIX + ".intent.action.DOWNLOAD_WAKEUP";
        Constants.ACTION_REDOWNLOAD = Constants.PREFIX + ".intent.action.REDOWNLOAD";
        Constants.ACTION_OPEN = Constants.PREFIX + ".intent.action.DOWNLOAD_OPEN";
        Constants.ACTION_LIST = Constants.PREFIX + ".intent.action.DOWNLOAD_LIST";
        Constants.ACTION_HIDE = Constants.PREFIX + ".intent.action.DOWNLOAD_HIDE";
        Constants.DEFAULT_DL_SUBDIR = Constants.PREFIX + "/downloads";
        Constants.DOWNLOAD_ID = Constants.PREFIX + ".download_id";
        DownloadManager.ACTION_DOWNLOAD_START = Constants.PREFIX + ".intent.action.DOWNLOAD_START";
        DownloadManager.ACTION_DOWNLOAD_COMPLETE = Constants.PREFIX + ".intent.action.DOWNLOAD_COMPLETE";
        DownloadManager.ACTION_DOWNLOAD_CANCLE = Constants.PREFIX + ".intent.action.DOWNLOAD_CANCLE";
        DownloadManager.ACTION_DOWNLOAD_PAUSE = Constants.PREFIX + ".intent.action.DOWNLOAD_PAUSE";
        DownloadManager.ACTION_DOWNLOAD_PAUSE_BY_USER = Constants.PREFIX + ".intent.action.DOWNLOAD_PAUSE_BY_USER";
        DownloadManager.ACTION_DOWNLOAD_RUNNING = Constants.PREFIX + ".intent.action.DOWNLOAD_RUNNING";
        DownloadManager.ACTION_NOTIFICATION_CLICKED = Constants.PREFIX + ".intent.action.DOWNLOAD_NOTIFICATION_CLICKED";
        DownloadManager.ACTION_VIEW_DOWNLOADS = Constants.PREFIX + ".intent.action.VIEW_DOWNLOADS";
        // The authority is assigned before the addURI calls and the Uri.parse calls below, because
        // they all read it.
        DownloadProvider.AUTHORITY = Constants.PREFIX;
        // The "download" paths reuse the my_downloads and header codes, so they resolve like the
        // my_downloads paths.
        DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "my_downloads", DownloadProvider.MY_DOWNLOADS);
        // In a UriMatcher, "#" matches a numeric path segment, so my_downloads/7 maps to
        // MY_DOWNLOADS_ID and my_downloads/7/headers maps to REQUEST_HEADERS.
        DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "my_downloads/#", DownloadProvider.MY_DOWNLOADS_ID);
        DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "all_downloads", DownloadProvider.ALL_DOWNLOADS);
        DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "all_downloads/#", DownloadProvider.ALL_DOWNLOADS_ID);
        DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "my_downloads/#/headers", DownloadProvider.REQUEST_HEADERS);
        // The headers paths under my_downloads and all_downloads share the REQUEST_HEADERS code.
        DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "all_downloads/#/headers", DownloadProvider.REQUEST_HEADERS);
        DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "download", DownloadProvider.MY_DOWNLOADS);
        DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "download/#", DownloadProvider.MY_DOWNLOADS_ID);
        DownloadProvider.sURIMatcher.addURI(DownloadProvider.AUTHORITY, "download/#/headers", DownloadProvider.REQUEST_HEADERS);
        // Downloads and Downloads.Impl get identical strings for the names they share, so both
        // classes report the same actions and permissions.
        Downloads.ACTION_DOWNLOAD_COMPLETED = Constants.PREFIX + ".intent.action.DOWNLOAD_COMPLETED";
        Downloads.ACTION_NOTIFICATION_CLICKED = Constants.PREFIX + ".intent.action.DOWNLOAD_NOTIFICATION_CLICKED";
        Downloads.PERMISSION_ACCESS = Constants.PREFIX + ".permission.ACCESS_DOWNLOAD_MANAGER";
        Downloads.PERMISSION_ACCESS_ADVANCED = Constants.PREFIX + ".permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        Downloads.PERMISSION_CACHE = Constants.PREFIX + ".permission.ACCESS_CACHE_FILESYSTEM";
        Downloads.PERMISSION_SEND_INTENTS = Constants.PREFIX + ".permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
        Downloads.Impl.ACTION_DOWNLOAD_COMPLETED = Constants.PREFIX + ".intent.action.DOWNLOAD_COMPLETED";
        Downloads.Impl.ACTION_NOTIFICATION_CLICKED = Constants.PREFIX + ".intent.action.DOWNLOAD_NOTIFICATION_CLICKED";
        Downloads.Impl.PERMISSION_ACCESS = Constants.PREFIX + ".permission.ACCESS_DOWNLOAD_MANAGER";
        Downloads.Impl.PERMISSION_ACCESS_ADVANCED = Constants.PREFIX + ".permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        Downloads.Impl.PERMISSION_ACCESS_ALL = Constants.PREFIX + ".permission.ACCESS_ALL_DOWNLOADS";
        Downloads.Impl.PERMISSION_CACHE = Constants.PREFIX + ".permission.ACCESS_CACHE_FILESYSTEM";
        Downloads.Impl.PERMISSION_CACHE_NON_PURGEABLE = Constants.PREFIX + ".permission.DOWNLOAD_CACHE_NON_PURGEABLE";
        Downloads.Impl.PERMISSION_NO_NOTIFICATION = Constants.PREFIX + ".permission.DOWNLOAD_WITHOUT_NOTIFICATION";
        Downloads.Impl.PERMISSION_SEND_INTENTS = Constants.PREFIX + ".permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
        Downloads.CONTENT_URI = Uri.parse("content://" + DownloadProvider.AUTHORITY + "/my_downloads");
        Downloads.Impl.CONTENT_URI = Uri.parse("content://" + DownloadProvider.AUTHORITY + "/my_downloads");
        Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://" + DownloadProvider.AUTHORITY
                + "/all_downloads");
        // These copies read the DownloadManager fields, so they must stay after those assignments;
        // moved earlier, they would copy the old values.
        BroadcaseSender.ACTION_DOWNLOAD_COMPLETE = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
        BroadcaseSender.ACTION_DOWNLOAD_PAUSE = DownloadManager.ACTION_DOWNLOAD_PAUSE;
        BroadcaseSender.ACTION_DOWNLOAD_PAUSE_BY_USER = DownloadManager.ACTION_DOWNLOAD_PAUSE_BY_USER;
        BroadcaseSender.ACTION_DOWNLOAD_START = DownloadManager.ACTION_DOWNLOAD_START;
        BroadcaseSender.ACTION_DOWNLOAD_CANCLE = DownloadManager.ACTION_DOWNLOAD_CANCLE;
        BroadcaseSender.ACTION_DOWNLOAD_RUNNING = DownloadManager.ACTION_DOWNLOAD_RUNNING;
        // The array holds the URI objects assigned just above, so it must be built after both Impl
        // URIs exist.
        DownloadProvider.BASE_URIS = new Uri[]{Downloads.Impl.CONTENT_URI, Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI};
    }

    /**
     * Reads only the SdkConfig.ready flag; the context argument is not used.
     */
    protected boolean isSdkReady(Context context) {
        return SdkConfig.ready;
    }

    /**
     * 报Tag
     */
    protected void reportTag(Context context, JSONObject object) {
        // Tags sent here are always recorded under CP_ONTAG_RECORDER with the caller's JSON
        // attached. reportEvent takes its id from the caller instead.
        TagRecorder.onTag(context, Tag.create(AccountTag.CP_ONTAG_RECORDER).withData(object));
    }

    /**
     * 弹出百度passport登录/注册界面
     */
    protected void startConcertLogin(Context context, ICallback<Void> callback) {
        // This selects the login flow of ConcertActivity, and startRecharge uses the recharge
        // action with the same key. No FLAG_ACTIVITY_NEW_TASK is added, so context must be an
        // Activity.
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("intent_key_action", ConcertActivity.ACTION_LOGIN);
        AssistActivity.setInvoker(new CallbackInvoker(callback,
                ConcertActivity.class));
        context.startActivity(intent);
    }

    /**
     * 弹出注销/切换账号/自动登录界面：加载登录界面时默认自动登录一次。
     */
    protected void startAutoLogin(Context context, ICallback<Void> callback) {
        // Sends autologin true where startLogin sends false. No intent_key_action is set, because
        // LoginActivity is chosen through the invoker. Like startConcertLogin, it adds no new-task
        // flag.
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("bundle_key_autologin", true);
        AssistActivity.setInvoker(new CallbackInvoker(callback, LoginActivity.class));
        context.startActivity(intent);
    }

    /**
     * 弹出实名认证界面
     */
    protected void startCheckWayLogin(Context context, boolean isCheckWayLogin, ICallback<Void> callback) {
        // The caller's flag reaches AuthenticateActivity unchanged through the intent extra.
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("intent_key_is_check_way_login", isCheckWayLogin);
        AssistActivity.setInvoker(new CallbackInvoker(callback, AuthenticateActivity.class));
        context.startActivity(intent);
    }

    /**
     * 查询用户余额
     */
    protected boolean queryBalance(final Context context, final ICallback<Integer> callback) {
        // Returns false without calling the callback when the callback is null or there is no
        // session. True only means the query started, and the result arrives later through the
        // callback.
        if (callback == null) {
            return false;
        }

        AccountSession session = SessionManager.getInstance().getSession();
        if (session == null) {
            return false;
        }

        // 查询用户余额
        AccountHelper.queryBalance(context, session.getAccessToken(), "0", new ICallback<BalanceResponse>() {

            @Override
            public void onCallback(int reason, String message, BalanceResponse res) {
                // On reason 0 the balance text is parsed: "150" gives 150. A null response or text
                // that is not a number gives reason -2 with null message and data. A non-zero
                // reason is passed on with balance -1.
                int balance = -1;
                if (reason == 0) {
                    try {
                        balance = Integer.valueOf(res.getBalance());
                        callback.onCallback(reason, message, balance);
                    } catch (Exception e) {
                        callback.onCallback(-2, null, null);
                    }
                } else {
                    callback.onCallback(reason, message, balance);
                }
            }
        });
        return true;
    }

    /**
     * 打开充值界面
     */
    protected void startRecharge(Context context, ICallback<Void> callback) {
        // Opens the same ConcertActivity as login and pay; only the intent_key_action value
        // selects the recharge flow.
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("intent_key_action", ConcertActivity.ACTION_RECHARGE);
        AssistActivity.setInvoker(new CallbackInvoker(callback, ConcertActivity.class));
        context.startActivity(intent);
    }

    /**
     * Public and static. init sets it and showFloatWindow replaces it. Launches that use it add no
     * new-task flag.
     */
    public static Context mGameServerContext ;

    /**
     * 弹出注销、切换账号、自动登录界面：加载登录界面时不进行自动登录
     */
    protected void startLogin(Context context, ICallback<Void> callback) {
        // The stored context is used only when it is set and game-server mode is on. Otherwise the
        // caller's context is used with FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can
        // start the screen. Both paths send autologin false.
        if(mGameServerContext!=null&&inGameServerMode){
            Intent intent = new Intent(mGameServerContext,AssistActivity.class);
            intent.putExtra("bundle_key_autologin", false);
            AssistActivity.setInvoker(new CallbackInvoker(callback, LoginActivity.class));
            mGameServerContext.startActivity(intent);
        }else {

            Intent intent = new Intent(context, AssistActivity.class);
            intent.putExtra("bundle_key_autologin", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AssistActivity.setInvoker(new CallbackInvoker(callback, LoginActivity.class));
            context.startActivity(intent);
        }
    }

    /**
     * 是否已经登录
     * <p/>
     * 注意：该接口仅用于查看登录状态，无实际会话数据返回
     */
    protected boolean isLoggedIn(Context context) {
        return SessionManager.getInstance().isLoggedIn();
    }

    /**
     * 获取当前登录用户UID
     */
    protected String getAccountName(Context context) {
        // Returns the session uid, or null when there is no session; startPay compares the order's
        // uid with this value.
        AccountSession session = SessionManager.getInstance().getSession();
        return (session != null ? session.getUid() : null);
    }

    protected String getSessionToken(Context context) {
        AccountSession session = SessionManager.getInstance().getSession();
        return (session != null ? session.getAccessToken() : null);
    }

    /**
     * 是否已经初始化
     */
    protected boolean isSdkInitialized(Context context) {
        return AccountHelper.isInitialized(context);
    }

    /**
     * 弹出收银台
     */
    protected boolean startPay(Context context, PayOrderInfo payOrderInfo, String returnUrl, ICallback<PayOrderInfo> callback) {
        // A null order throws instead of reporting through the callback. The other checks report
        // and return false, so true only means the pay screen was launched.
        if (payOrderInfo == null)
            throw new RuntimeException("BaiduPlatformSDK: payOrderInfo null");

        // The checks run in this order and the first failure stops the call. Every failure reports
        // CODE_REJECTED with its own message, and the method returns false.
        if (!payOrderInfo.isCooperatorOrderSerialValid()) {
            if (callback != null)
                callback.onCallback(PayFlow.CODE_REJECTED, context.getString(
                                ResourceHelper.getStringId(context, "bdp_sdk_pay_error_5")),
                        payOrderInfo);

            return false;
        }

        // 商品名称不可为空
        if (TextUtils.isEmpty(payOrderInfo.getProductName())) {
            // Unlike the other rejections, this one passes null as data instead of the order.
            if (callback != null)
                callback.onCallback(PayFlow.CODE_REJECTED, context.getString(
                        ResourceHelper.getStringId(context, "bdp_sdk_pay_error_2")), null);

            return false;
        }

        long totalPrice = payOrderInfo.getTotalPriceCent();
        // 总价格不能超过10000000分
        if (totalPrice > 10000 * 1000) {
            if (callback != null)
                callback.onCallback(PayFlow.CODE_REJECTED, context.getString(
                        ResourceHelper.getStringId(context, "bdp_sdk_pay_error_3")), payOrderInfo);

            return false;
        }

        // 比例与最终价格不能同时为空
        int ratio = payOrderInfo.getRatio();
        // A zero or negative total is allowed only with a positive ratio: total 0 with ratio 10
        // passes, and total 0 with ratio 0 is rejected.
        if (totalPrice <= 0 && ratio <= 0) {
            if (callback != null)
                callback.onCallback(PayFlow.CODE_REJECTED, context.getString(
                        ResourceHelper.getStringId(context, "bdp_sdk_pay_error_4")), payOrderInfo);

            return false;
        }

        // 开发者后台调起支付Uid与当前登录账号Uid必须一致
        String payOrderUid = payOrderInfo.getCpUid();
        String currentSessionUid = getAccountName(context);

        // The order is rejected when its uid is empty or differs from the session uid. With no
        // session the current uid is null, so any non-empty order uid fails the equals test.
        if (TextUtils.isEmpty(payOrderUid) || !TextUtils.equals(payOrderUid, currentSessionUid)) {
            if (callback != null)
                callback.onCallback(PayFlow.CODE_REJECTED, context.getString(
                        ResourceHelper.getStringId(context, "bdp_sdk_pay_error_6")), payOrderInfo);

            return false;
        }

        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This selects the pay flow. returnUrl travels under the debug-url key.
        intent.putExtra("intent_key_action", ConcertActivity.ACTION_PAY);
        intent.putExtra("intent_key_pay_order_info", payOrderInfo);
        intent.putExtra("intent_key_pay_debug_url",
                returnUrl);
        AssistActivity.setInvoker(new CallbackInvoker(callback,
                ConcertActivity.class));
        context.startActivity(intent);
        return true;
    }

    /**
     * 弹出支付中心收银台
     * 
     * @param context
     * @param payOrderInfo
     * @param returnUrl
     * @param callback
     * @return
     */
    protected boolean startCashierDesk(Context context, PayOrderInfo payOrderInfo, String returnUrl, ICallback<PayOrderInfo> callback) {
        // The only precondition is that PayManager returns a cashier user; null is rejected with
        // error_1. This launch adds no new-task flag and no action extra, and passes its data
        // under the keys "user", "order" and "callback_extra".
        CashierUser cashierUser = PayManager.getCashierUser(context);
        if (cashierUser == null) {
            if (callback != null) {
                callback.onCallback(PayFlow.CODE_REJECTED,
                        context.getString(ResourceHelper.getStringId(context, "bdp_sdk_pay_error_1")), payOrderInfo);
            }

            return false;
        }

        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("user", cashierUser);
        intent.putExtra("order", payOrderInfo);
        intent.putExtra("callback_extra", returnUrl);

        AssistActivity.setInvoker(new CallbackInvoker(callback,
                CashierDeskActivity.class));
        context.startActivity(intent);

        return true;
    }

    /**
     * 查询支付结果
     */
    protected boolean queryPayStatus(final Context context, String orderSerial, final ICallback<OrderStatus> callback) {
        // No user or a guest returns false without calling the callback. Otherwise the method
        // returns whatever PayManager.queryOrderStatus returns, and a null response reaches the
        // callback as a null status with the original reason and message.
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            return false;
        }

        return PayManager.queryOrderStatus(context, orderSerial,
                new ICallback<OrderStatusResponse>() {
                    @Override
                    public void onCallback(int reason, String message,
                            OrderStatusResponse response) {
                        OrderStatus orderStatus = null;
                        if (response != null) {
                            orderStatus = response.getOrderStatus();
                        }

                        if (callback != null) {
                            callback.onCallback(reason, message, orderStatus);
                        }
                    }
                });
    }

    /***
     * 获取签名后的参数信息
     * @param context
     * @return
     */
    protected String getSignedParams(Context context) {
        // A new builder is made on every call, so no signing state carries over between calls;
        // prepare is called before build.
        SignatureBuilder builder = new SignatureBuilder();
        builder.prepare(context);
        return builder.build(context);
    }

    /**
     * 获取登录用户
     *
     * @param context
     *            上下文环境
     * @return 当前登录用户
     */
    protected BDPlatformUser getCurrentUser(Context context) {
        // A null context falls back to the context stored by init, and the session converts itself
        // using the application context.
        Context ctx = context;
        if (ctx == null) {
            ctx = appContext;
        }

        AccountSession session = SessionManager.getInstance().getSession();
        return (session != null ? session.toPlatformUser(ctx.getApplicationContext()) : null);
    }

    /**
     * 打开账号绑定界面
     *
     * @param context
     *            上下文
     */
    protected boolean startVisitorBind(Context context, ICallback<Void> callback) {
        // Only guests may bind here; startAccountBind opens the same VisitorBindActivity for
        // signed-in non-guest users.
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || !user.isGuest()) {
            return false;
        }

        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AssistActivity.setInvoker(new CallbackInvoker(callback,
                VisitorBindActivity.class));
        context.startActivity(intent);
        return true;

    }

    /**
     * 打开账号绑定界面
     *
     * @param context
     *            上下文
     */
    protected boolean startAccountBind(Context context, ICallback<Void> callback) {
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            return false;
        }

        // Users of the user type checked here are refused too, so only non-guest users of other
        // types reach VisitorBindActivity.
        if (user.getUserType() == BDPlatformUser.UserType.Baidu) {
            return false;
        }

        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AssistActivity.setInvoker(new CallbackInvoker(callback,
                VisitorBindActivity.class));
        context.startActivity(intent);
        return true;
    }

    /**
     * 修改密码
     *
     * @param context
     *            上下文
     * @return 返回true：调用成功，返回false：现在无法调用
     */
    protected boolean modifyPassword(Context context) {
        // No user, a guest, a third-party user or a missing LoginUser returns false. Both launch
        // branches pass no callback to the invoker.
        BDPlatformUser user = getCurrentUser(context);
        // 验证用户是否登录
        if (user == null || user.isGuest() || user.isThirdPartyUser()) {
            return false;
        }
        LoginUser loginUser = AccountHelper.getLoginUser();
        if (loginUser == null) {
            return false;
        }

        // On the web path the method returns true even when it only shows a hint toast because the
        // session has no sapi token.
        if (loginUser.usesSapiWeb()) {
            // 验证该用户是否创建Session
            AccountSession session = SessionManager.getInstance().getSession();
            if (session == null || TextUtils.isEmpty(session.getSapiToken())) {
                ToastUtil.show(context,
                        ResourceUtil2.getString(context, "bdp_hint_modify_pass"));
            } else {
                SapiWebActivity.show(context, 0);
            }

            return true;
        }
        // In game-server mode the stored context launches without a new-task flag. Otherwise the
        // caller's context gets FLAG_ACTIVITY_NEW_TASK. Either way ModifyPasswordActivity receives
        // the LoginUser under bundle_key_user.
        if(mGameServerContext!=null&&inGameServerMode){
            if (loginUser.usesSapiWeb()) {
                SapiWebActivity.show(mGameServerContext, 0);
                return true;
            } else {
                Log.i("CallBackActivity","modifyPassword： BDPlatformSDKHolder.mGameServerContext ");
                Intent intent = new Intent(mGameServerContext, AssistActivity.class);
                intent.putExtra("bundle_key_user", loginUser);
                AssistActivity.setInvoker(
                        new CallbackInvoker(null, ModifyPasswordActivity.class));
                mGameServerContext.startActivity(intent);
                return true;
            }
        }else{

			if (loginUser.usesSapiWeb()) {
				SapiWebActivity.show(context, 0);
				return true;
			} else {

				Log.i("CallBackActivity","modifyPassword：native ");
				Intent intent = new Intent(context, AssistActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("bundle_key_user", loginUser);
				AssistActivity.setInvoker(
						new CallbackInvoker(null, ModifyPasswordActivity.class));
				context.startActivity(intent);
				return true;
			}

		}
    }


    /**
     * 1.打开浮层变量
     */
    boolean inGameServerMode = false;
    /**
     * Sets the shared mode flag and replaces the static context before launching, so later
     * startLogin, modifyPassword and openOrderDetail calls use this context while the flag is
     * true. downType 1 selects native download and any other value clears it. Both URLs are added
     * only when exitUrl is non-empty, so gameUrl is dropped otherwise. The callback gets reason 0
     * and "ok" on any response, and the response string is ignored.
     */
    protected boolean showFloatWindow(boolean floatWhileStartGame, int downType, String exitUrl, String gameUrl, Context context,final ICallback<Void> callback ) {
        inGameServerMode = floatWhileStartGame;
        BDPlatformSDKHolder.mGameServerContext = context;

        if(downType == 1){
            com.duoku.dbplatform.util.Constants.isDownloadNative = true;
        }else{
            com.duoku.dbplatform.util.Constants.isDownloadNative = false;
        }

        Intent intent = new Intent(context,DKContainerActivity.class);
        intent.putExtra("function_code", DKContainerActivity.FUNCTION_OPERATE);
        if (!TextUtils.isEmpty(exitUrl)) {
            intent.putExtra("dk_operate_url",exitUrl);
            intent.putExtra("dk_operate_build_h5", gameUrl);
        }
        Log.i("GameService", "open:showFloatWindow: " + exitUrl);
        DKPlatformInternal.getInstance().getControllerManager().launch(context, intent, new IDKSDKCallBack() {
            @Override
            public void onResponse(String s) {
                if(callback!=null){
                    callback.onCallback(0,"ok",null);
                }
            }
        });

        return true;
    }

    /**
     * 检查平台是否进行了实名认证
     *
     * @param context
     *            上下文环境
     * @return true表示已认证，false表示未认证
     */
    protected boolean isRealNameVerified(Context context) {
        return AccountHelper.isRealNameVerified(context);
    }

    /**
     * 打开更多绑定手机界面
     */
    protected boolean openBindMobile(Context context) {
        // Works only for a non-guest whose PhoneBindInfo exists and shows no bound phone; a
        // missing or already bound phone returns false. This path passes no callback anywhere.
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            return false;
        }

        PhoneBindInfo phoneBindInfo = AccountHelper.getPhoneBindInfo(context);
        if (phoneBindInfo != null && !phoneBindInfo.isPhoneBound()) {
            if (phoneBindInfo.isBaiduUser()) {
                AccountSession session = SessionManager.getInstance().getSession();
                if (session == null || TextUtils.isEmpty(session.getSapiToken())) {
                    ToastUtil.show(context,
                            ResourceUtil2.getString(context, "bdp_hint_bind_mobile"));
                    return false;
                }
                // Passes 1 to SapiWebActivity.show, the same value bindMobile passes to
                // startSapiWeb. The rebind paths use 2 and modifyPassword uses 0.
                SapiWebActivity.show(context, 1);

                return true;
            }

            // Users who take neither web branch get the native bind screen, with no callback.
            return startBindPhone(context, phoneBindInfo, null);
        }

        return false;
    }

    /**
     * 更换已绑定手机号
     *
     * @param context
     *            上下文
     * @return 返回true：调用成功，返回false：现在无法调用
     */
    protected boolean changeBindPhoneNum(Context context) {
        // Mirror of openBindMobile with the opposite precondition: the phone must already be
        // bound, and the web screen gets 2.
        Log.i("GameService", "BDPlatformSDKHolder.changeBindPhoneNum");
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            return false;
        }
        PhoneBindInfo phoneBindInfo = AccountHelper.getPhoneBindInfo(context);
        if (phoneBindInfo != null && phoneBindInfo.isPhoneBound()) {
            Log.i("GameService", "BDPlatformSDKHolder==user.isBaiduUser()"
                    + phoneBindInfo.isBaiduUser());
            if (phoneBindInfo.isBaiduUser()) {
                AccountSession session = SessionManager.getInstance().getSession();
                if (session == null || TextUtils.isEmpty(session.getSapiToken())) {
                    ToastUtil.show(context,
                            ResourceUtil2.getString(context, "bdp_hint_rebind_mobile"));
                    return false;
                }
                SapiWebActivity.show(context,
                        2);
                return true;
            }
            return startBindPhone(context, phoneBindInfo, null);
        }
        return false;
    }

    /**
     * 绑定手机
     *
     * @param context
     *            上下文
     * @return 返回true：调用成功，返回false：现在无法调用
     */
    protected boolean bindMobile(final Context context, ICallback<Void> callback) {
        // Applies the same checks as openBindMobile, but the web path goes through startSapiWeb so
        // the caller's callback is kept, and the callback also reaches startBindPhone. A missing
        // sapi token shows a toast and returns false without calling the callback.
        BDPlatformUser user = getCurrentUser(context);
        if (user != null && !user.isGuest()) {

            PhoneBindInfo phoneBindInfo = AccountHelper.getPhoneBindInfo(context);
            if (phoneBindInfo != null && !phoneBindInfo.isPhoneBound()) {
                if (phoneBindInfo.isBaiduUser()) {
                    AccountSession session = SessionManager.getInstance().getSession();
                    if (session == null || TextUtils.isEmpty(session.getSapiToken())) {
                        ToastUtil.show(context,
                                ResourceUtil2.getString(context, "bdp_hint_bind_mobile"));
                    } else {
                        return startSapiWeb(context,
                                1, callback);
                    }
                    return false;
                }
                return startBindPhone(context, phoneBindInfo, callback);
            }

        }
        return false;

    }

    /**
     * 重绑手机
     *
     * @param context
     *            上下文
     * @return 返回true：调用成功，返回false：现在无法调用
     */
    protected boolean rebindMobile(Context context, ICallback<Void> callback) {
        // Counterpart of bindMobile for a phone that is already bound, sending 2 to the web screen
        // and keeping the caller's callback on both paths.
        BDPlatformUser user = getCurrentUser(context);
        if (user != null && !user.isGuest()) {
            PhoneBindInfo phoneBindInfo = AccountHelper.getPhoneBindInfo(context);
            if (phoneBindInfo != null && phoneBindInfo.isPhoneBound()) {
                if (phoneBindInfo.isBaiduUser()) {
                    AccountSession session = SessionManager.getInstance().getSession();
                    if (session == null || TextUtils.isEmpty(session.getSapiToken())) {
                        ToastUtil.show(context,
                                ResourceUtil2.getString(context, "bdp_hint_rebind_mobile"));
                    } else {
                        return startSapiWeb(context,
                                2, callback);
                    }
                    return false;
                }
                return startBindPhone(context, phoneBindInfo, callback);
            }

        }
        return false;
    }

    /**
     * Always returns true once launched. PhoneBindInfo travels under bundle_key_user, the same key
     * modifyPassword uses for a LoginUser.
     */
    private boolean startBindPhone(Context context, PhoneBindInfo phoneBindInfo, ICallback<Void> callback) {
        Log.i("GameService", "BDPlatformSDKHolder.BindPhoneActivity");
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle_key_user", phoneBindInfo);
        AssistActivity.setInvoker(new CallbackInvoker(callback,
                BindPhoneActivity.class));
        context.startActivity(intent);
        return true;
    }

    /**
     * The action number is passed to SapiWebActivity under the "ACTION" extra, with
     * FLAG_ACTIVITY_NEW_TASK so any context can launch it.
     */
    private boolean startSapiWeb(Context context, int action, ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION", action);
        AssistActivity.setInvoker(new CallbackInvoker(callback, SapiWebActivity.class));
        context.startActivity(intent);
        return true;
    }

    /**
     * No user or a guest returns false without calling the callback. A null response gives a null
     * ratio with the original reason and message.
     */
    protected boolean queryDownloadProgress(final Context context,long downloadId, final ICallback<Double> callback) {
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            return false;
        }

        return PayManager.queryProgress(context, downloadId,
                new ICallback<ProgressResponse>() {
                    @Override
                    public void onCallback(int reason, String message, ProgressResponse response) {
                        Double ratio = null;
                        if (response != null) {
                            DownloadStats stats = response.getStats();
                            // Both values are cast to double, so current 256 of total 1024 gives
                            // 0.25 instead of an integer quotient.
                            ratio = Double.valueOf((double) stats.getCurrent() / (double) stats.getTotal());
                        }
                        if (callback != null){
                            callback.onCallback(reason, message, ratio);
                        }
                    }
                });
    }

    /**
     * Always uses the caller's context with FLAG_ACTIVITY_NEW_TASK and registers no callback.
     */
    protected boolean openBeanDetail(Context context) {
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            return false;
        }
        Intent intent = new Intent(context, AssistActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AssistActivity.setInvoker(new CallbackInvoker(null,
                BaiduBeanDetailActivity.class));
        context.startActivity(intent);
        return true;
    }

    protected boolean openOrderDetail(Context context) {
        BDPlatformUser user = getCurrentUser(context);
        if (user == null || user.isGuest()) {
            return false;
        }
        // Same context choice as startLogin: the stored game-server context without a new-task
        // flag, otherwise the caller's context with FLAG_ACTIVITY_NEW_TASK.
        if(mGameServerContext!=null&&inGameServerMode){
        Intent intent = new Intent(mGameServerContext,AssistActivity.class);

        AssistActivity.setInvoker(new CallbackInvoker(null,
                OrderDetailActivity.class));
        mGameServerContext.startActivity(intent);
        }else
        {
            Intent intent = new Intent(context,AssistActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AssistActivity.setInvoker(new CallbackInvoker(null,
                    OrderDetailActivity.class));
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * 释放资源
     *
     * @param context
     *            上下文环境
     */
    protected void release(Context context) {
        // Undoes the session, the login flag, analytics and config in this order. The download
        // constants and matcher entries set by init are left as they are.
        SessionManager.getInstance().release(context);
        LoginActivity.ressetAliveFlag();

        TagRecorder.destroy();
        SdkConfig.reset();
    }

    /**
     * 注销登录，清除网络会话数据
     *
     * @param context
     *            上下文环境
     */
    protected void clearSession(Context context) {
        // Only logs the session out; unlike release, analytics and SdkConfig stay in place.
        SessionManager.getInstance().logout(context);
    }

    protected void setLoginStateListener(LoginStateInvalidListener loginStateListener) {
        SessionManager.getInstance().setLoginStateInvalidListener(loginStateListener);
    }

    protected void startRealNameAuth(Context context, ICallback<Void> callback) {
        AccountHelper.startRealNameAuth(context, callback);
    }

    protected void setDebugEnabled(Context context, boolean debug) {
        SessionManager.setDebugEnabled(context, debug);
    }

    protected void setAppCredentials(String appId, String appKey) {
        // Writes SdkConfig directly. It does not re-run SdkInitializer and does not update
        // SdkParams.appId, which init set.
        SdkConfig.appId = appId;
        SdkConfig.appKey = appKey;
    }

    protected void reportEvent(Context context, int eventId) {
        // The caller's event id becomes the tag id, and no data is attached.
        TagRecorder.onTag(context, Tag.create(eventId));
    }

    protected boolean isSdkStarted(Context context) {
        return SdkState.getInstance().isStarted();
    }

    /**
     * 初始化钱包SDK
     */
    protected void initWallet2(Application application) {
        // The context holder is initialized before the wallet. The wallet's pass domain is always
        // set to online, whatever domain init received.
        AppContextHolder.getInstance().init(application);
        BaiduWallet.getInstance().setPassDomain(Domain.DOMAIN_ONLINE);
        BaiduWallet.getInstance().initWallet(application);
    }

    public void setChangeAccountListener(final ICallback<Void> callback) {
        // callback must be non-null, because it is called without a check when the account
        // changes.
        SessionManager.getInstance().setChangeAccountListener(new ICallback<Void>() {

            @Override
            public void onCallback(int reason, String message, Void data) {
                callback.onCallback(reason, message, data);
            }

        });
    }

    /**
     * Never returns null: an exception or a null result from CommonParam both give an empty
     * string.
     */
    public String getCuid(Context context) {
        String cuid = "";
        try {
            cuid = CommonParam.getCUID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cuid==null?"":cuid;
    }

    /**
     * Holder class for the singleton; the JVM initializes it on first access, which creates the
     * instance at that point.
     */
    private static class InstanceHolder {
        static final BDPlatformSDKHolder instance = new BDPlatformSDKHolder();
    }
}
