/*
 * Holds a process-wide SDKContext with the application context and app key, and coordinates
 * session-invalid events. initApplication must run before synSessionInvalidNotification, because
 * the syncer reads the application context when built and later uses it to send a broadcast. When
 * the registered controller reports an invalid session, the event goes to the main thread and is
 * limited to one every three seconds. The other controllers are then reset, a close broadcast goes
 * out, auto-login is turned off and the game's listener is told. destroy detaches that listener
 * and unregisters the controllers.
 */
package com.baidu.gamesdk.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.BDPlatformSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏SDK上下文类
 */
public class SDKContext {

    /**
     * The single instance is created when getInstance first touches this holder class, so class
     * initialization gives one instance without explicit locking.
     */
    private static class SDKContextHolder {
        static SDKContext instance = new SDKContext();

    }

    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void init(String appKey) {
        this.appKey = appKey;
    }

    private SDKContext() {
    }

    public static SDKContext getInstance() {
        return SDKContextHolder.instance;
    }

    private Context appContext;

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public static void initApplication(Application application) {
        getInstance().setAppContext(application.getApplicationContext());
        BDPlatformSDK.getInstance().initApplication(application);
    }

    private static class SessionInvalidWrapper implements SessionInvalidListener {

        private IResponse<Void> cpResponse;
        /**
         * Starts true; after detatch the wrapper ignores every later event.
         */
        private boolean attatch = true;

        SessionInvalidWrapper(IResponse<Void> response) {
            cpResponse = response;
        }

        public void detatch() {
            attatch = false;
        }

        @Override
        public void onSessionInvalid(Context context, SessionController source) {

            Log.i("GameService","onSessionInvalid cpResponse : " + (attatch && cpResponse != null));
            if (attatch && cpResponse != null) {
                String name = source.getName();
                // Reports code 0 to the game with the localized bd_game_session_invalid text, a
                // colon and the source name; a null name leaves nothing after the colon.
                String resultDesc = StringUtils.get(context, "bd_game_session_invalid") + ":" + (name == null ? "" : name);
                Log.i("GameService","cpResponse.onResponse : " + (name == null ? "" : name));
                cpResponse.onResponse(0, resultDesc, null);
            }
        }
    }

    private static class SessionInvalidSyner implements SessionInvalidListener {
        private static final long MIN_INTERVAL = 3000L;
        private SDKContext sdkContext;
        /**
         * The constructor adds only the platform controller, so the list holds one entry.
         */
        private List<SessionController> sessionModules = new ArrayList<SessionController>(2);
        private Handler handler = new Handler(Looper.getMainLooper());
        private long lastInvalidSessionMillis;

        SessionInvalidSyner(SDKContext sdkContext) {
            this.sdkContext = sdkContext;
            SessionController bdp = new BDPHelper.BDPSessionController(sdkContext.getAppContext(), this);
            sessionModules.add(bdp);
            // Setting the timestamp MIN_INTERVAL in the past lets the very first event pass the
            // interval check at once.
            lastInvalidSessionMillis = SystemClock.elapsedRealtime() - MIN_INTERVAL;
        }

        void sync(boolean open) {
            for (int i = 0; i < sessionModules.size(); i++) {
                SessionController controller = sessionModules.get(i);
                controller.register(open);
            }
        }

        @Override
        public void onSessionInvalid(Context context, SessionController source) {
            Log.i("GameService","SDKContext SessionInvalid");
            // Posting to the main Looper makes the resets run on the main thread one at a time, so
            // lastInvalidSessionMillis is checked and updated from that single thread.
            handler.post(new BroadcastReset(source));
        }

        private class BroadcastReset implements Runnable {

            private SessionController source;

            BroadcastReset(SessionController sessionController) {
                this.source = sessionController;
            }

            @Override
            public void run() {
                Log.i("GameService","BroadcastReset SessionInvalid");
                long currentMillis = SystemClock.elapsedRealtime();
                // Events closer than MIN_INTERVAL to the last accepted one are dropped. With the
                // last at 10000 ms, an event at 11500 ms is ignored and one at 13000 ms is
                // handled.
                if (currentMillis - lastInvalidSessionMillis >= MIN_INTERVAL) {
                    lastInvalidSessionMillis = currentMillis;
                    for (int i = 0; i < sessionModules.size(); i++) {
                        SessionController controller = sessionModules.get(i);
                        // The source raised the event, so only the other controllers get
                        // resetSession; with just the platform controller listed, nothing is reset
                        // here.
                        if (controller != source) {
                            controller.resetSession();
                        }
                    }
                    Intent localIntent = new Intent();
                    localIntent.setAction("com.duoku.close");
                    sdkContext.getAppContext().sendBroadcast(localIntent);
                    BDPHelper.setAutoLogin(sdkContext.getAppContext(), false);
                    // The game's listener is looked up when the reset runs, so one set or cleared
                    // after the post still decides who is told.
                    SessionInvalidListener targetListener = sdkContext.getSessionInvalidListener();
                    if (targetListener != null) {
                        targetListener.onSessionInvalid(sdkContext.getAppContext(), source);
                    }
                }
            }
        }
    }

    private SessionInvalidSyner sessionInvalidSyner;

    /**
     * Each call builds a new syncer and registers its controllers; destroy unregisters only the
     * most recent one.
     */
    public void synSessionInvalidNotification() {
        sessionInvalidSyner = new SessionInvalidSyner(this);
        sessionInvalidSyner.sync(true);
    }

    private SessionInvalidWrapper cpSessionInvalidWrapper;

    public void setSessionInvalidListener(IResponse<Void> cpResponse) {
        cpSessionInvalidWrapper = new SessionInvalidWrapper(cpResponse);
    }

    SessionInvalidListener getSessionInvalidListener() {
        return cpSessionInvalidWrapper;
    }

    /**
     * Detaching stops the old wrapper from answering, and sync(false) clears the platform
     * listener. Both fields are nulled so later setup calls start fresh.
     */
    public void destroy() {
        if (cpSessionInvalidWrapper != null) {
            cpSessionInvalidWrapper.detatch();
        }
        cpSessionInvalidWrapper = null;
        if (sessionInvalidSyner != null) {
            sessionInvalidSyner.sync(false);
        }
        sessionInvalidSyner = null;
    }
}
