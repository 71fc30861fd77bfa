package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.gamesdk.impl.Constant;
import com.baidu.gamesdk.impl.SDKContext;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.Map;

/**
 * 提供外部SDK调用方法
 */
public final class BDGameSDK {
    /**
     * Set only by initApplication. init refuses to run until it is true.
     */
    private static boolean hasInitApplication = false;

    private BDGameSDK() {

    }

    /**
     * 在Application starts初始化application
     */
    public static void initApplication(Application app) {
        SDKContext.initApplication(app);
        hasInitApplication = true;
    }

    /**
     * 获取SDK版本号
     */
    private static String getSDKVersion() {
        return BDPHelper.getSDKVersion();
    }

    /**
     * <p>
     * Description: DK SDK Settings For Old Projects
     * </p>
     * 
     * @param oldDKAppid 旧DK appID
     * @param oldDKAppkey 旧DK AppKey
     */
    public static void oldDKSdkSetting(String oldDKAppid, String oldDKAppkey) {
        Constant.oldDKAppid = oldDKAppid;
        Constant.oldDKAppkey = oldDKAppkey;
    }

    /**
     * <p>
     * Description: 初始化游戏信息
     * </p>
     * 
     * @param context 游戏入口Activity的上下文
     * @param setting 游戏基本信息，包括游戏AppID以及游戏AppKey
     * @param responser 初始化回调函数（当前未被调用）
     */
    public static void init(final Context context, BDGameSDKSetting setting, IResponse<Void> responser) {
        // Requires initApplication to have run first. setting must be non-null because its app key
        // is read. responser is never called.
        Log.i("BDGameSDK", "Version: " + getSDKVersion());
        if (!hasInitApplication) {
            throw new RuntimeException("please call initApplication method in you Application frist");
        }
        // An app context already held by SDKContext is kept. The passed context is used only when
        // none is set.
        SDKContext.getInstance().init(setting.getAppKey());
        if (SDKContext.getInstance().getAppContext() == null) { // 尚无context时使用传入的context
            SDKContext.getInstance().setAppContext(context);
        }
        BDPHelper.init(context, setting);
    }

    /**
     * <p>
     * Description: 初始化游戏信息
     * </p>
     * 
     * @param context 游戏入口Activity的上下文
     * @param setting 游戏基本信息，包括游戏AppID以及游戏AppKey
     */
    public static void initTest(final Context context, BDGameSDKSetting setting) {
        // Unlike init, this skips the initApplication check.
        Log.i("BDGameSDK", "Version: " + getSDKVersion());
        SDKContext.getInstance().init(setting.getAppKey());
        if (SDKContext.getInstance().getAppContext() == null) { // 尚无context时使用传入的context
            SDKContext.getInstance().setAppContext(context);
        }
        BDPHelper.init(context, setting);
    }

    /**
     * 空实现
     */
    public static void setSuspendWindowChangeAccountListener(IResponse<Void> responser) {
    }

    /**
     * <p>
     * Description: sessionId过期的监听函数，用户sessionId过期后会触发此函数
     * </p>
     * 
     * @param responser sessionId过期回调函数
     */
    public static void setSessionInvalidListener(IResponse<Void> responser) {
        // The listener is stored before the sync call so the sync sees it.
        SDKContext.getInstance().setSessionInvalidListener(responser);
        SDKContext.getInstance().synSessionInvalidNotification();
    }

    /**
     * <p>
     * Description: 调用此接口进行用户的登录，调用结果通过responser回调
     * </p>
     * 
     * @param responser 登录回调函数，登录完成后触发
     */
    public static void login(IResponse<Void> responser) {
        // This and the other calls that use SDKContext's app context depend on init having set
        // that context.
        BDPHelper.login(SDKContext.getInstance().getAppContext(), responser);
    }

    /**
     * <p>
     * Description: 销毁SDK，当游戏结束之后，游戏需要调用此接口，已销毁SDK
     * </p>
     */
    public static void destroy() {
        // BDPHelper is torn down while SDKContext still holds the app context. SDKContext is
        // cleared afterwards.
        BDPHelper.destroy(SDKContext.getInstance().getAppContext());
        SDKContext.getInstance().destroy();
    }

    /**
     * <p>
     * Description: 判断用户是否登陆
     * </p>
     * 
     * @return true代表登录，false代表未登录
     */
    public static boolean isLogined() {
        return BDPHelper.isLogined(SDKContext.getInstance().getAppContext());
    }

    /**
     * <p>
     * Description: 获取登陆成功后的返回结果中user的uid
     * </p>
     */
    public static String getLoginUid() {
        return BDPHelper.getLoginUid(SDKContext.getInstance().getAppContext());
    }

