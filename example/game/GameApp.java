/*
 * Calls BDGameSDK.initApplication when the Application is created, before any activity starts.
 */
package game;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;

/** The game's Application: the SDK's first call. */
public class GameApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BDGameSDK.initApplication(this);
    }
}
