/*
 * Maps rows of ConversationTable, keyed by id together with language, to and from this entity and
 * to JSON. The static readers query rows, parse the stored data column as a JSON object and add
 * the offline and custom flags to it. A JSON reader returns an empty object when nothing matches
 * or the stored data fails to parse. saveConversation writes an instance back by updating the row
 * with the same id and language, or by inserting a new one. onCreate and onUpgrade define the
 * table, and the Parcelable members carry an instance between components with its fields in a
 * fixed order.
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

/**
 * Entity of a conversation stored in the ConversationTable.
 */
public class Conversation implements Parcelable {
    /**
     * Stored in the id column; together with language it forms the table's primary key.
     */
    public int              convId;
    /**
     * Raw JSON text stored in the data column; the readers parse it, and
     * getCustomConversationTitleOfIdFromTable reads its Title key.
     */
    public String           convData;
    /**
     * Stored in show_in_list; the list readers only match rows where it equals 1.
     */
    public int              showInList;
    /**
     * Stored in isoffline as an int; getConversationById turns a stored 1 into true.
     */
    public int              isOffline;
    public int              org;
    public String           language;
    public int              isCustomConversation;
    /**
     * Stored in should_record; shouldRecordConversation maps a stored 1 to 1 and any other value
     * to 0.
     */
    public int              shouldRecord;

    /**
     * Fields start at 0 or null, so callers fill them before saveConversation or getValues.
     */
    public Conversation() {
    }

