/*
 * Adapts the platform's account-change callback to the game's IResponse, keeping the platform
 * description. Result 0 is passed on as 0, and any other result, e.g. -1, becomes -21.
 * BDPHelper.setChangeAccountListener builds a fresh instance each time it registers a listener
 * with the platform.
 */
package com.baidu.gamesdk.impl;

import android.util.Log;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.ICallback;

//监听账号的切换

public class ChangeAccountListener implements ICallback<Void> {

    private IResponse<Void> cpResponser;

    private ChangeAccountListener(IResponse<Void> cpResponser) {
        this.cpResponser = cpResponser;
    }

    public static ChangeAccountListener newInstance(IResponse<Void> responser) {
        return new ChangeAccountListener(responser);
    }

    private void applySuccess(String resultDesc) {
        cpResponser.onResponse(0, resultDesc, null);
    }

    private void applCancel(String resultDesc) {
        cpResponser.onResponse(-21, resultDesc, null);
    }

    @Override
    public void onCallback(int resultCode, String resultDesc, Void extraData) {
        if (resultCode == 0) {
            Log.i("Changer","onCallback LOGIN_RESULT_CODE_SUCCESS 账号监听");
            applySuccess(resultDesc);
        } else {
            Log.i("Changer","onCallback fail 账号监听");
            applCancel(resultDesc);
        }

    }
}
