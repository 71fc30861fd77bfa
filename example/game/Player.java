/*
 * Drives GameActivity under Robolectric through login, pay, status, tag, history and logout,
 * against a PlatformServer. The server is started on the port of the server URL read from the
 * data.bin asset. The SDK opens its screens through AssistActivity, so screen builds that activity
 * from the game's started intent and then builds the screen it asked for. answer returns the
 * finished screen's result so AssistActivity can call the game back. tap and answer wait on
 * GameActivity.answers, and await pumps the main looper while it polls, because the callbacks
 * arrive there.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.wxpay.ProxyActivity;
import com.baidu.platformsdk.wxpay.wxapi.WXPayEntryActivity;

import java.net.URL;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.PayApp;
import standin.PlatformServer;

/** Runs the game in Robolectric against the stand-in server and plays what a player does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class Player {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameActivity game;
    private AssistActivity assist;
    private IntentForResult request;

    @Test
    public void play() throws Exception {
        Properties settings = new Properties();
        settings.load(app.getAssets().open("data.bin"));
        // Only the port of the configured URL is used; the server listens on it.
        PlatformServer server = new PlatformServer(new URL(settings.getProperty("server")).getPort());
        server.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        tap("login");
        Activity login = screen();
        ((TextView) view(login, "bdp_login_username")).setText("player1");
        ((TextView) view(login, "bdp_login_password")).setText("secret");
        view(login, "bdp_login_btn").performClick();
        answer(login);

        PayApp.install(app);
        tap("pay");
        Activity cashier = screen();
        // The cashier starts its request for a result later on the looper, so the test waits until
        // the request is recorded before taking it.
        await(() -> shadowOf(cashier).peekNextStartedActivityForResult() != null);
        IntentForResult toProxy = shadowOf(cashier).getNextStartedActivityForResult();
        Activity proxy = Robolectric.buildActivity(ProxyActivity.class, toProxy.intent).setup().get();
        // the pay app answers 0 (paid), and the payment reaches the server
        Robolectric.buildActivity(WXPayEntryActivity.class, PayApp.answer(app, WXPayEntryActivity.class, 0)).create();
        // ProxyActivity finishing means its result intent is set; that intent is then handed to
        // the cashier as RESULT_OK.
        await(proxy::isFinishing);
        // Done before the cashier receives its result, so the server already holds the order as
        // paid when the cashier reacts.
        server.markPaid(game.serial);
        shadowOf(cashier).receiveResult(toProxy.intent, Activity.RESULT_OK, shadowOf(proxy).getResultIntent());
        answer(cashier);

        // Status opens no screen, so tap returns once the game prints the order status.
        tap("status");
        // a minute of play passes, as TagRecorder waits 25 s between sends, and the player levels up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Clicked directly rather than through tap: the tag action prints nothing and opens no
        // screen, so tap's wait would fail after ten seconds.
        game.getWindow().getDecorView().findViewWithTag("tag").performClick();
        // Tags reach the server later; the wait polls until one with id 72 is there, and its
        // extras hold the game's event.
        await(() -> server.tags().stream().anyMatch(tag -> tag.optInt("id") == 72));
        for (JSONObject tag : server.tags()) {
            if (tag.optInt("id") == 72) {
                JSONObject event = tag.getJSONObject("extras");
                System.out.println("server got tag: " + event.getString("eventId") + " " + event.get("kv"));
            }
        }
        tap("history");
        ListView orders = (ListView) view(screen(), "bdp_order_list");
        // The adapter may not be set yet, so item 0 is read only after it appears.
        await(() -> orders.getAdapter() != null);
        // Newlines are replaced so the row prints on one line.
        System.out.println("recharge history shows: " + orders.getItemAtPosition(0).toString().replace('\n', ' '));
        tap("logout");
        server.stop();
    }

    /** Taps a game button; waits for the game's answer or an opened screen. */
    private void tap(String action) throws Exception {
        // Cleared so an activity started in an earlier step is not taken for this tap's screen.
        shadowOf(app).clearNextStartedActivities();
        int before = game.answers;
        game.getWindow().getDecorView().findViewWithTag(action).performClick();
        // Either signal ends the wait: a printed answer for calls such as status, or a started
        // activity for calls that open an SDK screen.
        await(() -> game.answers > before || shadowOf(app).peekNextStartedActivity() != null);
    }

    /** The screen that the SDK opened through AssistActivity. */
    private Activity screen() throws Exception {
        // Also stored in assist and request, which answer later uses to send back the screen's
        // result, so each screen call must be followed by its own answer call.
        assist = Robolectric.buildActivity(AssistActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        request = shadowOf(assist).getNextStartedActivityForResult();
        // The screen is named only in the intent, so its class name chooses which activity to
        // build.
        Class<?> type = Class.forName(request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), request.intent).setup().get();
    }

    /** The finished screen's result goes back to AssistActivity, which answers the game. */
    private void answer(Activity screen) throws Exception {
        int before = game.answers;
        await(screen::isFinishing);
        // AssistActivity's onActivityResult then finishes and calls the game's callback, which
        // prints and increments answers.
        shadowOf(assist).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        await(() -> game.answers > before);
    }

    private static android.view.View view(Activity screen, String id) {
        // Looks the id up by name at run time in the screen's package; an unknown name gives id 0.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 5 ms for up to 10 s, idling the main looper each round so queued callbacks
        // run; past the deadline it fails with "no answer".
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
