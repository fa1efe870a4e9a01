/*
 * Maps a notification record to and from the NOTIFICATION_INFO table. onCreate builds the table.
 * getContentValues turns the four fields into a row for insert or update, and toString renders the
 * same values as JSON. The sync status is stored as its enum constant name and is read back
 * through the String setter.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification record stored in the NOTIFICATION_INFO table.
 */
public class NotificationInfoSession {
    /**
     * onCreate and getContentValues share these column names, so a rename here must match tables
     * that already exist.
     */
    public static final String TABLE_NAME = "NOTIFICATION_INFO";
    public static final String COLUMN_NOTIFICATION_ID = "notification_id";
    public static final String COLUMN_NOTIFICATION_EMAIL = "notification_email";
    public static final String COLUMN_NOTIFICATION_TIMESTAMP = "notification_timestamp";
    public static final String COLUMN_NOTIFICATION_SYNC_STATUS = "notification_syncStatus";
    public static final String COLUMN_ID = "_id";
    /**
     * This is the table's primary key, so inserting two records with the same id conflicts.
     */
    public long notificationId;
    public String notificationEmail;
    public long notificationTimeStamp;
    public SYNC_STATUS syncStatus;

    public NotificationInfoSession() {
    }

    public static void onCreate(SQLiteDatabase db) {
        Log.d("TESTSTTSTSTS","W@IW(@*(!");
        // No declared type here contains "INT", so SQLite gives these LONG columns numeric
        // affinity. The key also does not alias the rowid.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_NOTIFICATION_ID + " LONG PRIMARY KEY,"
                + COLUMN_NOTIFICATION_EMAIL + " TEXT,"
                + COLUMN_NOTIFICATION_TIMESTAMP + " LONG,"
                + COLUMN_NOTIFICATION_SYNC_STATUS + " TEXT)");
    }

    /**
     * syncStatus must be set before this is called, because getSyncStatus().toString() throws
     * NullPointerException on null.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(NotificationInfoSession.COLUMN_NOTIFICATION_ID, getNotificationId());
        values.put(NotificationInfoSession.COLUMN_NOTIFICATION_EMAIL, getNotificationEmail());
        values.put(NotificationInfoSession.COLUMN_NOTIFICATION_TIMESTAMP, getNotificationTimeStamp());
        values.put(NotificationInfoSession.COLUMN_NOTIFICATION_SYNC_STATUS, getSyncStatus().toString());
        return values;
    }


    public final String getNotificationEmail() {
        return notificationEmail;
    }

    public final long getNotificationId() {
        return notificationId;
    }

    public final long getNotificationTimeStamp() {
        return notificationTimeStamp;
    }

    public final SYNC_STATUS getSyncStatus() {
        return syncStatus;
    }

    public final void setNotificationEmail(String notificationEmail) {
        this.notificationEmail = notificationEmail;
    }

    public final void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public final void setNotificationTimeStamp(long notificationTimeStamp) {
        this.notificationTimeStamp = notificationTimeStamp;
    }

    public final void setSyncStatus(SYNC_STATUS syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * valueOf accepts only an exact constant name, such as "NOT_SYNCED". Any other text throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public final void setSyncStatus(String value) {
        this.syncStatus = SYNC_STATUS.valueOf(value);
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        // A null syncStatus still throws here, because only JSONException is caught.
        try {
            object.put("notification_id", getNotificationId());
            object.put("notification_email", getNotificationEmail());
            object.put("notification_timestamp", getNotificationTimeStamp());
            object.put("notification_syncStatus", getSyncStatus().toString());
        } catch (JSONException e) {
            // If a put fails, this falls back to Object's default form.
            return super.toString();
        }
        return object.toString();
    }

    /**
     * The names are persisted as text, so renaming a constant breaks reading rows already stored.
     */
    public enum SYNC_STATUS {
        SYNCED,
        NOT_SYNCED,
        SYNCING
    }
}
