/*
 * Stores story data text per story id and language in StoryTable and returns it as a JSON object.
 * saveStory upserts one Story inside a non-exclusive transaction: it first checks for an existing
 * (StoryId, language) row, then updates that row or inserts a new one. getStoryById reads the
 * StoryData text of such a pair and parses it. Both static methods use the application's shared
 * database handle rather than one passed in.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * The org field is kept in the organization column.
 */
public class Story implements Parcelable {
    public int StoryId;
    public String StoryData;
    public String language;
    public int org;

    public Story(){

    }

    /**
     * Returns an empty JSONObject when the query fails, no row matches, or the stored text does
     * not parse, so callers cannot tell these cases from an empty story. Arguments bind in
     * language then StoryId order to match the selection; id 7 with language en finds the row with
     * language en and StoryId 7.
     */
    public static JSONObject getStoryById(int StoryId, String language) {
        JSONObject jsonObject = new JSONObject();
        String jsonData = "";
        SQLiteDatabase database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        String[] whereArgs = new String[]{language, String.valueOf(StoryId)};
        // If the query throws, the error is printed only in debug mode and cursor stays null,
        // which gives the empty result.
        database.beginTransaction();
        Cursor cursor = null;
        try{
            cursor = database.query("StoryTable", null, "language=? and StoryId=?", whereArgs, null, null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        } finally {
            database.endTransaction();
        }

        if (cursor != null && cursor.moveToFirst()) {
            try {
                jsonData = cursor.getString(cursor.getColumnIndex("StoryData"));
                jsonObject = new JSONObject(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (cursor != null)
            cursor.close();
        return jsonObject;
    }

    /**
     * The composite primary key makes each (StoryId, language) pair unique, so one story holds at
     * most one row per language.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE StoryTable("+
                        "StoryId INTEGER," +
                        "StoryData TEXT," +
                        "language TEXT," +
                        "organization INTEGER," +
                        "PRIMARY KEY(StoryId,language)" +
                        ")");
    }

    /**
     * Databases at version 19 or lower get the table here. No error is caught, so a failure such
     * as an existing table propagates out of the upgrade.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 19){
            db.execSQL(
                    "CREATE TABLE StoryTable("+
                            "StoryId INTEGER," +
                            "StoryData TEXT," +
                            "language TEXT," +
                            "organization INTEGER," +
                            "PRIMARY KEY(StoryId,language)" +
                            ")");
        }
    }

    /**
     * Existence is checked by StoryId and language. When a row with that pair exists, that row
     * is overwritten. Only SQLException is caught, and the
     * transaction commits only if both steps complete.
     */
    public static void saveStory(Story story){
        SQLiteDatabase database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        try {
            database.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            contentValues.put("StoryId", story.StoryId);
            contentValues.put("StoryData", story.StoryData);
            contentValues.put("language", story.language);
            contentValues.put("organization", story.org);

            Cursor cursor = database.query("StoryTable", null, "StoryId=? and language=?", new String[]{String.valueOf(story.StoryId), story.language}, null, null, null);
            if(cursor.moveToFirst()) {
                cursor.close();
                // update returns the number of rows changed, so the logged value here is a count.
                // The insert branch logs a row id instead.
                long insert_id = database.update("StoryTable",contentValues,"StoryId=? and language=?", new String[]{String.valueOf(story.StoryId), story.language});
                Log.d("StoryDownlaodLinkage", "inside 1 " + story.StoryId + " 1: " + insert_id);
            } else {
                cursor.close();
                // CONFLICT_IGNORE turns a duplicate key into a no-op that returns -1 rather than
                // an error.
                long insert_id = database.insertWithOnConflict("StoryTable",null,contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("StoryDownlaodLinkage", "inside 2; " + story.StoryId + " 2: " + insert_id);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Holds the same four columns that saveStory builds.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("StoryId", StoryId);
        values.put("StoryData", StoryData);
        values.put("language", language);
        values.put("organization", org);
        return values;
    }

    /**
     * Keys follow the column names, with org written as organization. A JSONException is
     * swallowed, leaving the keys already put.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StoryId", StoryId);
            jsonObject.put("StoryData", StoryData);
            jsonObject.put("language", language);
            jsonObject.put("organization", org);
        } catch (JSONException e) {
            if(CAUtility.isDebugModeOn) {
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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.StoryId);
        parcel.writeString(this.StoryData);
        parcel.writeString(this.language);
        parcel.writeInt(this.org);
    }

    public Story(Parcel in) {
        StoryId = in.readInt();
        StoryData = in.readString();
        language = in.readString();
        org = in.readInt();
    }

    public static final Creator<Story> CREATOR = new Creator<Story>() {

        @Override
        public Story createFromParcel(Parcel in) {
            return new Story(in);
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };
}
