package com.baidu.platformsdk.aidl;

import com.baidu.platformsdk.aidl.BDPlatformUserAidl;
import com.baidu.platformsdk.aidl.GameSetting;
import com.baidu.platformsdk.aidl.IServiceResponse;
import com.baidu.platformsdk.aidl.OrderInfo;

interface IService {
    void init(in GameSetting setting, IServiceResponse responser);
    void login(IServiceResponse responser);
    boolean isLogined();
    String getLoginUid();
    String getLoginAccessToken();
    boolean logout();
    void pay(in OrderInfo payOrderInfo, String debugCallbackUrl, IServiceResponse responser);
    void setSuspendWindowChangeAccountListener(IServiceResponse changeAccountResponser);
    void queryPayOrderStatus(String cpOrderSerial, IServiceResponse responser);
    void queryLoginUserAuthenticateState(IServiceResponse callback);
    void getAnnouncementInfo();
    void onResume();
    void onPause();
    void modifyPassword();
    boolean hasBindPhoneNum();
    String getChannel();
    void enterRechargeHistory();
    void changeBindPhoneNum();
    void bindPhoneNum();
    BDPlatformUserAidl getLoginUser();
    void onTag(String eventId, String map);
    String getName();
    void oldDKSdkSetting(String appId, String appKey);
    void startDownloadGame(String packagename, String gamename, String gameid, String size, String download, String icon);
    void setName(String name);
    void setSessionInvalidListener(IServiceResponse response);
}
