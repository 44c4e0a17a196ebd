/*
 * Exercises the device content provider through the application's ContentResolver. Inserts return
 * row URIs, and both the table and single rows can be queried, updated and deleted. A version 1
 * database file is replaced on upgrade, missing insert values become empty text, MIME types tell
 * the table from a row, and unknown URIs throw IllegalArgumentException.
 */
package com.lorrilor.bletoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BtToyProviderTest {
    ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Inserts one device row with both text columns and returns the row URI the provider answers
     * with.
     */
    Uri insert(String name, String time) {
        ContentValues values = new ContentValues();
        values.put("device_name", name);
        values.put("device_conn_time", time);
        return resolver.insert(DeviceContract.deviceUri, values);
    }

    @Test
    public void rowsAreAnsweredByTableAndById() {
        Uri first = insert("HMSoft", "2026-12-01 09:00:00");
        Uri second = insert("LORRILOR_VIBE", "2026-12-03 09:00:00");
        // Stripping the trailing /id from a returned row URI must give the table URI back.
        assertEquals(DeviceContract.deviceUri, Uri.parse(first.toString().replaceAll("/\\d+$", "")));

        // With no sort order given, the row inserted second, which also has the later time, comes
        // back first.
        try (Cursor all = resolver.query(DeviceContract.deviceUri, null, null, null, null)) {
            assertEquals(2, all.getCount());
            all.moveToFirst();
            assertEquals("LORRILOR_VIBE", all.getString(all.getColumnIndex("device_name")));
        }
        // A row URI narrows the query to that id, so exactly one row comes back.
        try (Cursor one = resolver.query(first, new String[]{"device_name"}, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals("HMSoft", one.getString(0));
            assertFalse(one.moveToNext());
        }

        ContentValues rename = new ContentValues();
        rename.put("device_name", "HMSoft 2");
        // update and delete on a row URI each report one affected row.
        assertEquals(1, resolver.update(first, rename, null, null));
        assertEquals(1, resolver.delete(second, null, null));
        try (Cursor left = resolver.query(DeviceContract.deviceUri, null, null, null, null)) {
            assertEquals(1, left.getCount());
            left.moveToFirst();
            assertEquals("HMSoft 2", left.getString(left.getColumnIndex("device_name")));
        }
        // Deleting through the table URI with no selection removes every row left, here one.
        assertEquals(1, resolver.delete(DeviceContract.deviceUri, null, null));
    }

    @Test
    public void rowQueryKeepsTheCallersSelection() {
        Uri row = insert("HMSoft", "2026-12-01 09:00:00");
        insert("LORRILOR_VIBE", "2026-12-03 09:00:00");
        // The row's id and the caller's selection are combined, so only rows matching both are
        // returned.
        try (Cursor same = resolver.query(row, null, "device_name=?", new String[]{"HMSoft"}, null)) {
            assertEquals(1, same.getCount());
        }
        // Selecting the other name through the first row's URI matches nothing, which shows the id
        // condition is kept alongside the selection.
        try (Cursor other = resolver.query(row, null, "device_name=?", new String[]{"LORRILOR_VIBE"}, null)) {
            assertEquals(0, other.getCount());
        }
    }

    @Test
    public void aVersionOneDatabaseIsRebuiltOnUpgrade() {
        // The file is created at version 1 before the provider opens it, so the first query has to
        // go through the upgrade path.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("bttoy.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY, device_name TEXT, device_conn_time TEXT)");
        old.execSQL("INSERT INTO device (device_name, device_conn_time) VALUES ('HMSoft', '2026-01-01 09:00:00')");
        old.setVersion(1);
        old.close();
        // the upgrade drops the old rows and builds the table again
        try (Cursor rows = resolver.query(DeviceContract.deviceUri, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        // Inserting afterwards confirms that the rebuilt table accepts rows.
        insert("LORRILOR_VIBE", "2026-12-03 09:00:00");
    }

    @Test
    public void insertFillsMissingColumnsWithEmptyText() {
        // Null values are accepted, and both columns come back as empty strings rather than null.
        Uri row = resolver.insert(DeviceContract.deviceUri, null);
        try (Cursor cursor = resolver.query(row, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("", cursor.getString(cursor.getColumnIndex("device_name")));
            assertEquals("", cursor.getString(cursor.getColumnIndex("device_conn_time")));
        }
    }

    @Test
    public void typesNameTheTableOrOneRow() {
        // The dir type belongs to the table URI and the item type to any id appended to it, here
        // 4.
        assertEquals("vnd.android.cursor.dir/com.unm.trs.bttoy", resolver.getType(DeviceContract.deviceUri));
        assertEquals("vnd.android.cursor.item/com.unm.trs.bttoy",
                resolver.getType(ContentUris.withAppendedId(DeviceContract.deviceUri, 4)));
    }

    @Test
    public void unknownUrisAreRefused() {
        Uri unknown = Uri.parse("content://com.unm.trs.bttoy/toys");
        // Insert is refused on a row URI; the other calls are refused on a path the provider
        // doesn't know.
        Uri oneRow = ContentUris.withAppendedId(DeviceContract.deviceUri, 1);
        Runnable[] calls = {
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.insert(oneRow, new ContentValues()),
                () -> resolver.update(unknown, new ContentValues(), null, null),
                () -> resolver.delete(unknown, null, null),
                () -> resolver.getType(unknown)};
        for (Runnable call : calls) {
            // A call that returns reaches fail, whose AssertionError is not caught by the
            // IllegalArgumentException handler and so fails the test.
            try {
                call.run();
                fail("an unknown URI was answered");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
