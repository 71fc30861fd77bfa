/*
 * Exercises BDGameSDK under Robolectric against a PlatformServer that is started on TestSdk.PORT
 * before each test and stopped after it. A logout runs between tests so that no test inherits a
 * session. The tests cover the init order (initApplication before init) and the setting reaching
 * SDKContext and screen orientation. They also cover tag delivery to the server, destroy and
 * session-invalid handling, and the cancel results that LoginActivity and TempActivity hand back
 * to the game's callback. BDGameSDK keeps static state, so some tests reset it (destroy, a
 * reflected flag) before relying on a fresh start.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.baidu.gamesdk.impl.Constant;
import com.baidu.gamesdk.impl.SDKContext;
import com.baidu.gamesdk.impl.TempActivity;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.obf.ServerClient;
import com.duoku.dbplatform.download.Constants;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;
import testsupport.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class BDGameSDKTest {
    /**
     * A fresh server for each test; gameTags reads the tags it has received.
     */
    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(TestSdk.PORT);
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Logging out before the server stops keeps BDGameSDK's static session from leaking into
        // whichever test runs next.
        BDGameSDK.logout();
        server.stop();
    }

    /**
     * The minimal setting every init call here uses; startUp checks that the key "key" comes back
     * through SDKContext.
     */
    private static BDGameSDKSetting setting() {
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(1);
        setting.setAppKey("key");
        return setting;
    }

    @Test
    public void startUp() throws Exception {
        BDGameSDK.destroy(); // stops what an earlier test started
        // An earlier test in the same runtime may have set the static hasInitApplication flag, so
        // it is cleared by reflection to make init's guard fire.
        Field initialized = BDGameSDK.class.getDeclaredField("hasInitApplication");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        try {
            BDGameSDK.init(app, setting(), null);
            fail();
        } catch (RuntimeException e) {
            // Only the message prefix is checked, so any text after it may change.
            assertTrue(e.getMessage().startsWith("please call initApplication"));
        }
        BDGameSDK.initApplication(app);
        BDGameSDKSetting portrait = setting();
        // PORTRAIT is chosen so that the orientation check on TempActivity below can only pass if
        // this setting reached the platform.
        portrait.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        BDGameSDK.init(app, portrait, null);
        assertEquals("key", SDKContext.getInstance().getAppKey());
        assertSame(app, SDKContext.getInstance().getAppContext());
        // the platform started with the game's setting: screens ask for its orientation, tags go out
        TempActivity screen = Robolectric.buildActivity(TempActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        // The tag goes out through TestSdk.tagLater, and the test then polls until the server
        // holds at least one event with id 72.
        TestSdk.tagLater(() -> {
            BDGameSDK.onTag("level", Collections.singletonMap("n", "3"));
            return null;
        });
        TestSdk.await(() -> !gameTags().isEmpty());

        // This context serves the system's assets instead of the app's, so the SDK's settings file
        // cannot be found and initTest must throw naming it.
        Context withoutSettings = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        try {
            BDGameSDK.initTest(withoutSettings, setting());
            fail();
        } catch (RuntimeException e) {
            assertEquals("please check this file in assets: data.bin", e.getMessage());
        }
        // With the app's own assets, initTest succeeds and Constants.PREFIX takes the package
        // name.
        BDGameSDK.initTest(app, setting());
        assertEquals(app.getPackageName(), Constants.PREFIX);
    }

    @Test
    public void oldSettingAndChannel() {
        // The two values are expected to land unchanged in Constant's static fields; the channel
        // is compared as a fixed string.
        BDGameSDK.oldDKSdkSetting("dk-id", "dk-key");
        assertEquals("dk-id", Constant.oldDKAppid);
        assertEquals("dk-key", Constant.oldDKAppkey);
        assertEquals("13744", BDGameSDK.getChannel(app));
    }

    @Test
    public void destroyReleasesAndDetachesTheGame() throws Exception {
        TestSdk.init();
        final List<String> events = new ArrayList<String>();
        // Every session-invalid description is recorded here; the test ends by asserting that none
        // arrived.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                events.add(resultDesc);
            }
        });
        assertEquals(0, TestSdk.login("tom", "secret"));
        BDGameSDK.destroy();
        assertFalse(BDGameSDK.isLogined());

        // logged in again, the same account logs in elsewhere and the old token is refused
        assertEquals(0, TestSdk.login("tom", "secret"));
        // A second login for the same account goes straight through ServerClient, bypassing the
        // SDK, so the server refuses the SDK's token; queryLoginUserAuthenticateState then
        // notices, and the await waits for isLogined to turn false.
        ServerClient.post(app, "/account/login", new JSONObject().put("username", "tom").put("password", "secret"));
        BDGameSDK.queryLoginUserAuthenticateState(app, null);
        TestSdk.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !BDGameSDK.isLogined();
            }
        });
        // Advancing the main looper five seconds lets any delayed callback run; the listener was
        // registered before destroy, so it must stay silent even though the session went invalid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(events.isEmpty());
    }

    @Test
    public void onTagSendsOnlyAnEventWithPairs() throws Exception {
        TestSdk.init();
        final Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("n", "3");
        // An empty event id and an empty pair map are sent first; the loop below asserts that
        // every id-72 tag is "level" with n=3, so neither of these may reach the server.
        BDGameSDK.onTag("", pairs);
        BDGameSDK.onTag("empty", Collections.<String, String>emptyMap());
        TestSdk.tagLater(() -> {
            BDGameSDK.onTag("level", pairs);
            return null;
        });
        TestSdk.await(() -> !gameTags().isEmpty());
        for (JSONObject tag : gameTags()) {
            assertEquals("level", tag.getJSONObject("extras").getString("eventId"));
            assertEquals("3", tag.getJSONObject("extras").getJSONObject("kv").getString("n"));
        }
    }

    /**
     * Keeps only the server's tags whose id is 72, the kind the onTag tests look for.
     */
    private List<JSONObject> gameTags() throws Exception {
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (JSONObject tag : server.tags()) {
            if (tag.getInt("id") == 72) {
                events.add(tag);
            }
        }
        return events;
    }

    @Test
    public void backingOutOfAScreenAnswersItsCancel() {
        TestSdk.init();
        final Object[] answer = new Object[2];
        // The login callback stores the code and description into answer; backing out and then
        // deliverResult carry the cancel through, with code -20 and the screen's own "resultDes"
        // extra as the description.
        BDGameSDK.login(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                answer[0] = resultCode;
                answer[1] = resultDesc;
            }
        });
        LoginActivity screen = TestSdk.openScreen(LoginActivity.class);
        screen.onBackPressed();
        TestSdk.deliverResult(screen);
        assertEquals(-20, answer[0]);
        assertEquals(shadowOf(screen).getResultIntent().getStringExtra("resultDes"), answer[1]);
    }

    @Test
    public void tempActivityKeepsCancelOrChangesAccount() {
        TestSdk.init();
        // For a null or unknown "params", TempActivity stays open, sets result code 3 with
        // "cancel", and starts nothing.
        for (String params : new String[] {null, "unknown"}) {
            Intent intent = new Intent(app, TempActivity.class).putExtra("params", params);
            TempActivity activity = Robolectric.buildActivity(TempActivity.class, intent).setup().get();
            assertFalse(activity.isFinishing());
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals(3, result.getIntExtra("resultCode", 0));
            assertEquals("cancel", result.getStringExtra("resultDes"));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // "change_account" opens LoginActivity, after which the TempActivity is finishing.
        Intent intent = new Intent(app, TempActivity.class).putExtra("params", "change_account");
        TempActivity activity = Robolectric.buildActivity(TempActivity.class, intent).setup().get();
        TestSdk.openScreen(LoginActivity.class);
        assertTrue(activity.isFinishing());
    }
}
