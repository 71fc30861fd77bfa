/*
 * Collects the steps the tests repeat against the SDK under Robolectric. init starts the SDK with
 * fixed settings. openScreen follows the two-step start through AssistActivity and remembers the
 * AssistActivity and request behind each screen; deliverResult later hands the screen's result
 * back through them, so each screen must be opened by openScreen and delivered once. await idles
 * the paused main looper until a condition holds, and tagLater moves its clock on until a flush is
 * scheduled. login and logInOnScreen chain these into a whole login.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.LoginActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: the SDK started as a game starts it, screens opened through
 * AssistActivity and answered back to it, and waiting for answers from background requests.
 */
public final class TestSdk {
    /** The port that src/main/assets/data.bin names. */
    public static final int PORT = 18089;

    /**
     * openScreen fills these maps and deliverResult empties them. They are static, so a screen
     * that is never delivered stays here across tests.
     */
    private static final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private static final Map<Activity, AssistActivity> assists = new HashMap<>();

    private TestSdk() {
    }

    /** initApplication, then init, as a game starts the SDK, with app id 1 and key "key". */
    public static Application init() {
        // This is returned so tests inspect the same application the SDK was started with.
        Application app = RuntimeEnvironment.getApplication();
        BDGameSDK.initApplication(app);
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(1);
        setting.setAppKey("key");
        BDGameSDK.init(app, setting, null);
        return app;
    }

    /** Runs the main looper until the condition holds, while background requests post to it. */
    public static void await(Callable<Boolean> condition) {
        // The limit is ten seconds of wall-clock time, not looper time, because the awaited work
        // runs on other threads.
        long end = System.currentTimeMillis() + 10000;
        try {
            // The condition is checked before any idling, so one already true returns at once. An
            // exception it throws is wrapped in an AssertionError, while fail's AssertionError is
            // an Error and passes the catch untouched.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                // Idling runs the tasks that other threads posted, and the short sleep lets those
                // threads move on.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Tags, an hour later each time, until TagRecorder schedules a flush: after the start-up tag
     * only a tag 25 s after the last send does that, and an earlier test may have sent at a later
     * time of its own clock (Robolectric starts the clock again in each test).
     */
    public static void tagLater(Callable<?> tagging) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        try {
            // The clock moves on before each tag, and at least one tag is always made. Example: if
            // the last send was at 2:30 of looper time and this test's clock starts near 0, the
            // tags at 1:00 and 2:00 schedule nothing and the one at 3:00 does. idleFor also runs
            // any task that falls due within the hour.
            do {
                main.idleFor(Duration.ofHours(1));
                tagging.call();
            } while (main.getNextScheduledTaskTime().isZero());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The screen that the SDK just opened through AssistActivity: the AssistActivity is created
     * from the started intent, and the screen from the intent it started for result.
     */
    public static <T extends Activity> T openScreen(Class<T> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", started);
        assertEquals(AssistActivity.class.getName(), started.getComponent().getClassName());
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, started).setup().get();
        // AssistActivity starts the screen for result, so its intent comes from the
        // AssistActivity's shadow, not the application's.
        ShadowActivity.IntentForResult forResult = shadowOf(assist).getNextStartedActivityForResult();
        assertEquals(type.getName(), forResult.intent.getComponent().getClassName());
        // Clearing leaves no stale start for a later openScreen or getNextStartedActivity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        T screen = Robolectric.buildActivity(type, forResult.intent).setup().get();
        // Both entries are keyed by the built screen for deliverResult.
        requests.put(screen, forResult);
        assists.put(screen, assist);
        return screen;
    }

    /** Hands a finished screen's result back to the AssistActivity that opened it. */
    public static void deliverResult(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // receiveResult gets the original request intent with the screen's result code and intent.
        // A screen that openScreen did not open, or one delivered twice, has no entries and throws
        // a NullPointerException here.
        shadowOf(assists.remove(screen)).receiveResult(requests.remove(screen).intent, shadow.getResultCode(),
                shadow.getResultIntent());
    }

    /** A view of a screen by its id's name. */
    public static <V extends View> V view(Activity screen, String idName) {
        // getIdentifier looks the id up by name in the screen's own package.
        return screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
    }

    /** Types into an EditText of a screen, found by its id's name. */
    public static void type(Activity screen, String idName, String text) {
        TestSdk.<EditText>view(screen, idName).setText(text);
    }

    /** The game's login: BDGameSDK.login, the login screen filled in and its answer delivered. */
    public static int login(String username, String password) {
        // The array lets the anonymous callback write the code. MIN_VALUE stays if the callback
        // has not run by the time the answer is delivered.
        final int[] code = {Integer.MIN_VALUE};
        BDGameSDK.login(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                code[0] = resultCode;
            }
        });
        logInOnScreen(username, password);
        return code[0];
    }

    /** Fills in the login screen that was just opened, logs in and delivers its answer. */
    public static void logInOnScreen(String username, String password) {
        final LoginActivity screen = openScreen(LoginActivity.class);
        type(screen, "bdp_login_username", username);
        type(screen, "bdp_login_password", password);
        view(screen, "bdp_login_btn").performClick();
        // This idles the main looper until the screen finishes. Only then does the screen hold the
        // result code and intent that deliverResult passes back.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        deliverResult(screen);
    }
}
