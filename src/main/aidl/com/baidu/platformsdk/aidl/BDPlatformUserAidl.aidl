package com.baidu.platformsdk.aidl;

parcelable BDPlatformUserAidl;
