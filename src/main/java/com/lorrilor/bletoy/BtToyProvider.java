/*
 * Serves a single SQLite table, device, through a content provider under the authority
 * com.unm.trs.bttoy, backed by a HistoryDbHelper made in onCreate. Match code 1 addresses the
 * whole table and code 2 one row by numeric id, and each operation throws IllegalArgumentException
 * for any other URI. Inserts fill missing columns with empty strings, queries default to the
 * newest connection time first, and each write notifies observers of the URI it touched.
 */
package com.lorrilor.bletoy;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class BtToyProvider extends ContentProvider {
	/**
	 * Maps device to 1 and device/# to 2. The # wildcard matches only a numeric segment.
	 */
	private final UriMatcher uriMatcher;
    private HistoryDbHelper database;
    /**
     * Identity mapping for the three exposed columns, handed to the query builder for both match
     * codes.
     */
    private final HashMap<String, String> projectionMap;

    public BtToyProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.unm.trs.bttoy", "device", 1);
        uriMatcher.addURI("com.unm.trs.bttoy", "device/#", 2);
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("device_name", "device_name");
        projectionMap.put("device_conn_time", "device_conn_time");
    }

    /**
     * For a single row, the id condition is ANDed with any caller selection, so the selection can
     * only narrow it. device/5 with selection name=? deletes where (_id = 5) AND (name=?).
     */
    @Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.delete("device", selection, selectionArgs);
                break;
            case 2:
                long rowId = ContentUris.parseId(uri);
                count = db.delete("device", DatabaseUtils.concatenateWhere("_id = " + rowId, selection), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
	}

	@Override
	public String getType(Uri uri) {
        String type = "";
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/com.unm.trs.bttoy";
                break;
            case 2:
                type = "vnd.android.cursor.item/com.unm.trs.bttoy";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues contentValues;
        if (values != null) {
            contentValues = new ContentValues(values);
        } else {
            contentValues = new ContentValues();
        }
        if (!contentValues.containsKey("device_name")) {
            contentValues.put("device_name", "");
        }
        if (!contentValues.containsKey("device_conn_time")) {
            contentValues.put("device_conn_time", "");
        }
        SQLiteDatabase db = database.getWritableDatabase();
        long rowId = db.insert("device", null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure. A positive id is appended to
        // DeviceContract.deviceUri, and that row URI is notified and returned; otherwise
        // SQLException is thrown.
        if (rowId > 0L) {
            Uri itemUri = ContentUris.withAppendedId(DeviceContract.deviceUri, rowId);
            getContext().getContentResolver().notifyChange(itemUri, null);
            return itemUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
        // Only constructs the helper and reports success.
        database = new HistoryDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("device");
        switch (uriMatcher.match(uri)) {
            case 1:
                builder.setProjectionMap(projectionMap);
                break;
            case 2:
                builder.setProjectionMap(projectionMap);
                builder.appendWhere("_id=?");
                // The row id is placed first in selectionArgs to match the _id=? that the builder
                // puts before the caller's selection. device/7 with args {x} becomes {"7", x}.
                selectionArgs = DatabaseUtils.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs == null ? new String[0] : selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            // With no sort order given, rows come newest connection time first, compared with
            // localized collation.
            orderBy = "device_conn_time COLLATE LOCALIZED DESC";
        } else {
            orderBy = sortOrder;
        }
        Cursor cursor = builder.query(database.getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
        // The cursor watches the queried URI, so the notifyChange calls made by writes reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.update("device", values, selection, selectionArgs);
                break;
            case 2:
                count = db.update("device", values, DatabaseUtils.concatenateWhere("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
	}
}
