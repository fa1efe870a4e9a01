/*
 * Records key credits and debits as rows of the SQLite table UserKeys_Table and keeps the user's
 * running key balance in the NET_KEY_COUNT preference. awardKey is the entry point: it caps
 * credits at the holdable maximum, rejects changes that are zero or would make the balance
 * negative, and inserts a row carrying the new absolute balance. Only after a successful insert
 * does it notify, sync to the server and store the new balance. fromCursor and getValues map
 * between a row and an object, with syncStatus kept in the column mSyncStatus; onCreate and
 * onUpgrade create the table.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAKeysUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UserKeysDB implements Parcelable {

    /**
     * Milliseconds from System.currentTimeMillis, taken when the key is awarded.
     */
    public long createdAt;
    public String earnedVia;
    public String syncStatus;
    public String keyType;
    public int keyCount;
    /**
     * Balance after this row's change, not the change itself, which is keyCount.
     */
    public int netKeyCount;
    public String stringIdentifier;

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    public UserKeysDB(Parcel in) {
        createdAt = in.readLong();
        earnedVia = in.readString();
        syncStatus = in.readString();
        keyType = in.readString();
        keyCount = in.readInt();
        netKeyCount = in.readInt();
        stringIdentifier = in.readString();
    }

    public UserKeysDB() {
    }

    /**
     * Reads the row the cursor is positioned on; moving and closing the cursor are left to the
     * caller. Column names match those written by getValues.
     */
    public static UserKeysDB fromCursor(Cursor cursor) {
        UserKeysDB userKeysDB = new UserKeysDB();

        userKeysDB.createdAt = cursor.getLong(cursor.getColumnIndex("createdAt"));
        userKeysDB.earnedVia = cursor.getString(cursor.getColumnIndex("earnedVia"));
        userKeysDB.syncStatus = cursor.getString(cursor.getColumnIndex("mSyncStatus"));
        userKeysDB.keyType = cursor.getString(cursor.getColumnIndex("keyType"));
        userKeysDB.keyCount = cursor.getInt(cursor.getColumnIndex("keyCount"));
        userKeysDB.netKeyCount = cursor.getInt(cursor.getColumnIndex("netKeyCount"));
        userKeysDB.stringIdentifier = cursor.getString(cursor.getColumnIndex("stringIdentifier"));

        return userKeysDB;
    }


    /**
     * Balance as stored by the last successful awardKey, or 0 if none has run.
     */
    public static int getNetKeyCount() {
        CAApplication caApplication = CAApplication.getApplication();
        return  Preferences.get(caApplication,"NET_KEY_COUNT",0);
    }

    /**
     * Returns the new row id, or -1 when nothing was recorded. keyCount is added to the balance as
     * given, so a decrease has to arrive as a negative number.
     */
    public static long awardKey(String type, int keyCount, String keyType, String stringIdentifier) {
        CAApplication caApplication = CAApplication.getApplication();
        // Pro users are never debited: the call returns -1 before touching the balance or the
        // table.
        if (keyType == CAKeysUtility.DEBIT && Preferences.get(caApplication, "IS_PRO_USER", false)) {
            return -1;
        }
        // Stays -1 on the debit path. It is only used by the credit notification, where it has
        // been set.
        int maxKeys = -1;
        try {
            // Get user's current key count
            int currentNetKeyCount = Preferences.get(caApplication, "NET_KEY_COUNT", 0);
            // If it is Credit Data, then calculate net key count according to max capacity
            if (keyType == CAKeysUtility.CREDIT) {
                maxKeys = CAKeysUtility.getMaxHoldableKeys(caApplication);
                // For example, with max 5, balance 3 and a credit of 4, keysLeft is 2, so only 2
                // keys are recorded and the balance becomes 5. At full capacity keysLeft is 0,
                // which the next check turns into a -1 return.
                int keysLeft = maxKeys - currentNetKeyCount;
                if (keyCount > keysLeft)
                    keyCount = keysLeft;
            }

            // Rejects a no-op and any change that would push the balance below zero, for example a
            // balance of 1 with keyCount -2.
            if(keyCount == 0 || keyCount + currentNetKeyCount <0)
                return -1;
            Log.d("REPlenishKeysLogic", "Inside awardkeys " + keyType);
            if (keyType == CAKeysUtility.DEBIT) {
                // Runs before the insert, so the schedule is updated even if the insert then
                // fails.
                CAKeysUtility.replenishKeySchedule(caApplication);
            }

            int netKeyCount = currentNetKeyCount + keyCount;

            UserKeysDB userKeysDB = new UserKeysDB();
            userKeysDB.createdAt = System.currentTimeMillis();
            userKeysDB.earnedVia = type;
            userKeysDB.syncStatus = "NOT_SYNCED";
            userKeysDB.keyType = keyType;
            userKeysDB.keyCount = keyCount;
            userKeysDB.netKeyCount = netKeyCount; // Absolute key count after this transaction
            userKeysDB.stringIdentifier = stringIdentifier;

            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);
            SQLiteDatabase database = databaseInterface.getWritableDatabase();
            // CONFLICT_IGNORE makes a rejected row return -1 instead of throwing, which skips the
            // block below.
            long dbId = database.insertWithOnConflict("UserKeys_Table", null, userKeysDB.getValues(), SQLiteDatabase.CONFLICT_IGNORE);

            if (dbId > 0) {// If returns greater than 0, then data is properly inserted
                // Credits whose type equals type_one_time are recorded without a notification.
                if(keyType == CAKeysUtility.CREDIT && !type.equals(CAKeysUtility.type_one_time)){
                    CAKeysUtility.showKeyREplenishNotification(caApplication, netKeyCount, maxKeys);
                }

                // The balance preference is written last. If sync or the notification throws, the
                // row stays inserted, NET_KEY_COUNT keeps the old balance, and the catch returns
                // -1.
                CAKeysUtility.syncKeysToServer(caApplication, userKeysDB);
                // Set new net key count
                Preferences.put(caApplication,"NET_KEY_COUNT",netKeyCount);
            }
            return dbId;
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

        return -1;
    }

    /**
     * Logs the row count and then each row, newest first by _id; returns nothing.
     */
    public static void getAllKeysData() {
        try {
            CAApplication caApplication = CAApplication.getApplication();
            DatabaseInterface databaseInterface = new DatabaseInterface(caApplication);
            SQLiteDatabase database = databaseInterface.getReadableDatabase();
            Cursor cursor = database.query("UserKeys_Table", null, null, null, null, null, "_id DESC");
            Log.d("NewFeatureKey", "Inside  getAll cursor " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    UserKeysDB userKeysDB = UserKeysDB.fromCursor(cursor);
                    Log.d("NewFeatureKey", "Inside  getAll " + userKeysDB.toString());
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }


    /**
     * Leaves out _id, so SQLite assigns it as the INTEGER PRIMARY KEY.
     */
    public ContentValues getValues() {
        ContentValues cv = new ContentValues();
        cv.put("createdAt", createdAt);
        cv.put("earnedVia", earnedVia);
        cv.put("mSyncStatus", syncStatus);
        cv.put("keyType", keyType);
        cv.put("keyCount", keyCount);
        cv.put("netKeyCount", netKeyCount);
        cv.put("stringIdentifier", stringIdentifier);
        return cv;
    }

    @Override
    public String toString() {
        // Uses the column name mSyncStatus as the JSON key for syncStatus; a null string field
        // drops out of the output.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createdAt", createdAt);
            jsonObject.put("earnedVia", earnedVia);
            jsonObject.put("mSyncStatus", syncStatus);
            jsonObject.put("keyType", keyType);
            jsonObject.put("keyCount", keyCount);
            jsonObject.put("netKeyCount", netKeyCount);
            jsonObject.put("stringIdentifier", stringIdentifier);
        } catch (JSONException e) {
            if(CAUtility.isDebugModeOn){
                CAUtility.printStackTrace(e);
            }
        }
        return jsonObject.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: long, three strings, two ints, string.
        dest.writeLong(createdAt);
        dest.writeString(earnedVia);
        dest.writeString(syncStatus);
        dest.writeString(keyType);
        dest.writeInt(keyCount);
        dest.writeInt(netKeyCount);
        dest.writeString(stringIdentifier);
    }

    public static final Creator<UserKeysDB> CREATOR = new Creator<UserKeysDB>() {
        @Override
        public UserKeysDB createFromParcel(Parcel in) {
            return new UserKeysDB(in);
        }

        @Override
        public UserKeysDB[] newArray(int size) {
            return new UserKeysDB[size];
        }
    };


    public static void onCreate(SQLiteDatabase db) {
        // Column names must match getValues and fromCursor. _id INTEGER PRIMARY KEY aliases the
        // rowid that insertWithOnConflict returns to awardKey.
        String CREATE_TABLE_QUERY = "CREATE TABLE UserKeys_Table(_id INTEGER PRIMARY KEY," + "createdAt LONG," + "earnedVia TEXT, " + "mSyncStatus TEXT," + "keyType TEXT," +
                "keyCount INTEGER," + "netKeyCount INTEGER," + "stringIdentifier TEXT" + ")";
        db.execSQL(CREATE_TABLE_QUERY);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Only databases at version 93 or older get the table created here. CREATE TABLE has no IF
        // NOT EXISTS, so it throws if the table already exists.
        if (oldVersion <= 93) {
            onCreate(database);
        }

    }
}
