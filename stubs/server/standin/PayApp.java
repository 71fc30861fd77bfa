/*
 * Stand-in for the pay app on the device, in Robolectric: installed signed with the certificate
 * that the pay app's SDK checks and supporting pay; it reads the pay request it was started with
 * and answers the caller's entry activity through the SDK's message channel, as the pay app does.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;

public final class PayApp {
    private PayApp() {
    }

    /** Installs the pay app in the context's package manager. */
    public static void install(Context context) throws ReflectiveOperationException {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        info.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME + ".plugin.base.stub.WXPayEntryActivity");
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The pay request of an intent that started the pay app. */
    public static PayReq request(Intent intent) {
        PayReq request = new PayReq();
        request.fromBundle(intent.getExtras());
        return request;
    }

    /** The pay app's answer with code: the intent that starts the caller's entry activity. */
    public static Intent answer(Application app, Class<? extends Activity> entryActivity, int code) {
        // Unlike the pay app, which answers only after its user confirms or cancels the payment in
        // its own screens, this sends the answer at once with whatever code the caller passes, and
        // no payment takes place.
        PayResp response = new PayResp();
        response.errCode = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entryActivity.getName();
        args.bundle = new Bundle();
        response.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }
}
