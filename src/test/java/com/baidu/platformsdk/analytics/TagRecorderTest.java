/*
 * Drives the SDK's tag reporting end to end against a PlatformServer on TestSdk.PORT.
 * BDGameSDK.onTag records a tag, TagRecorder sends tags in batches, and the tests read the JSON
 * requests the server received. Time is set by the paused main looper, so scheduled flushes and
 * retries run only when a test idles it. Sends finish on other threads and are waited for with
 * TestSdk.await. The helpers find a batch by the event id of its game tag (id 72), and find other
 * tags by id.
 */
package com.baidu.platformsdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.obf.SdkInitializer;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.PlatformServer;
import testsupport.TestSdk;

/**
 * TagRecorder and SdkInitializer outlive a test: every test starts the platform itself (and
 * stops it where it needs to), and waits for the sends it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class TagRecorderTest {
    /**
     * Flushes and retry waits are tasks on this looper, so its next scheduled time shows what
     * TagRecorder has planned.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    /**
     * Tests that restart the server replace this, so tearDown stops whichever one is current.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, because tests stop it and also bind the port with their
        // own sockets.
        server = new PlatformServer(TestSdk.PORT);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gameTagReachesServerInOneBatchWithStartupTag() throws Exception {
        TestSdk.init();
        tagLater("level");
        JSONObject batch = awaitBatch("level");
        JSONObject extras = event(batch, "level").getJSONObject("extras");
        // Every tag from tag() carries the map n -> "3", which arrives under extras.kv.
        assertEquals("3", extras.getJSONObject("kv").getString("n"));
        // A tag with id 1 travels in the same request as the game's tag.
        assertNotNull(withId(batch, 1));
    }

    @Test
    public void failedBatchIsRetriedThenFiledAndResentAfterNextSuccess() throws Exception {
        // Storage is mounted so the record file under external storage can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final File file = new File(Environment.getExternalStorageDirectory(),
                "com.baidu.plaformsdk/com.baidu.plaformsdk.bdp_record");
        TestSdk.init();
        // With the server down, the first send of "lost" fails and retries get scheduled.
        server.stop();
        tagLater("lost");
        main.idle();
        ServerSocket silent = null;
        // Each retry waits three times as long as the one before (1000, 3000, then 9000 ms),
        // checked against the looper's next task. Nothing is filed while tries remain.
        for (long delay : new long[] {1000, 3000, 9000}) {
            TestSdk.await(() -> main.getNextScheduledTaskTime().toMillis() > 0);
            assertEquals(delay, main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
            assertFalse(file.exists());
            // Before the last wait, a socket that accepts but never answers takes the port, so the
            // final try hangs until it is closed.
            if (delay == 9000) {
                silent = new ServerSocket(TestSdk.PORT);
            }
            main.idleFor(Duration.ofMillis(delay));
        }
        // a tag that comes while the last try waits for an answer is filed with the batch
        Socket lastTry = silent.accept();
        tag("queued");
        silent.close();
        lastTry.close();
        // Closing both sockets fails the last try, and the batch, now holding "queued", is written
        // to the file.
        TestSdk.await(() -> file.length() > 0);

        server = new PlatformServer(TestSdk.PORT);
        server.start();
        // A successful send makes the filed batch go out again and the file go away. "lost" is not
        // in the new batch; it comes in its own request with retryCount 1.
        tag("next");
        TestSdk.await(() -> !file.exists());
        assertNull(event(awaitBatch("next"), "lost"));
        JSONObject resent = awaitBatch("lost");
        assertEquals(1, resent.getInt("retryCount"));
        assertNotNull(event(resent, "queued"));
        assertNotNull(withId(resent, 1));
    }

    @Test
    public void tagsWaitInQueueBeforePlatformInit() throws Exception {
        Application app = TestSdk.init();
        tagLater("warm");
        awaitBatch("warm");
        // the platform not initialized: no service yet
        SdkInitializer.getInstance().init(app, 0, null, null);
        tag("early");
        main.idle();
        // This gives a send half a second to reach the server before the test checks that none
        // did.
        Thread.sleep(500);
        assertNull(batch("early"));

        // Initializing again lets the waiting "early" tag leave with the next batch.
        TestSdk.init();
        tagLater("later");
        assertNotNull(event(awaitBatch("later"), "early"));
    }

    @Test
    public void destroyDropsQueuedTagsAndStopsSending() throws Exception {
        TestSdk.init();
        server.stop();
        // This binds the freed port with a socket that accepts but never answers, so the send of
        // "sending" stays open.
        ServerSocket silent = new ServerSocket(TestSdk.PORT);
        tagLater("sending");
        main.idle();
        // destroy, a retry and init come while a send waits for an answer
        Socket sending = silent.accept();
        tag("dropped");
        BDGameSDK.destroy();
        // An hour of looper time runs any retry that was scheduled before destroy.
        main.idleFor(Duration.ofHours(1));
        TestSdk.init();
        // Closing the sockets fails the open send after destroy and the new init. The empty
        // request list shows that neither a retry nor "dropped" went out.
        silent.close();
        sending.close();
        Thread.sleep(500);
        server = new PlatformServer(TestSdk.PORT);
        server.start();
        Thread.sleep(500);
        assertTrue(server.tagRequests().isEmpty());

        tagLater("after");
        awaitBatch("after");
        assertNull(batch("dropped"));
    }

    private void tagLater(final String eventId) {
        TestSdk.tagLater(() -> {
            tag(eventId);
            return null;
        });
    }

    /**
     * The extras map is always the same, so tags differ only by event id.
     */
    private static void tag(String eventId) {
        BDGameSDK.onTag(eventId, Collections.singletonMap("n", "3"));
    }

    private JSONObject awaitBatch(final String eventId) throws Exception {
        TestSdk.await(() -> batch(eventId) != null);
        return batch(eventId);
    }

    /** The request that carried the game's tag (72) with this event id. */
    private JSONObject batch(String eventId) throws Exception {
        // This returns the first received request that holds that game tag, or null if none does
        // yet.
        for (JSONObject request : server.tagRequests()) {
            if (event(request, eventId) != null) {
                return request;
            }
        }
        return null;
    }

    private static JSONObject event(JSONObject batch, String eventId) throws Exception {
        JSONArray tags = batch.getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            JSONObject tag = tags.getJSONObject(i);
            // Only game tags (id 72) whose extras name this event id match; the other tags in the
            // batch are skipped.
            if (tag.getInt("id") == 72 && eventId.equals(tag.getJSONObject("extras").getString("eventId"))) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Returns the first tag in the batch with this id, or null.
     */
    private static JSONObject withId(JSONObject batch, int id) throws Exception {
        JSONArray tags = batch.getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            if (tags.getJSONObject(i).getInt("id") == id) {
                return tags.getJSONObject(i);
            }
        }
        return null;
    }
}
