/*
 * Stores funnel events in a local SQLite table, one row per event, until they are synced. add
 * inserts a row, get returns the rows whose status is not "SYNCED" in insertion order, and update
 * rewrites the status of the rows that match a name and value. Each method takes a database or
 * null, and the private db helper opens a writable one when it gets null. Errors are caught and
 * come back as false or a null list instead of being thrown.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

/**
 * Funnel events waiting to be sent to the server, like CAUserProperties but one row per event:
 * the user, the event name, its value ("text,timestamp") and whether it has been synced.
 */
public class CAFunnelEvents {

    public static final String TABLE_NAME = "FunnelEvents";

    public String emailId;
    public String eventName;
    public String eventValue;
    public String eventSyncStatus;

    public CAFunnelEvents(String emailId, String eventName, String eventValue, String eventSyncStatus) {
        this.emailId = emailId;
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.eventSyncStatus = eventSyncStatus;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY,emailId TEXT,eventName TEXT,eventValue TEXT,eventSyncStatus TEXT)");
    }

    /**
     * Callers that already hold an open database pass it in; the others pass null and get one from
     * a new DatabaseInterface helper.
     */
    private static SQLiteDatabase db(SQLiteDatabase db) {
        return db != null ? db : new DatabaseInterface(CAApplication.getApplication()).getWritableDatabase();
    }

    public final ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("emailId", emailId);
        values.put("eventName", eventName);
        values.put("eventValue", eventValue);
        values.put("eventSyncStatus", eventSyncStatus);
        return values;
    }

    public static boolean add(SQLiteDatabase db, String emailId, String eventName, String eventValue, String syncStatus) {
        try {
            // insert returns the new row id, or -1 when it fails, so true means a row was written.
            return db(db).insert(TABLE_NAME, null, new CAFunnelEvents(emailId, eventName, eventValue, syncStatus).getValues()) != -1;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
            return false;
        }
    }

    /** The events not yet synced, or null when there are none. */
    public static ArrayList<CAFunnelEvents> get(SQLiteDatabase db) {
        ArrayList<CAFunnelEvents> events = new ArrayList<CAFunnelEvents>();
        Cursor cursor = null;
        try {
            // Rows whose status is NULL are left out too, because NULL<>'SYNCED' is not true in
            // SQL; ordering by _id keeps the events in insertion order.
            cursor = db(db).query(TABLE_NAME, null, "eventSyncStatus<>?", new String[]{"SYNCED"}, null, null, "_id");
            while (cursor.moveToNext()) {
                events.add(new CAFunnelEvents(cursor.getString(cursor.getColumnIndex("emailId")),
                        cursor.getString(cursor.getColumnIndex("eventName")),
                        cursor.getString(cursor.getColumnIndex("eventValue")),
                        cursor.getString(cursor.getColumnIndex("eventSyncStatus"))));
            }
        } catch (Throwable e) {
            // A failure partway returns the events read up to that point.
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        // Callers must test for null, not for an empty list.
        return events.isEmpty() ? null : events;
    }

    /** Sets the sync status of the event with this name and value. */
    public static boolean update(SQLiteDatabase db, String emailId, String eventName, String eventValue, String syncStatus) {
        try {
            // Matches on name and value only, so the rows of every emailId with that pair change,
            // and each matched row also gets this emailId written. Returns true when at least one
            // row changed.
            return db(db).update(TABLE_NAME, new CAFunnelEvents(emailId, eventName, eventValue, syncStatus).getValues(),
                    "eventName=? AND eventValue=?", new String[]{eventName, eventValue}) > 0;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
            return false;
        }
    }
}
