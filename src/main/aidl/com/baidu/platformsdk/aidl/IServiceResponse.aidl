package com.baidu.platformsdk.aidl;

interface IServiceResponse {
    void onResponse(int resultCode, String resultDesc, String extraData);
}
