/*
 * Stores bookmarks as rows of one SQLite table and maps them to and from Bookmark objects. Every
 * static method opens the writable database through DatabaseInterface on the application context.
 * query is the single read path: get, getAll and getAllByFolder only supply its filter, and each
 * row becomes one Bookmark. Writes go through getValues, and an item is identified by bookmarkId
 * together with bookmarkType.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

/**
 * A saved bookmark: the item it points at (id and type), its title, heading and the user's note,
 * and the folder it is filed in (see BookmarkFolder).
 */
public class Bookmark {

    public static final String TABLE_NAME = "bookmarks";

    public String bookmarkId;
    public int bookmarkType;
    public String bookmarkTitle;
    public String bookmarkHeading;
    public String bookmarkNote;
    public String bookmarkFolder;
    public String date;

    public static void onCreate(SQLiteDatabase db) {
        // _id is generated by SQLite and has no field on the object. The schema does not make
        // bookmarkId plus bookmarkType unique, so update and delete affect every matching row.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY,bookmarkId TEXT,bookmarkType INTEGER,bookmarkTitle TEXT,"
                + "bookmarkHeading TEXT,bookmarkNote TEXT,bookmarkFolder TEXT,date TEXT)");
    }

    /**
     * Each call builds a fresh helper, so no database handle is kept as state between calls.
     */
    private static SQLiteDatabase db() {
        return new DatabaseInterface(CAApplication.getApplication()).getWritableDatabase();
    }

    /**
     * Keys must equal the column names in onCreate. _id is left out, so insert lets SQLite assign
     * it and update never changes it.
     */
    public final ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("bookmarkId", bookmarkId);
        values.put("bookmarkType", bookmarkType);
        values.put("bookmarkTitle", bookmarkTitle);
        values.put("bookmarkHeading", bookmarkHeading);
        values.put("bookmarkNote", bookmarkNote);
        values.put("bookmarkFolder", bookmarkFolder);
        values.put("date", date);
        return values;
    }

    /**
     * A null where with null args reads every row. Rows come back in ascending _id order. Any
     * failure is swallowed, so callers get an empty or partial list but never null.
     */
    private static ArrayList<Bookmark> query(String where, String[] args) {
        ArrayList<Bookmark> list = new ArrayList<Bookmark>();
        Cursor cursor = null;
        try {
            cursor = db().query(TABLE_NAME, null, where, args, null, null, "_id");
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                bookmark.bookmarkId = cursor.getString(cursor.getColumnIndex("bookmarkId"));
                bookmark.bookmarkType = cursor.getInt(cursor.getColumnIndex("bookmarkType"));
                bookmark.bookmarkTitle = cursor.getString(cursor.getColumnIndex("bookmarkTitle"));
                bookmark.bookmarkHeading = cursor.getString(cursor.getColumnIndex("bookmarkHeading"));
                bookmark.bookmarkNote = cursor.getString(cursor.getColumnIndex("bookmarkNote"));
                bookmark.bookmarkFolder = cursor.getString(cursor.getColumnIndex("bookmarkFolder"));
                bookmark.date = cursor.getString(cursor.getColumnIndex("date"));
                list.add(bookmark);
            }
        } catch (Throwable e) {
            // Outside debug mode, errors leave no trace.
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } finally {
            // This closes the cursor even when reading a row throws.
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /** The bookmark of the item, or null. */
    public static Bookmark get(String bookmarkId, int bookmarkType) {
        // The type is bound as text, for example "1" for type 1. The column's INTEGER affinity
        // turns it back into a number before comparing. With duplicates, the lowest _id wins.
        ArrayList<Bookmark> list = query("bookmarkId=? AND bookmarkType=?", new String[]{bookmarkId, String.valueOf(bookmarkType)});
        return list.isEmpty() ? null : list.get(0);
    }

    public static ArrayList<Bookmark> getAll() {
        return query(null, null);
    }

    public static ArrayList<Bookmark> getAllByFolder(String folder) {
        return query("bookmarkFolder=?", new String[]{folder});
    }

    /** Stores a new bookmark. */
    public static long add(Bookmark bookmark) {
        // Returns the new row id, or -1 if the insert fails.
        return db().insert(TABLE_NAME, null, bookmark.getValues());
    }

    /** Writes the bookmark's fields to the stored bookmark of the same item. */
    public static int update(Bookmark bookmark) {
        // Returns 0 when no stored bookmark matches; nothing is inserted in that case.
        return db().update(TABLE_NAME, bookmark.getValues(), "bookmarkId=? AND bookmarkType=?",
                new String[]{bookmark.bookmarkId, String.valueOf(bookmark.bookmarkType)});
    }

    /** Returns the number of bookmarks deleted. */
    public static int deleteBookmark(String bookmarkId, int bookmarkType) {
        return db().delete(TABLE_NAME, "bookmarkId=? AND bookmarkType=?", new String[]{bookmarkId, String.valueOf(bookmarkType)});
    }

    /** Deletes the bookmarks filed in the folder. */
    public static int deleteBookmarkFolder(String folder) {
        return db().delete(TABLE_NAME, "bookmarkFolder=?", new String[]{folder});
    }
}
