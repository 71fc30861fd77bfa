/*
 * Starts a game download: startDownloadGame inserts a record through DownloadProvider on the
 * calling thread, broadcasts its id, then hands the row URI to a new thread running download.
 * download streams the HTTP body into a file under external storage, writes progress to the row
 * through updateProgress and finally marks it successful or failed. Every record change goes
 * through the ContentResolver, so each one reaches the provider's change notifications.
 * getInstance keeps one instance per application context.
 */
package com.duoku.dbplatform.download.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.URLUtil;

import com.duoku.dbplatform.download.Constants;
import com.duoku.dbplatform.download.Downloads;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 游戏下载：每个下载在 DownloadProvider 中有一条记录，文件在后台线程下载到外部存储的
 * Constants.DEFAULT_DL_SUBDIR 目录，进度写入记录，开始和完成时发送带记录 id 的广播
 */
public class DownloadTasks {
    private static final String TAG = "DownloadTasks";
    /** 下载中写进度的最小间隔（毫秒） */
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * Replaced whenever getInstance is given a different application context.
     */
    private static DownloadTasks sInstance;
    private final Context mContext;

    private DownloadTasks(Context context) {
        mContext = context;
    }

    /**
     * 每个应用上下文一个实例
     */
    public static synchronized DownloadTasks getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Application contexts are compared by identity; synchronized keeps concurrent callers
        // from each building an instance.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new DownloadTasks(appContext);
        }
        return sInstance;
    }

    public void startDownloadGame(String packageName, String gameName, String gameId, String size, final String url,
            String icon) {
        File dir = new File(Environment.getExternalStorageDirectory(), Constants.DEFAULT_DL_SUBDIR);
        // The name is guessed from the URL alone, so a URL ending in /game.apk gives game.apk in
        // the download directory.
        final File file = new File(dir, URLUtil.guessFileName(url, null, null));

        ContentValues values = new ContentValues();
        values.put(Downloads.Impl.COLUMN_PACKAGE_NAME, packageName);
        values.put(Downloads.Impl.COLUMN_TITLE, gameName);
        values.put(Downloads.Impl.COLUMN_GAME_ID, gameId);
        values.put(Downloads.Impl.COLUMN_SIZE, size);
        values.put(Downloads.Impl.COLUMN_URI, url);
        values.put(Downloads.Impl.COLUMN_ICON, icon);
        values.put(Downloads.Impl._DATA, file.getPath());
        // The row starts as running with 0 bytes and an unknown total of -1, so receivers of the
        // start broadcast find a complete record.
        values.put(Downloads.Impl.COLUMN_STATUS, Downloads.Impl.STATUS_RUNNING);
        values.put(Downloads.Impl.COLUMN_CURRENT_BYTES, 0);
        values.put(Downloads.Impl.COLUMN_TOTAL_BYTES, -1);
        final Uri row = mContext.getContentResolver().insert(Downloads.Impl.CONTENT_URI, values);
        // parseId reads the last path segment of the returned URI, the id the provider assigned.
        final long id = ContentUris.parseId(row);
        BroadcaseSender.sendDownloadStart(id);

        // Only the transfer leaves the caller's thread; the insert and start broadcast have
        // already happened when this returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(row, id, url, file);
            }
        }, TAG).start();
    }

    private void download(Uri row, long id, String url, File file) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 becomes an IOException so it takes the same failure path
            // as network errors.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length, so total_bytes stays -1
            // during the transfer.
            long total = connection.getContentLength();
            updateProgress(row, 0, total);

            // The download directory is created on demand before the file is opened for writing.
            file.getParentFile().mkdirs();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long current = 0;
            long lastUpdate = SystemClock.uptimeMillis();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                // With PROGRESS_INTERVAL at 500 ms a fast link causes about two row updates per
                // second instead of one per 8 KB buffer.
                if (SystemClock.uptimeMillis() - lastUpdate >= PROGRESS_INTERVAL) {
                    updateProgress(row, current, total);
                    lastUpdate = SystemClock.uptimeMillis();
                }
            }
            // Closing before the success update means a failure while closing is recorded as an
            // error; nulling out keeps finally from closing it again.
            out.close();
            out = null;

            ContentValues values = new ContentValues();
            values.put(Downloads.Impl.COLUMN_STATUS, Downloads.Impl.STATUS_SUCCESS);
            values.put(Downloads.Impl.COLUMN_CURRENT_BYTES, current);
            // Total is set to the bytes actually received, so a finished row shows equal current
            // and total even when the length was unknown.
            values.put(Downloads.Impl.COLUMN_TOTAL_BYTES, current);
            mContext.getContentResolver().update(row, values, null, null);
            BroadcaseSender.sendDownloadComplete(id);
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
            ContentValues values = new ContentValues();
            values.put(Downloads.Impl.COLUMN_STATUS, Downloads.Impl.STATUS_UNKNOWN_ERROR);
            mContext.getContentResolver().update(row, values, null, null);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * row is an id URI, so the provider narrows each update to that one record.
     */
    private void updateProgress(Uri row, long current, long total) {
        ContentValues values = new ContentValues();
        values.put(Downloads.Impl.COLUMN_CURRENT_BYTES, current);
        values.put(Downloads.Impl.COLUMN_TOTAL_BYTES, total);
        mContext.getContentResolver().update(row, values, null, null);
    }

    /**
     * Close errors are printed and swallowed so they cannot replace the outcome already recorded.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
