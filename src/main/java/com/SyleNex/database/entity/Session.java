/*
 * Maps one app session record to the SESSION table: it creates and upgrades the schema and turns
 * an instance into ContentValues for writing or into a JSON string. Most fields mirror a column
 * one to one. id is not written by getContentValues, so the row id comes from SQLite. The kid id
 * has no field at all and is read from the application's current kid each time getKidId runs, so
 * it reflects the kid at the moment of writing, not when the session started. The sync status is
 * held as an enum and stored as its constant name, and the String setter turns stored text back
 * into that enum.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {

    /**
     * Column names used by onCreate, onUpgrade and getContentValues. They must match the tables
     * already created on the device.
     */
    public static final String TABLE_NAME           = "SESSION";
    public static final String COLUMN_ID            = BaseColumns._ID;
    public static final String COLUMN_SESSION_ID    = "sessionId";
    public static final String COLUMN_APP_START     = "appStart";
    public static final String COLUMN_APP_CLOSE     = "appClose";
    public static final String COLUMN_DURATION      = "duration";
    public static final String COLUMN_EMAIL         = "email";
    public static final String COLUMN_KIDID         = "kidId";
    public static final String COLUMN_APP_VERSION   = "appVersion";
    public static final String COLUMN_APP_CODE      = "appCode";
    public static final String COLUMN_NID           = "nativeLanguageId";
    public static final String COLUMN_LID           = "learningLanguageId";
    public static final String COLUMN_ANDROID       = "androidV";
    public static final String COLUMN_CREATED_AT    = "createdAt";
    public static final String COLUMN_SESSION_DATA  = "sessionData";
    public static final String COLUMN_SESSION_NETWORK_INFO = "sessionNetworkInfo";             //To store the various network info used by the Session
    public static final String COLUMN_SYNC_STATUS   = "syncStatus";

    /**
     * Mirrors the _ID column but is filled only through setId. getContentValues leaves it out.
     */
    public int id;
    public long sessionId;
    public long appStartTime;
    public long appCloseTime;
    public long sessionDuration;
    public String email;
    public String appVersion;
    public int appCode;
    public int nativeLanguage;
    public int learningLanguage;
    public int androidVersion;
    public long createdAt;
    /**
     * Must be non-null before getContentValues or toString runs, since both call toString on it. A
     * null here throws NullPointerException, which toString does not catch.
     */
    public SYNC_STATUS syncStatus;
    public String sessionData;
    public String sessionNetworkInfo;

    /**
     * Columns declared LONG get NUMERIC affinity in SQLite, so the long times and ids are kept as
     * integers. A fresh table already has kidId, so only older tables need the ALTER in onUpgrade.
     */
    public static void onCreate(SQLiteDatabase db) {
        String sqlQuery = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_SESSION_ID + " LONG,"
                + COLUMN_APP_START + " LONG,"
                + COLUMN_APP_CLOSE + " LONG,"
                + COLUMN_DURATION + " LONG,"
                + COLUMN_EMAIL + " TEXT,"
                + COLUMN_KIDID + " TEXT," // student kid id
                + COLUMN_APP_VERSION + " TEXT,"
                + COLUMN_APP_CODE + " INTEGER,"
                + COLUMN_NID + " INTEGER,"
                + COLUMN_LID + " INTEGER,"
                + COLUMN_ANDROID + " INTEGER,"
                + COLUMN_CREATED_AT + " LONG,"
                + COLUMN_SESSION_DATA + " TEXT,"
                + COLUMN_SYNC_STATUS + " TEXT,"
                + COLUMN_SESSION_NETWORK_INFO + " TEXT" + ")";

        db.execSQL(sqlQuery);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables from schema version 3 or earlier lack kidId, and their existing rows get kid1 as
        // its value. For example, oldVersion 3 runs the ALTER and oldVersion 4 does nothing.
        if (oldVersion <= 3) {
            db.execSQL("ALTER TABLE " + Session.TABLE_NAME + " ADD COLUMN " + Session.COLUMN_KIDID + " TEXT DEFAULT \"kid1\"");
        }
    }

    public final int getAndroidVersion() {
        return androidVersion;
    }

    public final long getAppCloseTime() {
        return appCloseTime;
    }

    public final int getAppCode() {
        return appCode;
    }

    public final long getAppStartTime() {
        return appStartTime;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    /**
     * Leaves out _ID so an insert assigns a new row id. The kid id written is whichever kid is
     * current at the time of this call.
     */
    public ContentValues getContentValues() {
        ContentValues cVal = new ContentValues();
        cVal.put(Session.COLUMN_SESSION_ID, getSessionId());
        cVal.put(Session.COLUMN_APP_START, getAppStartTime());
        cVal.put(Session.COLUMN_APP_CLOSE, getAppCloseTime());
        cVal.put(Session.COLUMN_DURATION, getSessionDuration());
        cVal.put(Session.COLUMN_EMAIL, getEmail());
        cVal.put(Session.COLUMN_KIDID, getKidId());
        cVal.put(Session.COLUMN_APP_VERSION, getAppVersion());
        cVal.put(Session.COLUMN_APP_CODE, getAppCode());
        cVal.put(Session.COLUMN_NID, getNativeLanguage());
        cVal.put(Session.COLUMN_LID, getLearningLanguage());
        cVal.put(Session.COLUMN_ANDROID, getAndroidVersion());
        cVal.put(Session.COLUMN_CREATED_AT, getCreatedAt());
        cVal.put(Session.COLUMN_SYNC_STATUS, getSyncStatus().toString());
        cVal.put(Session.COLUMN_SESSION_DATA, getSessionData());
        cVal.put(Session.COLUMN_SESSION_NETWORK_INFO, getSessionNetworkInfo());
        return cVal;
    }
    public final long getCreatedAt() {
        return createdAt;
    }

    public final String getEmail() {
        return email;
    }

    public final int getId() {
        return id;
    }

    /**
     * Asks the application for the current kid id on every call, since no kid id is held on the
     * instance.
     */
    public final String getKidId() {
        return CAUtility.getCurrentKidId(CAApplication.getApplication());
    }

    public final int getLearningLanguage() {
        return learningLanguage;
    }

    public final int getNativeLanguage() {
        return nativeLanguage;
    }

    public final String getSessionData() {
        return sessionData;
    }
    public final long getSessionDuration() {
        return sessionDuration;
    }

    public final long getSessionId() {
        return sessionId;
    }

    public final String getSessionNetworkInfo() {
        return sessionNetworkInfo;
    }

    public final SYNC_STATUS getSyncStatus() {
        return syncStatus;
    }

    public final void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }

    public final void setAppCloseTime(long appCloseTime) {
        this.appCloseTime = appCloseTime;
    }

    public final void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public final void setAppStartTime(long appStartTime) {
        this.appStartTime = appStartTime;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setKidId(String kidId) {
        String currentKidId = CAUtility.getCurrentKidId(CAApplication.getApplication());
    }

    public final void setLearningLanguage(int learningLanguage) {
        this.learningLanguage = learningLanguage;
    }

    public final void setNativeLanguage(int nativeLanguage) {
        this.nativeLanguage = nativeLanguage;
    }

    public void setSessionData(String sessionData) {
        this.sessionData = sessionData;
    }

    public final void setSessionDuration(long sessionDuration) {
        this.sessionDuration = sessionDuration;
    }

    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionNetworkInfo(String sessionNetworkInfo) {
        this.sessionNetworkInfo = sessionNetworkInfo;
    }

    public final void setSyncStatus(SYNC_STATUS syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Builds a JSON object of every field plus the current kid id. In Android's JSONObject,
     * putting a null value removes the key, so a null email, version, data or network info is left
     * out. If any put throws JSONException, the default Object.toString text is returned instead.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", getId());
            jsonObject.put("sessionId", getSessionId());
            jsonObject.put("appStartTime", getAppStartTime());
            jsonObject.put("appCloseTime", getAppCloseTime());
            jsonObject.put("sessionDuration", getSessionDuration());
            jsonObject.put("email", getEmail());
            jsonObject.put("kidId", getKidId());
            jsonObject.put("appCode", getAppCode());
            jsonObject.put("appVersion", getAppVersion());
            jsonObject.put("nativeLanguage", getNativeLanguage());
            jsonObject.put("learningLanguage", getLearningLanguage());
            jsonObject.put("androidVersion", getAndroidVersion());
            jsonObject.put("createAt", getCreatedAt());
            jsonObject.put("syncStatus", getSyncStatus().toString());
            jsonObject.put("sessionData", getSessionData());
            jsonObject.put("sessionNetworkInfo", getSessionNetworkInfo());

            return jsonObject.toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }

    /**
     * Parses a stored name back to the enum, and the name must match a constant exactly. For
     * example, SYNCED works, while synced throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public final void setSyncStatus(String syncStatus) {
        this.syncStatus = SYNC_STATUS.valueOf(syncStatus);
    }
    /**
     * Stored by name through toString, so renaming a constant makes older rows fail in
     * setSyncStatus(String).
     */
    public enum SYNC_STATUS {
        SYNCED, NOT_SYNCED, SYNCING;
    }
}
