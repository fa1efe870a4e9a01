/*
 * Holds one app event with its category, action, label, value, timestamp and sync status, along
 * with the DDL for the APP_EVENTS table that stores such events. getContentValues turns an event
 * into a row, and toString turns it into JSON. Both store the enums by constant name, which the
 * String setters parse back.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEvent {

    public static final String TABLE_NAME = "APP_EVENTS";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_ACTION = "action";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_SYNC_STATUS = "syncStatus";

    /**
     * getContentValues does not write eventId, so an inserted row gets its _id from SQLite.
     * timestamp is stored in the createdAt column.
     */
    public int eventId;
    public Category category;
    public String action;
    public String label;
    public int value;
    public long timestamp;
    public SYNC_STATUS syncStatus;

    public enum SYNC_STATUS {
        SYNCED,
        NOT_SYNCED,
        SYNCING;
    }

    public enum Category {
        ADVANCED_CHAT;
    }

    // NOTE: Static methods start from here

    /**
     * Method to create the events table.
     */
    public static void onCreate(SQLiteDatabase db) {
        // createdAt is declared LONG, which gives it NUMERIC affinity in SQLite. value is declared
        // INTEGER.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY," +
                COLUMN_CATEGORY + " TEXT," +
                COLUMN_ACTION + " TEXT," +
                COLUMN_LABEL + " TEXT," +
                COLUMN_VALUE + " INTEGER," +
                COLUMN_CREATED_AT + " LONG," +
                COLUMN_SYNC_STATUS + " TEXT" +
                ")");
    }

    // NOTE: Static methods end here

    public final int getEventId() {
        return eventId;
    }

    public final void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public final Category getCategory() {
        return category;
    }

    public final void setCategory(Category category) {
        this.category = category;
    }

    /**
     * Parses by exact constant name. Any other text throws IllegalArgumentException and null
     * throws NullPointerException, and in both cases the field keeps its old value.
     */
    public final void setCategory(String category) {
        this.category = Category.valueOf(category);
    }

    public final String getAction() {
        return action;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final SYNC_STATUS getSyncStatus() {
        return syncStatus;
    }

    public final void setSyncStatus(SYNC_STATUS syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Follows the same parsing rule as setCategory(String): only SYNCED, NOT_SYNCED or SYNCING are
     * accepted.
     */
    public final void setSyncStatus(String syncStatus) {
        this.syncStatus = SYNC_STATUS.valueOf(syncStatus);
    }

    /**
     * category and syncStatus must be set before this call, because their toString calls throw on
     * null. action and label may be null and are then stored as SQL NULL.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CATEGORY, getCategory().toString());
        contentValues.put(COLUMN_ACTION, getAction());
        contentValues.put(COLUMN_LABEL, getLabel());
        contentValues.put(COLUMN_VALUE, getValue());
        contentValues.put(COLUMN_CREATED_AT, getTimestamp());
        contentValues.put(COLUMN_SYNC_STATUS, getSyncStatus().toString());

        return contentValues;
    }

    @Override
    public String toString() {
        // A null category is simply left out, because JSONObject.put with a null value removes the
        // key. A null syncStatus, however, throws NullPointerException from toString, which the
        // JSONException fallback does not catch.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventId", getEventId());
            jsonObject.put("category", getCategory());
            jsonObject.put("action", getAction());
            jsonObject.put("label", getLabel());
            jsonObject.put("value", getValue());
            jsonObject.put("timestamp", getTimestamp());
            jsonObject.put("syncStatus", getSyncStatus().toString());

        } catch (JSONException e) {
            return super.toString();
        }
        return jsonObject.toString();
    }
}
