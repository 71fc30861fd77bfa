/*
 * Stores download records in one SQLite table and serves them through ContentResolver calls.
 * query, insert, update and delete all resolve the URI with sURIMatcher, and select turns the list
 * and single-row forms into one where clause with arguments. AUTHORITY, the matcher paths and
 * BASE_URIS must be set before the first call, because every write ends in notifyChanges, which
 * walks BASE_URIS. The database is created on first use by the helper built in onCreate.
 */
package com.duoku.dbplatform.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 下载记录的 ContentProvider（SQLite）。AUTHORITY、sURIMatcher 的路径和 BASE_URIS 由
 * BDPlatformSDKHolder 初始化时以宿主包名设置：1 my_downloads，2 my_downloads/#，
 * 3 all_downloads，4 all_downloads/#，5 请求头。本模块不保存请求头，5 只能查询，得到空结果。
 */
public class DownloadProvider extends ContentProvider {
    public static String AUTHORITY;
    /**
     * match returns one of the codes below, or UriMatcher.NO_MATCH for an unregistered path;
     * getType, insert and select throw IllegalArgumentException on codes they do not handle.
     */
    public static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Every write notifies each of these URIs, so the array must be set before insert, update or
     * delete runs.
     */
    public static Uri[] BASE_URIS;

    private static final String DB_NAME = "downloads.db";
    private static final String TABLE = "downloads";

    public static final int MY_DOWNLOADS = 1;
    public static final int MY_DOWNLOADS_ID = 2;
    public static final int ALL_DOWNLOADS = 3;
    public static final int ALL_DOWNLOADS_ID = 4;
    public static final int REQUEST_HEADERS = 5;

    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // The helper runs its onCreate only when downloads.db does not exist yet, and the file is
        // opened lazily by the first getReadableDatabase or getWritableDatabase.
        mOpenHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // size is kept as the caller's text, while current_bytes and total_bytes are
                // integers that DownloadTasks rewrites during a transfer.
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + Downloads.Impl._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Downloads.Impl.COLUMN_PACKAGE_NAME + " TEXT, "
                        + Downloads.Impl.COLUMN_TITLE + " TEXT, "
                        + Downloads.Impl.COLUMN_GAME_ID + " TEXT, "
                        + Downloads.Impl.COLUMN_SIZE + " TEXT, "
                        + Downloads.Impl.COLUMN_URI + " TEXT, "
                        + Downloads.Impl.COLUMN_ICON + " TEXT, "
                        + Downloads.Impl._DATA + " TEXT, "
                        + Downloads.Impl.COLUMN_STATUS + " INTEGER, "
                        + Downloads.Impl.COLUMN_CURRENT_BYTES + " INTEGER, "
                        + Downloads.Impl.COLUMN_TOTAL_BYTES + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The header form is answered before select, which would throw on it; the cursor has the
        // two columns and no rows.
        if (sURIMatcher.match(uri) == REQUEST_HEADERS) {
            return new MatrixCursor(new String[]{"header", "value"});
        }
        Selection s = select(uri, selection, selectionArgs);
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection, s.where, s.args, null, null,
                sortOrder);
        // Writes are announced on BASE_URIS by notifyChanges, so observers of those URIs can
        // requery after inserts, updates and deletes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (sURIMatcher.match(uri)) {
            case MY_DOWNLOADS:
            case ALL_DOWNLOADS:
                return "vnd.android.cursor.dir/download";
            case MY_DOWNLOADS_ID:
            case ALL_DOWNLOADS_ID:
                return "vnd.android.cursor.item/download";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = sURIMatcher.match(uri);
        // Only the list forms accept inserts; an id URI or the header form throws.
        if (match != MY_DOWNLOADS && match != ALL_DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure; nothing is announced and the caller gets
        // null.
        if (id == -1) {
            return null;
        }
        notifyChanges();
        // Inserting into my_downloads and getting id 7 returns my_downloads/7, the URI
        // DownloadTasks later updates.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Selection s = select(uri, selection, selectionArgs);
        int count = mOpenHelper.getWritableDatabase().delete(TABLE, s.where, s.args);
        // Observers are notified even when no row matched and count is 0.
        notifyChanges();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Selection s = select(uri, selection, selectionArgs);
        int count = mOpenHelper.getWritableDatabase().update(TABLE, values, s.where, s.args);
        notifyChanges();
        return count;
    }

    /** The caller's selection, narrowed to the row for the "#" forms; the row id is a parameter. */
    private static Selection select(Uri uri, String selection, String[] selectionArgs) {
        switch (sURIMatcher.match(uri)) {
            case MY_DOWNLOADS:
            case ALL_DOWNLOADS:
                return new Selection(selection, selectionArgs);
            case MY_DOWNLOADS_ID:
            case ALL_DOWNLOADS_ID:
                // An id URI has the table path and the id as its segments, so my_downloads/7
                // yields "7"; it is bound as an argument, never pasted into the SQL.
                String id = uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(selection)) {
                    return new Selection(Downloads.Impl._ID + "=?", new String[]{id});
                }
                // The id placeholder comes first in the where clause, so its value goes first in
                // args and the caller's arguments follow: my_downloads/7 with "status=?" and
                // {"200"} gives "_id=? AND (status=?)" with {"7", "200"}.
                int n = selectionArgs == null ? 0 : selectionArgs.length;
                String[] args = new String[n + 1];
                args[0] = id;
                if (n > 0) {
                    System.arraycopy(selectionArgs, 0, args, 1, n);
                }
                // The parentheses keep an OR in the caller's selection from widening the match
                // past the one row.
                return new Selection(Downloads.Impl._ID + "=? AND (" + selection + ")", args);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private static class Selection {
        final String where;
        final String[] args;

        Selection(String where, String[] args) {
            this.where = where;
            this.args = args;
        }
    }

    private void notifyChanges() {
        for (Uri uri : BASE_URIS) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
