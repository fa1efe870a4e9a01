/*
 * Stores per-word learning records in the SQLite table wordDetails and converts them to and from
 * WordDetails objects. The readers share one pattern: query, turn each Cursor row into an object
 * through getWordObject, close the cursor, and return an empty list or null when nothing matches.
 * The writers send the ContentValues from getValues, which leave out _id, so SQLite assigns a new
 * row's id and update finds rows by word. The status field holds one of the sync constants, and
 * onUpgrade brings older schemas up to the columns onCreate defines.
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

import unnamed.CommonHelpers;

public class WordDetails implements Parcelable {
    /**
     * Values of the status column. getAllUnSync filters on NOT_SYNCED, which is status 0, the same
     * default that the version 70 upgrade gives existing rows.
     */
    public static int NOT_SYNCED = 0;
    public static int SYNCED = 1;
    public static int SYNCING = 2;

    public static ArrayList<WordDetails> getAll() {
        ArrayList<WordDetails> result = new ArrayList<WordDetails>();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        // Highest level first, with ties broken by lastSeen descending. lastSeen is TEXT, so the
        // tie-break compares strings, not numbers.
        Cursor cur = db.query("wordDetails", null, null, null, null, null, "level DESC, lastSeen DESC");
        if (cur.moveToFirst()) {
            do {
                WordDetails wordDetails = getWordObject(cur);
                result.add(wordDetails);
            } while (cur.moveToNext());
        }
        cur.close();
        return result;
    }

    public static ArrayList<WordDetails> getAllUnSync() {
        ArrayList<WordDetails> result = new ArrayList<WordDetails>();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        String selection = "status=?";
        // The constant is passed as the string "0" because selection arguments are strings.
        String[] selectionArgs = {NOT_SYNCED + ""};
        Cursor cur = db.query("wordDetails", null, selection, selectionArgs, null, null, "level DESC, lastSeen DESC");

        if (cur.moveToFirst()) {

            do {
                WordDetails wordDetails = getWordObject(cur);
                result.add(wordDetails);
            } while (cur.moveToNext());
        }
        cur.close();
        return result;
    }

    /**
     * The same argument is tested against both word and _id, so either a word or a row id given as
     * a string can match. Only the first returned row is used, and null means no match.
     */
    public static WordDetails get(String _word) {
        String selection = "word=? or _id=?";
        String[] selectionArgs = {_word, _word};
        WordDetails wordDetails = null;
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cur = db.query("wordDetails", null, selection, selectionArgs, null, null, null);
        if (cur.moveToFirst()) {
            wordDetails = getWordObject(cur);
        }
        cur.close();
        return wordDetails;
    }

    public static WordDetails getWordObject(Cursor cur) {
        WordDetails wordDetails = new WordDetails();
        wordDetails.word = cur.getString(cur.getColumnIndex("word"));
        wordDetails.wordDetails = cur.getString(cur.getColumnIndex("wordDetails"));
        // The row id is kept as a string in wordId; getValues never writes it back.
        wordDetails.wordId = cur.getString(cur.getColumnIndex("_id"));
        wordDetails.wordMeaning = cur.getString(cur.getColumnIndex("wordMeaning"));
        wordDetails.confusedWord = cur.getString(cur.getColumnIndex("confusedWords"));
        wordDetails.deckName = cur.getString(cur.getColumnIndex("deckName"));
        wordDetails.level = cur.getInt(cur.getColumnIndex("level"));
        wordDetails.lastSeen = cur.getString(cur.getColumnIndex("lastSeen"));
        wordDetails.type = cur.getString(cur.getColumnIndex("type"));
        wordDetails.status = cur.getInt(cur.getColumnIndex("status"));
        return wordDetails;
    }

    /**
     * Returns the new row id, or -1 when CONFLICT_IGNORE skips the insert on a constraint
     * conflict.
     */
    public static long addWord(WordDetails wordDetails) {
        String table = "wordDetails";
        ContentValues values = wordDetails.getValues();
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Overwrites every row whose word equals wordDetails.word with all the columns from getValues;
     * a null or unmatched word updates nothing. Errors are logged only in debug mode and leave the
     * transaction uncommitted.
     */
    public static void update(WordDetails wordDetails) {
        SQLiteDatabase db = new DatabaseInterface(CAApplication.getApplication()).getReadableDatabase();
        db.beginTransaction();
        try {
            String table = "wordDetails";
            String whereClause = "word=?";
            String[] whereArgs = {wordDetails.word};
            ContentValues values = wordDetails.getValues();
            long i = db.update(table, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            db.endTransaction();
        }
    }

    public final ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("wordMeaning", wordMeaning);
        values.put("wordDetails", wordDetails);
        values.put("confusedWords", confusedWord);
        values.put("deckName", deckName);
        values.put("level", level);
        values.put("lastSeen", lastSeen);
        values.put("type", type);
        values.put("status", status);
        return values;
    }

    public String word;
    public String wordDetails;
    public String wordId;
    public String wordMeaning;
    public String confusedWord;
    public String deckName;
    public int level;
    public String lastSeen;
    public String type;
    public int status;

    public WordDetails() {

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Word: ").append(word).append("\n");
        sb.append("type: ").append(type).append("\n");
        sb.append("Level: ").append(level).append("\n");
        sb.append("LastSeen: ").append(lastSeen).append("\n");
        sb.append("type: ").append(type).append("\n");
        sb.append("WordId: ").append(wordId).append("\n");
        sb.append("DeckName: ").append(deckName).append("\n");
        sb.append("WordDetails: ").append(wordDetails).append("\n");
        sb.append("WordMeaning: ").append(wordMeaning).append("\n");
        sb.append("ConfusedWords: ").append(confusedWord);
        return sb.toString();
    }

    public static void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE wordDetails(_id INTEGER PRIMARY KEY,word TEXT,wordDetails TEXT,confusedWords TEXT,deckName TEXT,level INTEGER,lastSeen TEXT,type TEXT,status INTEGER,wordMeaning TEXT)";
        db.execSQL(query);
    }

    /**
     * Version 69 or below creates the whole table, which already includes status. Version 70 takes
     * the else branch and only adds the status column with default 0. Any exception, such as a
     * table or column that already exists, is swallowed.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (oldVersion <= 69) {
                onCreate(db);
            } else if (oldVersion <= 70) {
                String alterTable = "ALTER TABLE wordDetails ADD COLUMN status INTEGER DEFAULT 0";
                db.execSQL(alterTable);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * The field order must match writeToParcel exactly, starting with wordId; reordering either
     * side shifts every value read back.
     */
    public WordDetails(Parcel in) {
        wordId = in.readString();
        word = in.readString();
        wordMeaning = in.readString();
        wordDetails = in.readString();
        confusedWord = in.readString();
        deckName = in.readString();
        level = in.readInt();
        lastSeen = in.readString();
        type = in.readString();
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wordId);
        dest.writeString(word);
        dest.writeString(wordMeaning);
        dest.writeString(wordDetails);
        dest.writeString(confusedWord);
        dest.writeString(deckName);
        dest.writeInt(level);
        dest.writeString(lastSeen);
        dest.writeString(type);
        dest.writeInt(status);
    }

    public static final Creator<WordDetails> CREATOR = new Creator<WordDetails>() {
        @Override
        public WordDetails createFromParcel(Parcel in) {
            return new WordDetails(in);
        }

        @Override
        public WordDetails[] newArray(int size) {
            return new WordDetails[size];
        }
    };
}
