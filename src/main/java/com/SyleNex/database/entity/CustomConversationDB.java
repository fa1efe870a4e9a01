/*
 * Stores custom conversations in a SQLite table with one row per conversation id, holding a JSON
 * text blob and two integer flags, and reads them back in JSON form. Each query and save method
 * accepts a database handle or null; on null it gets a writable handle from the application. It
 * then runs its work between beginTransaction and an endTransaction in finally. Reads return a
 * JSON object, a title string, a JSON array of listed conversations or a -1/0/1 record flag, and
 * saving updates an existing id or inserts a new one. SQL and JSON errors are printed and
 * swallowed, so callers receive default values instead of exceptions.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.SyleNex.common.CAApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class CustomConversationDB  {

    /**
     * Primary key of the row, and the value the read methods are looked up by.
     */
    public int convId;
    /**
     * JSON text; the title and list readers parse it, and the complete-data reader returns it
     * unparsed.
     */
    public String convData;
    /**
     * Rows with exactly 1 here are the only ones getCustomConversationToBeAddedToList returns.
     */
    public int showInList;
    /**
     * shouldRecordConversation reports 1 only when this holds exactly 1.
     */
    public int shouldRecord;

    public CustomConversationDB() {
    }

    public static void onCreate(SQLiteDatabase db) {
        // conv_Id is an INTEGER PRIMARY KEY, so each id matches at most one row and the per-id
        // loops below run once at most.
        db.execSQL("CREATE TABLE CustomConversationTable(conv_Id INTEGER PRIMARY KEY,conv_Data TEXT,show_in_list INTEGER,should_record INTEGER)");
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only upgrades that start from version 17 or lower create the table; for any later old
        // version the schema is left as it is.
        if (oldVersion <= 17) {
            onCreate(db);
        }
    }

    // showOnList is stored in showInList
    public CustomConversationDB(int convId, String convData, int showOnList, int shouldRecord) {
        this.convId = convId;
        this.convData = convData;
        this.showInList = showOnList;
        this.shouldRecord = shouldRecord;
    }

    /**
     * Copies the matching row's four columns into a new object under the keys converId,
     * converData, showList and shouldRec. With no matching row, or on an SQL error, the returned
     * object is empty.
     */
    public static JSONObject getCustomConversationCompleteDataOfIdFromTable(int levelId, SQLiteDatabase writableDatabase) {
        JSONObject customHWActData = new JSONObject();

        if (writableDatabase == null) writableDatabase = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());

        try
        {
            // The finally block ends the transaction on every path; without
            // setTransactionSuccessful having been reached, the transaction is rolled back.
            writableDatabase.beginTransaction();
            Cursor cursor = writableDatabase.query("CustomConversationTable",null,"conv_Id=?",new String[]{String.valueOf(levelId)},null,null,null);
            if (cursor.moveToFirst()) {
                do
                {
                    try {
                        customHWActData.put("converId",cursor.getInt(cursor.getColumnIndex("conv_Id")));
                        String chData = cursor.getString(cursor.getColumnIndex("conv_Data"));
                        Log.d("ConversationCustomHW","data is "+chData);
                        // Stored as the raw string, not parsed, so callers get JSON text inside a
                        // string value.
                        customHWActData.put("converData",chData);
                        customHWActData.put("showList",cursor.getInt(cursor.getColumnIndex("show_in_list")));
                        customHWActData.put("shouldRec",cursor.getInt(cursor.getColumnIndex("should_record")));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
            cursor.close();
            writableDatabase.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            writableDatabase.endTransaction();
        }


        return customHWActData;
    }

    /**
     * Returns the Title field of the stored JSON. The default "Conversation" is kept when no row
     * matches, when conv_Data does not parse or when it has no Title. For example,
     * {"Title":"Greetings"} gives "Greetings" and {"Topic":"x"} gives "Conversation".
     */
    public static String getCustomConversationTitleOfIdFromTable(int levelId, SQLiteDatabase writableDatabase) {
        String title = "Conversation";
        if (writableDatabase == null) writableDatabase = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());

        try
        {
            writableDatabase.beginTransaction();
            Cursor cursor = writableDatabase.query("CustomConversationTable",null,"conv_Id=?",new String[]{String.valueOf(levelId)},null,null,null);
            if (cursor.moveToFirst()) {
                do
                {
                    try {
                        String chData = cursor.getString(cursor.getColumnIndex("conv_Data"));
                        JSONObject convJson = new JSONObject(chData);
                        if (convJson.has("Title")) {
                            title = convJson.getString("Title");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
            cursor.close();
            writableDatabase.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            writableDatabase.endTransaction();
        }


        return title;
    }

    /**
     * Builds an array from every row whose show_in_list is 1. Each entry is the parsed conv_Data
     * with a Level key set to the row's conv_Id, so id 5 holding {"Title":"A"} becomes
     * {"Title":"A","Level":5}.
     */
    public static JSONArray getCustomConversationToBeAddedToList(SQLiteDatabase writableDatabse) {
        JSONArray jsonArray = new JSONArray();
        JSONObject customHWActData = null;

        if (writableDatabse == null) writableDatabse = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());

        try
        {
            writableDatabse.beginTransaction();
            Cursor cursor = writableDatabse.query("CustomConversationTable",null,"show_in_list=?",new String[]{String.valueOf(1)},null,null,null);
            if (cursor.moveToFirst()) {
                do
                {
                    // Reset for each row, so a row whose conv_Data fails to parse still adds an
                    // empty object and the array keeps one entry per listed row.
                    customHWActData = new JSONObject();
                    try {
                        String chData = cursor.getString(cursor.getColumnIndex("conv_Data"));
                        JSONObject convJson = new JSONObject(chData);
                        // Points at the parsed object before Level is put, so the put on the next
                        // line changes the same object that is added to the array.
                        customHWActData = convJson;
                        convJson.put("Level", cursor.getInt(cursor.getColumnIndex("conv_Id")));
                        Log.d("ConversationCustomHW","data is "+chData);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    jsonArray.put(customHWActData);
                }while (cursor.moveToNext());
            }
            cursor.close();
            writableDatabse.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            writableDatabse.endTransaction();
        }


        return jsonArray;
    }

    /**
     * Writes all four columns for convId: it updates the row when a lookup finds one and inserts
     * otherwise. The lookup and the write share one transaction.
     */
    public static void saveCustomConversation(int convId, String jsonData, int showInList, int shouldRecord, SQLiteDatabase writableDatabase) throws Exception {
        if (writableDatabase == null) writableDatabase = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());

        try {
            writableDatabase.beginTransactionNonExclusive();

            ContentValues values = new ContentValues();
            values.put("conv_Id",convId);
            values.put("conv_Data",jsonData);
            values.put("show_in_list",showInList);
            values.put("should_record",shouldRecord);

            Cursor cursor = writableDatabase.query("CustomConversationTable", null, "conv_Id=?", new String[]{String.valueOf(convId)}, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close();
                writableDatabase.update("CustomConversationTable", values, "conv_Id=?", new String[]{String.valueOf(convId)});

            } else {
                cursor.close();
                // With CONFLICT_IGNORE, an insert that hits an existing key is skipped instead of
                // raising an exception.
                writableDatabase.insertWithOnConflict("CustomConversationTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }

            writableDatabase.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            writableDatabase.endTransaction();
        }


    }


    /**
     * Returns 1 when should_record is exactly 1 and 0 for any other stored value, such as 2. It
     * returns -1 when no row has this id or when an exception comes before the row is read.
     */
    public static int shouldRecordConversation(int lessonCbse, SQLiteDatabase writableDatabase) {
        int shouldRec = -1;
        if (writableDatabase == null) writableDatabase = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        try
        {
            writableDatabase.beginTransaction();
            Cursor cursor = writableDatabase.query("CustomConversationTable",null,"conv_Id=?",new String[]{String.valueOf(lessonCbse)},null,null,null);
            if (cursor.moveToFirst()) {
                do
                {
                    if (cursor.getInt(cursor.getColumnIndex("should_record")) == 1) {
                        shouldRec = 1;
                    }else
                    {
                        shouldRec = 0;

                    }
                }while (cursor.moveToNext());
            }
            cursor.close();
            writableDatabase.setTransactionSuccessful();
        }catch (SQLiteException e)
        {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        finally
        {
            writableDatabase.endTransaction();
        }

        Log.d("JaneCustomConvNew","result is "+shouldRec);
        return shouldRec;
    }


    /**
     * Column map for this instance. showInList is written as the field holds it.
     */
    public ContentValues getValues() {

        // Keys match the CREATE TABLE column names, so the map can go straight to insert or update
        // on CustomConversationTable.
        ContentValues values = new ContentValues();
        values.put("conv_Id",convId);
        values.put("conv_Data",convData);
        values.put("show_in_list",showInList);
        values.put("should_record",shouldRecord);
        return values;
    }
}