    /**
     * <p>
     * Description: 获取登录成功后的返回结果中的AccessToken的值
     * </p>
     */
    public static String getLoginAccessToken() {
        return BDPHelper.getLoginAccessToken(SDKContext.getInstance().getAppContext());
    }

    /**
     * <p>
     * Description: 退出登陆
     * </p>
     */
    public static void logout() {
        BDPHelper.logout(SDKContext.getInstance().getAppContext());
    }

    /**
     * <p>
     * Description: 调用此接口进行支付，调用结果通过responser回调
     * </p>
     * 
     * @param payOrderInfo 支付数据，该数据由游戏自己生成
     * @param responser 支付回调函数，当支付完成后触发
     */
    public static boolean pay(PayOrderInfo payOrderInfo, String callBackUrl, IResponse<PayOrderInfo> responser) {
        // The boolean result comes straight from BDPHelper. The outcome arrives later through
        // responser.
        return BDPHelper.pay(SDKContext.getInstance().getAppContext(), payOrderInfo, callBackUrl, responser);
    }

    /**
     * <p>
     * Description: 查询支付订单的处理结果，回调结果见OrderStatus
     * </p>
     * 
     * @param cawlOrderSN 支付订单号
     * @param responser 回调函数
     */
    public static boolean queryPayOrderStatus(String cawlOrderSN, IResponse<OrderStatus> responser) {
        return BDPHelper.queryPayOrderStatus(SDKContext.getInstance().getAppContext(), cawlOrderSN, responser);
    }

    /**
     * 空实现
     */
    public static void closeFloatView(Activity activity) {
    }

    /**
     * 空实现
     */
    public static void showFloatView(Activity activity) {
    }

    /**
     * 空实现
     */
    public static void getAnnouncementInfo(Context activity) {
    }

    /**
     * <p>
     * Description: 在游戏的入口Activity的onResume()方法中调用
     * </p>
     */
    public static void onResume(Context context) {
        BDPHelper.onResume(context);
    }

    /**
     * <p>
     * Description: 在游戏的入口Activity的onPause()方法中调用
     * </p>
     */
    public static void onPause(Activity context) {
        BDPHelper.onPause(context);
    }

    /**
     * 查询登录用户的实名认证情况
     * 
     * @param context 上下文
     * @param response 回调接口
     * @return 是否可以查询
     */
    public static boolean queryLoginUserAuthenticateState(Context context, IResponse<Integer> response) {
        return BDPHelper.queryLoginUserAuthenticateState(context, response);
    }
    
    /**
     * <p>
     * Description: 标签统计接口
     * </p>
     */
    public static void onTag(String tagKey, Map<String, String> kv) {
        BDPHelper.setTagRecorder(SDKContext.getInstance().getAppContext(), tagKey, kv);
    }

    /**
     * 修改密码入口
     */
    public static void modifyPassword(Context context) {
        BDPHelper.modifyPassword(context);
    }

    /**
     * <p>
     * Description: 设置切换账号的监听函数
     * </p>
     * 
     * @param changeAccountResponser 回调函数
     */
    public static void setChangeAccountListener(final IResponse<Void> changeAccountResponser) {
        // Wraps the caller's listener. changeAccountResponser is only called when a change is
        // reported, not here.
        BDPHelper.setChangeAccountListener(new IResponse<Void>() {

            @Override
            public void onResponse(int errorCode, String resultDesc, Void extraData) {
                changeAccountResponser.onResponse(errorCode, resultDesc, extraData);
            }
        });
    }

    /**
     * <p>
     * Description: 判断当前用户是否绑定了手机号，当用户登录后可以调用该接口
     * </p>
     */
    public static boolean hasBindPhoneNum(Context context) {
        return BDPHelper.hasBindPhoneNum(context);
    }

    /**
     * <p>
     * Description: 返回渠道id
     * </p>
     * 
     * @param context 游戏入口Activity的上下文
     * @return 渠道id
     */
    public static String getChannel(Context context) {
        return BDPHelper.getChannel(context);
    }

    /**
     * 进入充值记录SDK接口
     * 
     * @param context 上下文
     */
    public static void enterRechargeHistory(Context context) {
        BDPHelper.enterRechargeHistory(context);
    }

    /**
     * 更换绑定的手机号码的入口
     * 
     * @param context 上下文
     */
    public static void changeBindPhoneNum(Context context) {
        BDPHelper.changeBindPhoneNum(context);
    }

    /**
     * 绑定手机号码的入口
     * 
     * @param context 上下文
     */
    public static void bindPhoneNum(Context context) {
        BDPHelper.bindPhoneNum(context);
    }
    public static BDPlatformUser getLoginUser(Context context) {
        return BDPHelper.getLoginUser(context);
    }
}
