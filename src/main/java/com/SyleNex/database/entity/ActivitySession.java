/*
 * Keeps records of app activity sessions in the ActivitySession table, each with start and close
 * times, duration, creation time, activity type and id, org, and a sync status. addSession,
 * updateSession and deleteSession each open the application's writable database and run one
 * statement in its own non-exclusive transaction, printing any SQLiteException only in debug mode.
 * getSessionsToBeSynced reads back the NOT_SYNCED rows oldest first. getContentValues and toString
 * turn an instance into a database row and into JSON.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class ActivitySession {

    public static final String TABLE_NAME = "ActivitySession";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SESSION_ID = "sessionId";
    public static final String COLUMN_APP_START = "appStart";
    public static final String COLUMN_APP_CLOSE = "appClose";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_SYNC_STATUS = "syncStatus";
    public static final String COLUMN_SYNC_ACTIVITY_TYPE = "activityType";
    public static final String COLUMN_SYNC_ACTIVITY_ID = "activityId";
    public static final String COLUMN_SYNC_ORG = "org";

    /**
     * mId mirrors the _id primary key and is the value updateSession matches on. getContentValues
     * never writes it.
     */
    public int mId;
    public long mSessionId;
    public String mAppStartTime;
    public String mAppCloseTime;
    public long mSessionDuration;
    public String mCreatedAt;
    /**
     * The status is stored as the enum constant's name. Renaming a SYNC_STATUS constant therefore
     * makes valueOf throw on rows saved under the old name.
     */
    public SYNC_STATUS mSyncStatus;
    public String activityType;
    public String activityId;
    public String org;

    public enum SYNC_STATUS {
        SYNCED,
        NOT_SYNCED,
        SYNCING;
    }

    // NOTE: Static methods start from here

    /**
     * Method to create the sessions table.
     */
    public static void onCreate(SQLiteDatabase db) {
        // _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert. LONG is not an SQLite type
        // name, so columns declared with it get NUMERIC affinity.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY," +
                COLUMN_SESSION_ID + " LONG," +
                COLUMN_APP_START + " LONG," +
                COLUMN_APP_CLOSE + " LONG," +
                COLUMN_DURATION + " LONG," +
                COLUMN_CREATED_AT + " LONG," +
                COLUMN_SYNC_ACTIVITY_TYPE + " TEXT," +
                COLUMN_SYNC_ACTIVITY_ID + " TEXT," +
                COLUMN_SYNC_ORG + " TEXT," +
                COLUMN_SYNC_STATUS + " TEXT" +
                ")");
    }

    /**
     * Method to handle database upgrades.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database older than version 32 gets the table created. Version 32 and later keep the
        // existing table unchanged.
        if (oldVersion < 32) {
            onCreate(db);
        }
    }

    /**
     * Inserts the session as a new row, whose _id is assigned by SQLite. The id returned by insert
     * is discarded, so session.mId is not updated.
     */
    public static void addSession(ActivitySession session) {
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase database = CommonHelpers.getWritableDatabase2(application);
        try {
            database.beginTransactionNonExclusive();
            database.insert(TABLE_NAME, null, session.getContentValues());
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Deletes the row whose _id equals id. An id that matches nothing deletes no row and raises no
     * error.
     */
    public static void deleteSession(String id) {
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase database = CommonHelpers.getWritableDatabase2(application);
        try {
            database.beginTransactionNonExclusive();
            String whereClause = COLUMN_ID + "=?";
            database.delete(TABLE_NAME, whereClause, new String[]{
                    id
            });
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Overwrites every column except _id in the row whose _id equals session.mId. mId must
     * therefore hold an id read back from the table, such as one from getSessionsToBeSynced.
     */
    public static void updateSession(ActivitySession session) {
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase database = CommonHelpers.getWritableDatabase2(application);
        try {
            database.beginTransactionNonExclusive();
            String whereClause = COLUMN_ID + "=?";
            database.update(TABLE_NAME, session.getContentValues(), whereClause, new String[]{
                    String.valueOf(session.mId)
            });
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Obtains a readable handle from a new DatabaseInterface and returns the NOT_SYNCED sessions
     * in ascending createdAt order. The list is empty when no row matches.
     */
    public static ArrayList<ActivitySession> getSessionsToBeSynced() {
        ArrayList<ActivitySession> sessions = new ArrayList<>();
        try {
            CAApplication application = CAApplication.getApplication();
            DatabaseInterface databaseInterface = new DatabaseInterface(application);
            SQLiteDatabase database = databaseInterface.getReadableDatabase();
            Cursor cursor = null;
            String selection = COLUMN_SYNC_STATUS + "=?";
            String[] args = new String[]{
                    SYNC_STATUS.NOT_SYNCED.toString()
            };
            // Only the query runs inside the transaction. The rows are read from the cursor after
            // the transaction has ended.
            database.beginTransaction();
            try {
                cursor = database.query(TABLE_NAME, null, selection, args, null, null, COLUMN_CREATED_AT + " ASC");
                database.setTransactionSuccessful();
            } catch (Exception e) {
                if(CAUtility.isDebugModeOn){
                    e.printStackTrace();
                }
            } finally {
                database.endTransaction();
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ActivitySession activitySession = new ActivitySession();
                        activitySession.mId = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                        activitySession.mSessionId = cursor.getLong(cursor.getColumnIndex(COLUMN_SESSION_ID));
                        activitySession.mAppStartTime = cursor.getString(cursor.getColumnIndex(COLUMN_APP_START));
                        activitySession.mAppCloseTime = cursor.getString(cursor.getColumnIndex(COLUMN_APP_CLOSE));
                        activitySession.mSessionDuration = cursor.getLong(cursor.getColumnIndex(COLUMN_DURATION));
                        activitySession.mCreatedAt = cursor.getString(cursor.getColumnIndex(COLUMN_CREATED_AT));
                        // valueOf throws IllegalArgumentException for text that is not a
                        // SYNC_STATUS name. The outer catch then returns the sessions collected so
                        // far and skips the remaining rows.
                        activitySession.mSyncStatus = SYNC_STATUS.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_SYNC_STATUS)));
                        activitySession.activityType = cursor.getString(cursor.getColumnIndex(COLUMN_SYNC_ACTIVITY_TYPE));
                        activitySession.activityId = cursor.getString(cursor.getColumnIndex(COLUMN_SYNC_ACTIVITY_ID));
                        activitySession.org = cursor.getString(cursor.getColumnIndex(COLUMN_SYNC_ORG));
                        sessions.add(activitySession);
                    } while (cursor.moveToNext());
                }
            }

            // If the query threw, cursor is still null here and this call throws. The outer catch
            // absorbs that, and an empty list is returned.
            cursor.close();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return sessions;
    }

    // NOTE: Static methods end here

    public ContentValues getContentValues() {
        // _id is left out, so an insert gets a new id and an update never changes the key.
        // mSyncStatus.toString() throws when the status is null, so the status must be set first.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_SESSION_ID, mSessionId);
        contentValues.put(COLUMN_APP_START, mAppStartTime);
        contentValues.put(COLUMN_APP_CLOSE, mAppCloseTime);
        contentValues.put(COLUMN_DURATION, mSessionDuration);
        contentValues.put(COLUMN_CREATED_AT, mCreatedAt);
        contentValues.put(COLUMN_SYNC_STATUS, mSyncStatus.toString());
        contentValues.put(COLUMN_SYNC_ACTIVITY_TYPE, activityType);
        contentValues.put(COLUMN_SYNC_ACTIVITY_ID, activityId);
        contentValues.put(COLUMN_SYNC_ORG, org);

        return contentValues;
    }

    @Override
    public String toString() {
        // Builds a JSON text holding every field. If any put throws JSONException, the default
        // Object toString is returned instead.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", mId);
            jsonObject.put("sessionId", mSessionId);
            jsonObject.put("appStartTime", mAppStartTime);
            jsonObject.put("appCloseTime", mAppCloseTime);
            jsonObject.put("sessionDuration", mSessionDuration);
            jsonObject.put("createAt", mCreatedAt);
            jsonObject.put("syncStatus", mSyncStatus);
            jsonObject.put("activityType", activityType);
            jsonObject.put("activityId", activityId);
            jsonObject.put("org", org);

        } catch (JSONException e) {
            return super.toString();
        }
        return jsonObject.toString();
    }
}
