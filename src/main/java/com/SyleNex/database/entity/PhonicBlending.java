/*
 * Maps rows of PhonicBlendingTable, keyed by the pair of id and language, to and from JSON,
 * ContentValues and Parcels. The static readers open the writable database through CommonHelpers
 * and run one query inside a transaction. They end that transaction before walking the cursor,
 * parsing the stored data column as a JSON object and adding the isoffline and isCustom flags to
 * it. saveConversation writes an instance's public fields as one row, updating when the key
 * already exists and inserting otherwise. The fields match the table columns one to one, and
 * getValues, toString and the Parcel round trip all use the same field order.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class PhonicBlending implements Parcelable {
    /**
     * Stored in the id column; together with language it forms the primary key.
     */
    public int convId;
    /**
     * JSON object text kept in the data column; the readers parse it with new JSONObject.
     */
    public String convData;
    /**
     * The listing readers only return rows where this is 1.
     */
    public int showInList;
    /**
     * shouldRecordConversation reports 1 only when this is exactly 1, and 0 for any other value.
     */
    public int shouldRecord;
    public int isOffline;
    public int isCustomConversation;
    public String language;
    public int org;

    public PhonicBlending() {

    }

    /**
     * Because the primary key is composite, the same id can be stored once per language.
     */
    public static void onCreate(SQLiteDatabase db) {
        String PHONIC_BLENDING_TABLE_CREATE = "CREATE TABLE " + "PhonicBlendingTable" + "(" +
                "id" + " INTEGER" + "," +
                "data" + " TEXT" + "," +
                "show_in_list" + " INTEGER" + "," +
                "isoffline" + " INTEGER" + "," +
                "isCustom" + " INTEGER" + "," +
                "language" + " TEXT" + "," +
                "should_record" + " INTEGER" + "," +
                "organization" + " INTEGER" +
                "," +
                "PRIMARY KEY(" + "id" + "," + "language" + ")" +
                ")";

        db.execSQL(PHONIC_BLENDING_TABLE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases at version 15 or older get the table here, with the same statement as
        // onCreate, so both paths give the same schema and must be edited together. The statement
        // has no IF NOT EXISTS clause, so execSQL throws if the table already exists.
        if (oldVersion <= 15) {
            String PHONIC_BLENDING_TABLE_CREATE = "CREATE TABLE " + "PhonicBlendingTable" + "(" +
                    "id" + " INTEGER" + "," +
                    "data" + " TEXT" + "," +
                    "show_in_list" + " INTEGER" + "," +
                    "isoffline" + " INTEGER" + "," +
                    "isCustom" + " INTEGER" + "," +
                    "language" + " TEXT" + "," +
                    "should_record" + " INTEGER" + "," +
                    "organization" + " INTEGER" +
                    "," +
                    "PRIMARY KEY(" + "id" + "," + "language" + ")" +
                    ")";

            db.execSQL(PHONIC_BLENDING_TABLE_CREATE);
        }
    }

    /**
     * Returns the stored JSON with "offline" as a boolean and "isCustom" as an int. If no row
     * matches, the query fails or the data text does not parse, the empty object from the first
     * line is returned. The other readers use "isOffline" as an int instead, so callers must read
     * the key that matches the method.
     */
    public static JSONObject getConversationById(int convId, String language) {
        JSONObject conversation = new JSONObject();
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        Cursor cursor = null;

        // Argument order follows the placeholders in the selection: language first, then id.
        String[] notificationFields = {language, String.valueOf(convId)};
        db.beginTransaction();
        try {
            cursor = db.query("PhonicBlendingTable",
                    null,
                    "language" + "=?" + " and " +
                            "id" + "=?",
                    notificationFields,
                    null,
                    null,
                    null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // The cursor is null if the query threw, and moveToFirst is false on zero rows; the
        // composite key allows at most one match, so only the first row is read.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                String notificationJSONString = cursor.getString(cursor.getColumnIndex("data"));
                int isOffline = cursor.getInt(cursor.getColumnIndex("isoffline"));
                int isCustom = cursor.getInt(cursor.getColumnIndex("isCustom"));


                conversation = new JSONObject(notificationJSONString);
                // An isoffline of 1 becomes true; 0 or any other value becomes false.
                conversation.put("offline", isOffline == 1 ? true : false);
                conversation.put("isCustom", isCustom);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return conversation;
    }

    /**
     * convId is matched against the id column, and only rows with show_in_list = 1 are
     * returned. Gives an empty object on no match or failure.
     */
    public static JSONObject getListedConversationById(int convId, String language) {
        JSONObject conversation = new JSONObject();
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        Cursor cursor = null;

        // The "1" binds show_in_list; SQLite applies the INTEGER column affinity to the bound
        // text, so it compares equal to stored 1.
        String[] notificationFields = {"1", language, String.valueOf(convId)};
        db.beginTransaction();
        try {
            cursor = db.query("PhonicBlendingTable",
                    null,
                    "show_in_list" + "=?" + " and " +
                            "language" + "=?" + " and " +
                            "id" + "=?",
                    notificationFields,
                    null,
                    null,
                    null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        if (cursor != null && cursor.moveToFirst()) {
            try {
                String notificationJSONString = cursor.getString(cursor.getColumnIndex("data"));
                int isOffline = cursor.getInt(cursor.getColumnIndex("isoffline"));
                int isCustom = cursor.getInt(cursor.getColumnIndex("isCustom"));


                conversation = new JSONObject(notificationJSONString);
                // Unlike getConversationById, the raw int goes under "isOffline".
                conversation.put("isOffline", isOffline);
                conversation.put("isCustom", isCustom);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return conversation;
    }

    /**
     * Returns every listed row for one language, one array element per row. No orderBy is given,
     * so element order is whatever SQLite returns.
     */
    public static JSONArray getConversationToBeAddedToList(String language) {
        JSONArray promotionsArray = new JSONArray();
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        Cursor cursor = null;

        String[] notificationFields = {"1", language};
        db.beginTransaction();
        try {
            cursor = db.query("PhonicBlendingTable",
                    null,
                    "show_in_list" + "=?" + " and " +
                            "language" + "=?",
                    notificationFields,
                    null,
                    null,
                    null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                JSONObject promotion = new JSONObject();
                try {
                    String notificationJSONString = cursor.getString(cursor.getColumnIndex("data"));
                    int isOffline = cursor.getInt(cursor.getColumnIndex("isoffline"));
                    int isCustom = cursor.getInt(cursor.getColumnIndex("isCustom"));


                    promotion = new JSONObject(notificationJSONString);
                    promotion.put("isOffline", isOffline);
                    promotion.put("isCustom", isCustom);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The put sits outside the try, so a row whose data fails to parse still adds an
                // empty object and the array length equals the matched row count.
                promotionsArray.put(promotion);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return promotionsArray;
    }

    /**
     * Matches on id alone, across every language, so several rows can match. Each row with a Title
     * overwrites the previous one, so the last such row in cursor order wins. If there is no row
     * or no Title, the result is "Conversation". A null db falls back to the shared writable
     * database.
     */
    public static String getCustomConversationTitleOfIdFromTable(int id, SQLiteDatabase db) {
        String customConversationName = "Conversation";
        if (db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        try {
            db.beginTransaction();
            String[] dbField = new String[]{String.valueOf(id)};
            Cursor customCursor = db.query("PhonicBlendingTable",
                    null,
                    "id" + "=?",
                    dbField,
                    null,
                    null,
                    null);
            if (customCursor.moveToFirst()) {
                do {
                    try {
                        String notificationJSONString = customCursor.getString(customCursor.getColumnIndex("data"));
                        JSONObject json = new JSONObject(notificationJSONString);
                        if (json.has("Title"))
                            customConversationName = json.getString("Title");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (customCursor.moveToNext());
            }
            // The cursor is closed before the transaction is marked successful; an SQLException
            // from the query skips to the catch, and finally still ends the transaction.
            customCursor.close();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return customConversationName;
    }

    /**
     * Save method to save the values of the object to DB
     */
    public static void saveConversation(PhonicBlending notification) {
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());

        try {
            // The existence check and the following write run in one non-exclusive transaction so
            // they commit together.
            db.beginTransactionNonExclusive();
            ContentValues values = new ContentValues();
            values.put("id", notification.convId);
            values.put("data", notification.convData);
            values.put("show_in_list", notification.showInList);
            values.put("should_record", notification.shouldRecord);
            values.put("isoffline", notification.isOffline);
            values.put("isCustom", notification.isCustomConversation);
            values.put("language", notification.language);
            values.put("organization", notification.org);

            // This lookup on the composite key decides between update and insert.
            Cursor cursorOfTable = db.query("PhonicBlendingTable", null,
                    "id" + "=?" + " and " + "language" + "=?",
                    new String[]{String.valueOf(notification.convId), notification.language}, null, null, null);

            if (cursorOfTable.moveToFirst()) {
                cursorOfTable.close();
                // Every column is rewritten, including id and language with their unchanged
                // values; updateCount is the number of rows changed, at most 1 here.
                long updateCount = db.update("PhonicBlendingTable",
                        values,
                        "id" + "=?" + " and " + "language" + "=?",
                        new String[]{String.valueOf(notification.convId), notification.language});

                Log.d("CConvList", "inside 1 " + notification.convId + " 1: " + updateCount);
            } else {
                cursorOfTable.close();
                // With CONFLICT_IGNORE, a clash on the key returns -1 instead of throwing;
                // otherwise the new row id is returned and logged.
                long convWriteValue = db.insertWithOnConflict("PhonicBlendingTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                Log.d("CConvList", "inside 2; " + notification.convId + " 2: " + convWriteValue);
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns -1 when no row has this id, else 1 or 0 taken from should_record. As with the title
     * lookup, language is ignored and the last matching row decides: rows en=1 then hi=0 give 0 in
     * that cursor order. Exceptions are logged and the value computed so far is returned.
     */
    public static int shouldRecordConversation(int id, SQLiteDatabase db) {
        int recordConversation = -1;
        if (db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        try {
            db.beginTransaction();
            String[] dbField = new String[]{String.valueOf(id)};
            Cursor customCursor = db.query("PhonicBlendingTable",
                    null,
                    "id" + "=?",
                    dbField,
                    null,
                    null,
                    null);
            if (customCursor.moveToFirst()) {
                do {
                    int recordInt = customCursor.getInt(customCursor.getColumnIndex("should_record"));
                    // Any should_record other than exactly 1, such as 2, yields 0.
                    if (recordInt == 1)
                        recordConversation = 1;
                    else
                        recordConversation = 0;
                } while (customCursor.moveToNext());
            }
            customCursor.close();
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        Log.d("DevCustomConvNew", "result is " + recordConversation);
        return recordConversation;
    }

    /**
     * Uses the same column keys as saveConversation, so the result can be passed straight to
     * insert or update.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put("id", convId);
        values.put("data", convData);
        values.put("show_in_list", showInList);
        values.put("should_record", shouldRecord);
        values.put("isoffline", isOffline);
        values.put("isCustom", isCustomConversation);
        values.put("language", language);
        values.put("organization", org);

        return values;
    }

    @Override
    public String toString() {
        // Keys are the column names; convData goes in as a string, not a nested object.
        JSONObject json = new JSONObject();
        try {
            json.put("id", convId);
            json.put("data", convData);
            json.put("show_in_list", showInList);
            json.put("should_record", shouldRecord);
            json.put("isoffline", isOffline);
            json.put("isCustom", isCustomConversation);
            json.put("language", language);
            json.put("organization", org);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor exactly; a new field has
        // to be added to both at the same position.
        dest.writeInt(convId);
        dest.writeString(convData);
        dest.writeInt(showInList);
        dest.writeInt(shouldRecord);
        dest.writeInt(isOffline);
        dest.writeInt(isCustomConversation);
        dest.writeString(language);
        dest.writeInt(org);
    }

    /**
     * Android requires this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<PhonicBlending> CREATOR = new Creator<PhonicBlending>() {
        @Override
        public PhonicBlending createFromParcel(Parcel in) {
            return new PhonicBlending(in);
        }

        @Override
        public PhonicBlending[] newArray(int size) {
            return new PhonicBlending[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel wrote them; a mismatch would shift every
     * later value.
     */
    public PhonicBlending(Parcel in) {
        convId = in.readInt();
        convData = in.readString();
        showInList = in.readInt();
        shouldRecord = in.readInt();
        isOffline = in.readInt();
        isCustomConversation = in.readInt();
        language = in.readString();
        org = in.readInt();
    }
}
