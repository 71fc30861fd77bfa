/*
 * Numeric ids for account and login analytics events, each paired with its screen or button by the
 * comment beside it. The interface has no methods; its fields are implicitly public, static and
 * final, and as compile-time constants their values are copied into the code that reads them.
 * TagRecorder wraps an id in a Tag, saves it to its file as a decimal string and parses it back
 * with Integer.parseInt, so records saved before a value changes are re-sent under the old number.
 */
package com.baidu.platformsdk.analytics;

/**
 * AccountSDK打点类
 */
public interface AccountTag {
    /**
     * Declarations are not in numeric order and mix hex and decimal, e.g. 0x61 is 97 and 0x5B is
     * 91; every value here is distinct, so a new id must be checked against the whole list.
     */
    public static final int BDREG_CHANGE_VER_BUTON = 0x61;           // 点击切换验证码按钮
    public static final int BACK_BIND_VER_BUTTON = 0x59;    // 返回验证绑定手机
    public static final int UPGRADE_CHANGE_VER_BUTON = 0x58; // 点击切换验证码按钮
    public static final int BD_PRESS_REGISTER_BUTTON = 0x57; //点击注册按钮
    public static final int AUTHENTICATION_RETURN_REFRESH = 0x50; // 返回登陆界面刷新
    /**
     * 0x4A, 0x48 and 0x49 are 74, 72 and 73, so these three connection ids are declared out of
     * order.
     */
    public static final int CONNECT_END_RECORDER = 0x4A; // 长连接断开
    public static final int CP_ONTAG_RECORDER = 0x48; // 长连接是否主动断开打点
    public static final int CONNECT_START_RECORDER = 0x49; // 长连接成功次数打点
    public static final int WEIXIN_INSTALL_FLAG = 0x4F;    //未安装微信
    public static final int ONE_KEY_REGISTER_SUCCESS = 0x4E; // 一键注册成功
    public static final int ONE_KEY_REGISTER_PHONE = 0x4D; // 一键注册手机号
    public static final int ENTER_LOING_PAGE = 2; //进入登录页
    public static final int PRESS_BUTTON_ONE_KEY_UPGRADE = 13; //进入一键升级
    public static final int PRESS_BUTTON_91_LOGIN = 11; //点击91登录
    public static final int PRESS_BUTTON_DUOKU_LOGIN = 10; //点击多酷登录按钮

    public static final int PRESS_BUTTON_ENTER_91_LOGIN = 4; //进入91登录
    public static final int PRESS_BUTTON_ENTER_DUOKU_LOGIN = 5; //进入多酷登录
    public static final int PRESS_BUTTON_QUICK_PLAY = 7; //点击快速游戏
    public static final int PRESS_BUTTON_USER_NAME_RESIGER = 8; //点击注册
    public static final int PRESS_BUTTON_FIND_PASSWORD = 9; //点击找回密码
    public static final int PRESS_BUTTON_QUICK_RESIGER = 6; //点击快速注册
    public static final int PRESS_BUTTON_BAIDU_LOGIN = 3; //点击百度账号登录
    /**
     * The one id that TagRecorder queues by itself, during init, as the startup record.
     */
    public static final int BD_SDK_INIT_RECORD = 1; //sdk初始化打点
    public static final int PRESS_REGISTER_RETURN_BUTTON = 0x51; //返回登录界面
    public static final int PRESS_REGISTER_CLOSE_BUTTON = 0x52;//关闭整个游戏
    public static final int UPGRADE_CLOSE_BUTTON = 0x53;//在登录界面更多关闭游戏按钮存在则添加打点
    public static final int BACK_BIND_LOGIN_MAIL_BUTTON = 0x5A; //绑定手机返回邮箱登陆
    public static final int BACK_BIND_REG_BUTTON = 0x5B; //绑定手机返回快速注册

    //verification code
    public static final int PHONE_REG_ENTER = 59; //进入快速注册
    /**
     * The phone registration ids run from 59 to 68, with 64 declared further down among the dialog
     * ids.
     */
    public static final int PHONE_REG_BTN_VERIFYCODE = 60; //点击验证码
    public static final int PHONE_REG_BTN_REG = 61; //点击注册
    public static final int PHONE_REG_DIALOG = 62; //弹出框
    public static final int PHONE_REG_DIALOG_CANCEL = 63; //点击稍后绑定
    public static final int PHONE_REG_VALID = 65; //快速注册－绑定手机
    public static final int PHONE_REG_VALID_BTN_VERIFYCODE = 66;//绑定手机界面点击验证码
    public static final int PHONE_REG_VALID_BTN_SUBMIT = 67; //绑定手机界面点击确定绑定
    public static final int PRESS_REGISTER_AGREEMENT = 68; //注册界面-点击注册协议

    //POP_DIALOG
    public static final int PHONE_REG_DIALOG_LOGIN = 64; //已有绑定,直接登录
    public static final int PHONE_REG_BTN_CLOSE = 102; //点击关闭游戏按钮

    public static final int AUTHENTICATE_VIEW_SHOW = 69; //看到一次防沉迷弹框
    public static final int AUTHENTICATE_VIEW_SUBMIT = 70; //个人防沉迷注册提交按钮点击
    public static final int AUTHENTICATE_VIEW_URL = 71; //防沉迷身份证页―匿名链接点击

    /**
     * Success and failure ids pair up in reverse order: login is 100 and 43, username registration
     * 98 and 44, one-key registration 99 and 45.
     */
    public static final int PASS_USERNAME_REGIST_SCUSS = 98; // 通过用户名注册打点
    public static final int PASS_ONE_KEY_REGIST_SCUESS = 99; // 一键注册成功打点
    public static final int PASS_LOGIN_SCUESS = 100; // 登陆成功打点
    public static final int PASS_USERNAME_REGIST_FAILURE = 44; // 用户名注册失败打点
    public static final int PASS_LOGIN_FAILURE = 43; // 登陆失败打点
    public static final int PASS_ONE_KEY_REGIST_FAILURE = 45; // 一键注册失败打点

    // 异常退出
    public static final int SYSTEM_CRASH = 54;
    public static final int ON_UPGRADE_SUCCESS = 14; //账号升级成功
    public static final int ENTER_USER_UPGRADE_PAGE = 12; //进入账号升级页


    public static final int ENTER_VISITOR_BIND_PAGE = 16; // 进入游客绑定
    public static final int ON_VISITOR_BIND_SUCCESS = 17; // 游客绑定成功

    public static final int USER_UPGRADE_LOGIN = 47; // 升级成功点击登录打点 
    public static final int USER_UPGRADE_REGISTER = 48; // 升级成功点击注册打点 
    public static final int ON_VISITOR_BIND_FAILD = 18; // 游客绑定失败
    public static final int ON_UPGRADE_FAILD = 15; //账号升级失败
    /**
     * 101 sits between 100 and the 102 declared earlier for the close button.
     */
    public static final int USER_REGISTER_PASS_FLAG = 101; // 用户默认用户名密码是否注册成功
}
