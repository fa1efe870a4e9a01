/*
 * Models one forum log record and maps it to and from a SQLite table keyed by logId; it also
 * passes between Android components as a Parcelable. Values go through getValues into add and
 * update, come back through fromCursor in get and getAll, and are written to and read from a
 * Parcel in one fixed order. Each database method builds a new DatabaseInterface from the
 * application. Errors are swallowed, with stack traces printed only in debug mode, and the method
 * returns -1, null or an empty list instead.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumLogDB implements Parcelable {
    public String logId;
    public String questionId;
    public String answerId;
    public String questionText;
    public String description;
    public String type;
    public String date;
    public String language;
    public String org;
    /**
     * Stored in the column useremail, the name used by fromCursor, getValues and toString.
     */
    public String userEmail;
    public String imagePath;
    /**
     * Stored in the column hellCode, so column access uses that spelling, not the field name.
     */
    public String helloCode;
    public String userName;

    public ForumLogDB() {

    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one order without
     * the other shifts every later field into the wrong member.
     */
    public ForumLogDB(Parcel in) {
        this.logId = in.readString();
        this.questionId = in.readString();
        this.answerId = in.readString();
        this.questionText = in.readString();
        this.description = in.readString();
        this.type = in.readString();
        this.date = in.readString();
        this.language = in.readString();
        this.org = in.readString();
        this.userEmail = in.readString();
        this.imagePath = in.readString();
        this.helloCode = in.readString();
        this.userName = in.readString();
    }

    /**
     * Returns the new row id. It returns -1 when the insert is ignored because the logId already
     * exists, and -1 when an exception is caught, such as a null logId breaking the NOT NULL key.
     */
    public static long add(ForumLogDB log) {
        try {
            CAApplication application = CAApplication.getApplication();
            DatabaseInterface client = new DatabaseInterface(application);
            SQLiteDatabase database = client.getWritableDatabase();
            ContentValues values = log.getValues();
            return database.insertWithOnConflict("forum_table", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Passing a null where clause removes every row in the table.
     */
    public static void clearAllLog() {
        try {
            CAApplication application = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(application).getWritableDatabase();
            database.delete("forum_table",null, null);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Returns the number of rows removed, which is 0 or 1 because logId is the primary key, or -1
     * on an exception.
     */
    public static int deleteLog(String logId) {
        try {
            CAApplication application = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(application).getWritableDatabase();
            return database.delete("forum_table", "logId=?", new String[]{logId});
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        return -1;
    }

    /**
     * Returns null when no row has this logId or when the query fails.
     */
    public static ForumLogDB get(String logId) {
        ForumLogDB log = null;
        try {
            CAApplication application = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(application).getReadableDatabase();
            Cursor cursor = database.query("forum_table", null, "logId=?", new String[]{logId}, null, null, null);
            if (cursor.moveToFirst()) {
                log = fromCursor(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return log;
    }

    public static ArrayList<ForumLogDB> getAll() {
        ArrayList<ForumLogDB> logs = new ArrayList<>();
        try {
            CAApplication application = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(application).getReadableDatabase();
            // date is a TEXT column, so DESC compares strings, not numbers: "9" sorts before "10".
            // Newest-first order holds only for date strings that sort that way.
            Cursor cursor = database.query("forum_table", null, null, null, null, null, "date DESC");
            if (cursor.moveToFirst()) {
                do {
                    logs.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return logs;
    }

    public static void onCreate(final SQLiteDatabase db) {
        // logId, not _id, is the primary key, and _id carries no constraint. Two column names
        // differ from their fields: useremail and hellCode.
        db.execSQL("CREATE TABLE forum_table(_id INTEGER,logId TEXT PRIMARY KEY NOT NULL,questionId TEXT,answerId TEXT,questionText TEXT,description TEXT,type TEXT,date TEXT,language TEXT,org TEXT,useremail TEXT,imagePath TEXT,hellCode TEXT,userName TEXT)");
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create is wrapped because CREATE TABLE throws if the table already exists; that
        // error is swallowed and printed only in debug mode.
        if (oldVersion <= 24) {
            try {
                onCreate(db);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Rewrites every column of the row whose logId matches log.logId. It returns the count
     * changed, which is 0 when no row matches, or -1 on an exception.
     */
    public static int update(ForumLogDB log) {
        try {
            CAApplication application = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(application).getReadableDatabase();
            return database.update("forum_table", log.getValues(), "logId=?", new String[]{log.logId});
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        return -1;
    }

    /**
     * Reads the row the cursor is already positioned on; the caller moves and closes the cursor.
     */
    public static ForumLogDB fromCursor(Cursor cursor) {
        ForumLogDB log = new ForumLogDB();
        log.logId = cursor.getString(cursor.getColumnIndex("logId"));
        log.questionId = cursor.getString(cursor.getColumnIndex("questionId"));
        log.answerId = cursor.getString(cursor.getColumnIndex("answerId"));
        log.questionText = cursor.getString(cursor.getColumnIndex("questionText"));
        log.description = cursor.getString(cursor.getColumnIndex("description"));
        log.type = cursor.getString(cursor.getColumnIndex("type"));
        log.date = cursor.getString(cursor.getColumnIndex("date"));
        log.language = cursor.getString(cursor.getColumnIndex("language"));
        log.org = cursor.getString(cursor.getColumnIndex("org"));
        log.userEmail = cursor.getString(cursor.getColumnIndex("useremail"));
        log.imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
        log.helloCode = cursor.getString(cursor.getColumnIndex("hellCode"));
        log.userName = cursor.getString(cursor.getColumnIndex("userName"));
        return log;
    }

    /**
     * Includes logId, so an update writes the key back with the same value used in its where
     * clause.
     */
    public final ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("logId", logId);
        values.put("questionId", questionId);
        values.put("answerId", answerId);
        values.put("questionText", questionText);
        values.put("description", description);
        values.put("type", type);
        values.put("date", date);
        values.put("language",language);
        values.put("org",org);
        values.put("useremail",userEmail);
        values.put("imagePath",imagePath);
        values.put("hellCode", helloCode);
        values.put("userName", userName);
        return values;
    }

    @Override
    public String toString() {
        // JSONObject.put with a null value removes the key, so fields that are null are left out
        // of the resulting string.
        JSONObject object = new JSONObject();
        try {
            object.put("logId", logId);
            object.put("questionId", questionId);
            object.put("answerId", answerId);
            object.put("questionText", questionText);
            object.put("description", description);
            object.put("type", type);
            object.put("date", date);
            object.put("language", language);
            object.put("org", org);
            object.put("useremail", userEmail);
            object.put("imagePath", imagePath);
            object.put("hellCode", helloCode);
            object.put("userName", userName);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        return object.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.logId);
        dest.writeString(this.questionId);
        dest.writeString(this.answerId);
        dest.writeString(this.questionText);
        dest.writeString(this.description);
        dest.writeString(this.type);
        dest.writeString(this.date);
        dest.writeString(this.language);
        dest.writeString(this.org);
        dest.writeString(this.userEmail);
        dest.writeString(this.imagePath);
        dest.writeString(this.helloCode);
        dest.writeString(this.userName);
    }

    /**
     * Rebuilds a record through the Parcel constructor; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Parcelable.Creator<ForumLogDB> CREATOR = new Parcelable.Creator<ForumLogDB>() {
        @Override
        public ForumLogDB createFromParcel(Parcel source) {
            return new ForumLogDB(source);
        }

        @Override
        public ForumLogDB[] newArray(int size) {
            return new ForumLogDB[size];
        }
    };
}
