/*
 * Exercises the float window and downloads under Robolectric. A TempActivity started with
 * float_view extras opens a DKContainerActivity whose WebView shows the page. Its downOnOff extra
 * decides whether page downloads stay in the SDK or go to the browser, and its isAidlStart extra
 * decides which context later screens start from. Started activities are read back from the
 * application's shadow and built by hand, so container() and screen() must run right after the
 * call that starts them. The download tests drive GameService's binder against files served by
 * PlatformServer, and they read the download provider through the content resolver.
 */
package com.duoku.dbplatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.impl.TempActivity;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.BDPlatformSDKHolder;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.OrderDetailActivity;
import com.baidu.platformsdk.aidl.GameService;
import com.baidu.platformsdk.aidl.IService;
import com.baidu.platformsdk.obf.AccountSession;
import com.baidu.platformsdk.obf.SessionManager;
import com.duoku.dbplatform.download.Constants;
import com.duoku.dbplatform.download.DownloadManager;
import com.duoku.dbplatform.download.Downloads.Impl;
import com.duoku.dbplatform.ui.DKContainerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;
import testsupport.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowAndDownloadsTest {
    /**
     * The test server's port, TestSdk.PORT.
     */
    private static final String URL = "http://localhost:18089/operate";
    /**
     * MY and ALL are two URI forms over the same download rows, as the provider test shows.
     */
    private static final String MY = "content://com.baidu.gamesdk.lib/my_downloads";
    private static final String ALL = "content://com.baidu.gamesdk.lib/all_downloads";

    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(TestSdk.PORT);
        server.start();
        // The server is started before init, so requests made during init can find it.
        app = TestSdk.init();
    }

    @After
    public void tearDown() {
        // Logging out keeps a session set in one test from carrying into the next.
        BDGameSDK.logout();
        server.stop();
    }

    private TempActivity floatView(int downOnOff, boolean isAidlStart) {
        Intent intent = new Intent(app, TempActivity.class).putExtra("params", "float_view").putExtra("url", URL)
                .putExtra("buildH5", "h5").putExtra("downOnOff", downOnOff).putExtra("isAidlStart", isAidlStart);
        // setup() runs create, start and resume, so the TempActivity has already started its
        // container when this returns.
        return Robolectric.buildActivity(TempActivity.class, intent).setup().get();
    }

    /** The WebView of the container that was just started. */
    private WebView container() {
        // This consumes the next started activity, which must be the container. Building the
        // container from that intent gives it the extras TempActivity passed.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DKContainerActivity.class.getName(), started.getComponent().getClassName());
        DKContainerActivity container = Robolectric.buildActivity(DKContainerActivity.class, started).setup().get();
        // The page is taken as the first child of the content view.
        return (WebView) ((ViewGroup) container.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void floatViewShowsThePageAndFinishesWithZeroWhenItCloses() {
        TempActivity temp = floatView(1, false);
        // downOnOff 1 turns on the static isDownloadNative flag, which every later float view sets
        // again.
        assertTrue(com.duoku.dbplatform.util.Constants.isDownloadNative);
        WebView page = container();
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        assertFalse(temp.isFinishing());
        ((DKContainerActivity) page.getContext()).finish();
        assertTrue(temp.isFinishing());
        assertEquals(0, shadowOf(temp).getResultIntent().getIntExtra("resultCode", -1));

        // any other downOnOff: the page's downloads go to the browser
        floatView(2, false);
        assertFalse(com.duoku.dbplatform.util.Constants.isDownloadNative);
        // The download listener is fired by hand. With native downloads off, it opens the apk URL
        // in an ACTION_VIEW intent.
        shadowOf(container()).getDownloadListener().onDownloadStart(URL + ".apk", "", "", "", 4);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL + ".apk", browser.getDataString());
    }

    @Test
    public void aidlFloatViewStartsLoginAndRechargeHistoryFromItsActivity() throws Exception {
        // An AIDL start makes this TempActivity the held context, so later screens start from an
        // Activity.
        TempActivity temp = floatView(0, true);
        container();
        assertSame(temp, BDPlatformSDKHolder.mGameServerContext);
        BDGameSDK.login(null);
        assertEquals(LoginActivity.class.getName(), screen(false));
        // A session for user 10001 is set first. The missing NEW_TASK flag shows that
        // enterRechargeHistory still started from the held activity, even though the application
        // was passed in.
        SessionManager.getInstance().setSession(app, new AccountSession(new JSONObject().put("uid", "10001")
                .put("accessToken", "t").put("userType", 2)));
        BDGameSDK.enterRechargeHistory(app);
        assertEquals(OrderDetailActivity.class.getName(), screen(false));

        floatView(0, false); // the caller's context again
        container();
        BDGameSDK.login(null);
        assertEquals(LoginActivity.class.getName(), screen(true));
    }

    /** The screen the just started AssistActivity opens; only a non-Activity context adds NEW_TASK. */
    private String screen(boolean newTask) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(newTask, (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The AssistActivity is built from the started intent so that it starts its screen.
        // Clearing afterwards leaves no stale intent for the next call.
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, started).setup().get();
        String screen = shadowOf(assist).getNextStartedActivityForResult().intent.getComponent().getClassName();
        shadowOf(app).clearNextStartedActivities();
        return screen;
    }

    /** The download ids the broadcasts of an action carried. */
    private List<Long> broadcastIds(String action) {
        // Ids come in broadcast order, and a broadcast without the extra gives -1.
        List<Long> ids = new ArrayList<Long>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                ids.add(intent.getLongExtra(Constants.DOWNLOAD_ID, -1));
            }
        }
        return ids;
    }

    private Cursor row(String uri) {
        // This queries all columns. With no rows, moveToFirst leaves the cursor before the first
        // row: getCount still works, but intOf needs a row.
        Cursor cursor = app.getContentResolver().query(Uri.parse(uri), null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    private int intOf(String uri, String column) {
        Cursor cursor = row(uri);
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    @Test
    public void startDownloadGameFetchesTheFileIntoTheDownloadFolder() throws Exception {
        byte[] data = new byte[20000];
        // Setting the last byte means a file of the right length but wrong content fails the byte
        // comparison.
        data[19999] = 7;
        server.putFile("game.apk", data);
        // The binder is wrapped as an AIDL caller would wrap it. In one process, asInterface gives
        // back the local implementation.
        IService service = IService.Stub.asInterface(
                Robolectric.buildService(GameService.class).create().get().onBind(new Intent()));
        // The URL names the file just put on the server.
        service.startDownloadGame("com.example.game", "游戏", "7", "20000", "http://localhost:18089/files/game.apk", "");
        // The test waits for exactly one completion broadcast, and the start broadcast must carry
        // the same id.
        TestSdk.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return broadcastIds(DownloadManager.ACTION_DOWNLOAD_COMPLETE).size() == 1;
            }
        });
        long id = broadcastIds(DownloadManager.ACTION_DOWNLOAD_COMPLETE).get(0);
        assertEquals(id, (long) broadcastIds(DownloadManager.ACTION_DOWNLOAD_START).get(0));
        // The file lands under com.baidu.gamesdk.lib/downloads in external storage and keeps its
        // name from the URL.
        File file = new File(Environment.getExternalStorageDirectory(), "com.baidu.gamesdk.lib/downloads/game.apk");
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        // The provider row for this id records the whole file in both the current and the total
        // bytes.
        assertEquals(20000, intOf(MY + "/" + id, Impl.COLUMN_CURRENT_BYTES));
        assertEquals(20000, intOf(MY + "/" + id, Impl.COLUMN_TOTAL_BYTES));
    }

    @Test
    public void providerAnswersTheFormsTheHolderRegisters() {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Impl.COLUMN_CURRENT_BYTES, 3);
        String first = MY + "/" + resolver.insert(Uri.parse(MY), values).getLastPathSegment();
        // The same ContentValues is reused. The first insert has already stored 3, and this put
        // replaces it with 5 for the second insert.
        values.put(Impl.COLUMN_CURRENT_BYTES, 5);
        String second = ALL + "/" + resolver.insert(Uri.parse(ALL), values).getLastPathSegment();
        // Each form lists both rows, so MY and ALL read one table.
        assertEquals(2, row(MY).getCount());
        assertEquals(2, row(ALL).getCount());
        assertEquals(3, intOf(first, Impl.COLUMN_CURRENT_BYTES));
        assertEquals(5, intOf(second, Impl.COLUMN_CURRENT_BYTES));

        // The selection looks for 3, but the row named by the URI holds 5, so no row changes: the
        // id and the selection must both match.
        assertEquals(0, resolver.update(Uri.parse(second), values, "current_bytes=?", new String[]{"3"}));
        assertEquals(1, resolver.delete(Uri.parse(first), null, null));
        // Deleting through the MY form also removes the row from the ALL listing.
        assertEquals(1, row(ALL).getCount());
        // A download's headers path gives an empty cursor when no headers were stored.
        assertEquals(0, row(second + "/headers").getCount());
    }
}
