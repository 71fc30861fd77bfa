package com.baidu.platformsdk.aidl;

parcelable OrderInfo;