    /**
     * Gets the conversation with the given id and language as json
     * 
     * @return JSONObject
     */
    public static JSONObject getConversationById(int id, String language) {
        // Returned unchanged, and so empty, when no row matches or the query or parsing fails.
        JSONObject result = new JSONObject();

        Cursor cursor = null;
        SQLiteDatabase database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        // The order must match the placeholders: language first, then id.
        String[] values = { language,String.valueOf(id) };

        database.beginTransaction();
        try {
            cursor = database.query("ConversationTable", null, "language=? and "
                    + "id" + "=?", values, null, null, null);

            database.setTransactionSuccessful();

        } catch (Exception e) {
            // A failed query leaves cursor null, so the method falls through and returns the empty
            // object; the stack trace is printed only in debug mode.
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        } finally {
            // endTransaction runs whether or not the query threw; the cursor is read afterwards,
            // outside the transaction.
            database.endTransaction();
        }

        // if a row was found for the conversation
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // Only the first row is read. Because (id, language) is the primary key, at most
                // one row can match.
                String date = cursor.getString(cursor.getColumnIndex("data"));
                int isOffline = cursor.getInt(cursor.getColumnIndex("isoffline"));
                int isCustomConv = cursor.getInt(cursor.getColumnIndex("isCustom"));

                // The stored data becomes the base object. For example, data {"Title":"X"} with
                // isoffline 1 and isCustom 0 gives {"Title":"X","offline":true,"isCustom":0}.
                result = new JSONObject(date);
                // This reader stores the flag under offline as a boolean, and only a stored 1
                // gives true; the list readers use isOffline with the raw int instead.
                result.put("offline", isOffline == 1);
                result.put("isCustom", isCustomConv);

            } catch (JSONException e) {
                // result is reassigned only when parsing succeeds, so a parse failure keeps the
                // empty object created at the start.
                e.printStackTrace();
            }
        }

        // Closed on every path that produced a cursor, including when no row matched.
        if(cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Gets the listed conversation with the given level number and language as json
     *
     * @return JSONObject
     */
    public static JSONObject getConversationByLevelNumber(int levelNumber, String language) {
        JSONObject result = new JSONObject();

        Cursor cursor = null;
        SQLiteDatabase database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        // Values bind in placeholder order: show_in_list must be 1, then the language, then the
        // level number, which is matched against the id column.
        String[] values = { "" + 1,language,String.valueOf(levelNumber) };

        database.beginTransaction();
        try {
            cursor = database.query("ConversationTable", null, "show_in_list" + "=? and language=? and " + "id" + "=?", values, null, null, null);

            database.setTransactionSuccessful();

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        } finally {
            database.endTransaction();
        }

        // if a row was found for the conversation
        if (cursor != null && cursor.moveToFirst()) {
            try {
                String date = cursor.getString(cursor.getColumnIndex("data"));
                int isOffline = cursor.getInt(cursor.getColumnIndex("isoffline"));
                int isCustomConv = cursor.getInt(cursor.getColumnIndex("isCustom"));

                result = new JSONObject(date);
                // Here the offline flag keeps its stored int form under isOffline, for example 1
                // rather than true.
                result.put("isOffline", isOffline);
                result.put("isCustom", isCustomConv);

            } catch (JSONException e) {
                // A parse failure returns the empty object created at the start.
                e.printStackTrace();
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Gets all conversations of the language that are shown in the list
     * 
     * @return JSONArray
     */
    public static JSONArray getConversationToBeAddedToList(String language) {

        // Stays empty when no listed row exists for the language or when the query fails.
        JSONArray result = new JSONArray();

        Cursor cursor = null;
        SQLiteDatabase database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        // Binds show_in_list to 1 along with the language, so unlisted rows are skipped.
        String[] values = { "" + 1,language };

        database.beginTransaction();
        try {
            // No ordering is given, so the array follows whatever row order SQLite returns.
            cursor = database.query("ConversationTable", null, "show_in_list" + "=? and language=?", values, null, null, null);

            database.setTransactionSuccessful();

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        } finally {
            database.endTransaction();
        }

        // if rows were found for the language
        if (cursor != null && cursor.moveToFirst()) {
            // A do-while is used because moveToFirst has already confirmed at least one row.
            do {
                // an empty object is added when the stored data cannot be parsed
                JSONObject conversation = new JSONObject();
                try {
                    String date = cursor.getString(cursor.getColumnIndex("data"));
                    int isOffline = cursor.getInt(cursor.getColumnIndex("isoffline"));
                    int isCustomConv = cursor.getInt(cursor.getColumnIndex("isCustom"));

                    conversation = new JSONObject(date);
                    conversation.put("isOffline", isOffline);
                    conversation.put("isCustom", isCustomConv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each row adds exactly one element, so the array length equals the matched row
                // count even when some data fails to parse.
                result.put(conversation);
            } while (cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns the Title from the data JSON of a row with this id in any language. A null database
     * is replaced by one obtained from CommonHelpers.
     */
    public static String getCustomConversationTitleOfIdFromTable(int convId, SQLiteDatabase database) {
        Cursor cursor = null;
        if(database == null) {
            database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        // This default is kept when no row matches, when the data lacks a Title or when every
        // parse fails.
        String title = "Conversation";
        String[] values = {String.valueOf(convId)};
        try {
            database.beginTransaction();
            // Only id is matched, so one row per language can come back.
            cursor = database.query("ConversationTable", null,
                    "id" + "=?"
                    , values, null, null, null);

            if (cursor.moveToFirst()) {
                // With several languages, each row that has a Title overwrites the previous value,
                // so the last row read decides.
                do {
                    try {
                        String data = cursor.getString(cursor.getColumnIndex("data"));
                        JSONObject json = new JSONObject(data);
                        if(json.has("Title")) {
                            title = json.getString("Title");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();


            database.setTransactionSuccessful();
        } catch (SQLException e) {
            // Only SQLException is caught here; the title found so far is still returned.
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return title;
    }

    /**
     * The composite primary key on (id, language) lets the same id exist once per language.
     */
    public static void onCreate(SQLiteDatabase db) {
        // Create the conversation table.
        String createTableQuery = "CREATE TABLE " + "ConversationTable" + "(" //
                +  "id" + " INTEGER,"//
                +  "data" + " TEXT,"//
                +  "show_in_list" + " INTEGER,"//
                +  "isoffline" + " INTEGER,"//
                +  "isCustom" + " INTEGER,"//
                +  "language" + " TEXT,"//
                +  "should_record" + " INTEGER,"//
                +  "organization" + " INTEGER,"//
                + "PRIMARY KEY(" + "id" + "," + "language" + ")"
                + ")";
        db.execSQL(createTableQuery);
    }

    /**
     * Creates the conversation table when upgrading from version 13 or older.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For oldVersion 14 or higher nothing runs; for example, an upgrade from 14 to 15 leaves
        // the table as it is.
        if(oldVersion <= 13) {
            String createTableQuery = "CREATE TABLE " + "ConversationTable" + "(" //
                    +  "id" + " INTEGER,"//
                    +  "data" + " TEXT,"//
                    +  "show_in_list" + " INTEGER,"//
                    +  "isoffline" + " INTEGER,"//
                    +  "isCustom" + " INTEGER,"//
                    +  "language" + " TEXT,"//
                    +  "should_record" + " INTEGER,"//
                    +  "organization" + " INTEGER,"//
                    + "PRIMARY KEY(" + "id" + "," + "language" + ")"
                    + ")";
            db.execSQL(createTableQuery);
        }
    }
    /** Inserts the conversation in DB, or updates it if a row with the same id and language exists. */
    public static void saveConversation(Conversation conversation) {
        SQLiteDatabase database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());

        try {
            // The existence check and the write share one transaction, so they commit or roll back
            // together.
            database.beginTransactionNonExclusive();
            // Initialize all the values to be inserted or updated.
            ContentValues values = new ContentValues();
            // Same columns and names as getValues.
            values.put("id", conversation.convId);
            values.put("data", conversation.convData);
            values.put("show_in_list", conversation.showInList);
            values.put("should_record", conversation.shouldRecord);
            values.put("isoffline", conversation.isOffline);
            values.put("isCustom", conversation.isCustomConversation);
            values.put("language", conversation.language);
            values.put("organization", conversation.org);

            // Existence is checked by (id, language), matching the primary key, so rows of
            // other languages are left untouched.
            Cursor cursor = database.query("ConversationTable", null, "id" + "=? and language=?", new String[] { String.valueOf(conversation.convId), conversation.language },
                    null, null, null);

            // If a conversation with the same ID is already present, then update it.
            // Else, insert a new row.
            if (cursor.moveToFirst()) {
                cursor.close();
                // The update matches the same (id, language) pair, so at most one row changes;
                // rows holds that count.
                long rows = database.update("ConversationTable", values, "id" + "=? and language=?", new String[] { String.valueOf(conversation.convId), conversation.language });
                Log.d("CConvList", "inside 1 " + conversation.convId + " 1: " + rows);
            } else {
                cursor.close();
                // With CONFLICT_IGNORE, a clashing insert returns -1 instead of throwing, and the
                // log line records that value.
                long rows = database.insertWithOnConflict("ConversationTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("CConvList", "inside 2; " + conversation.convId + " 2: " + rows);
            }

            // Reached only if neither branch threw; otherwise endTransaction rolls the write back.
            database.setTransactionSuccessful();
        } catch (SQLException exception) {
            // Only SQLException is caught; other exceptions still end the transaction through
            // finally and then propagate.
            exception.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns 1 when should_record is 1, 0 for any other stored value, and -1 when no row has this
     * id or the query fails. Rows of every language are read and the last one decides, so rows
     * holding 1 then 0 give 0.
     */
    public static int shouldRecordConversation(int convId, SQLiteDatabase database) {
        Cursor cursor = null;
        if(database == null) {
            database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }

        int shouldRecordStatus = -1;
        try {
            database.beginTransaction();
            cursor = database.query("ConversationTable", null, "id" + "=?", new String[]{String.valueOf(convId)}, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    int shouldRecord = cursor.getInt(cursor.getColumnIndex("should_record"));
                    if(shouldRecord == 1) {
                        shouldRecordStatus = 1;
                    } else {
                        shouldRecordStatus = 0;
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
            database.setTransactionSuccessful();

        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        Log.d("JaneCustomConvNew", "result is " + shouldRecordStatus);
        return shouldRecordStatus;
    }

    /** Returns ContentValues for the entity object */
    public ContentValues getValues() {
        // Keys must match the column names in the CREATE TABLE statement in onCreate.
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
        // Serialises under column names rather than field names; for example, org appears as
        // organization.
        JSONObject result = new JSONObject();
        try {
            result.put("id", convId);
            result.put("data", convData);
            result.put("show_in_list", showInList);
            result.put("should_record", shouldRecord);
            result.put("isoffline", isOffline);
            result.put("isCustom", isCustomConversation);
            result.put("language", language);
            result.put("organization", org);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        // If a put throws, the keys added before the failure are still returned.
        return result.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in the Parcel constructor exactly; swapping
        // two int writes would silently swap their values.
        out.writeInt(convId);
        out.writeString(convData);
        out.writeInt(showInList);
        out.writeInt(shouldRecord);
        out.writeInt(isOffline);
        out.writeInt(isCustomConversation);
        out.writeString(language);
        out.writeInt(org);
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them.
     */
    public Conversation(Parcel in) {
        this.convId = in.readInt();
        this.convData = in.readString();
        this.showInList = in.readInt();
        this.shouldRecord = in.readInt();
        this.isOffline = in.readInt();
        this.isCustomConversation = in.readInt();
        this.language = in.readString();
        this.org = in.readInt();
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel, as the Parcelable contract
     * requires.
     */
    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
