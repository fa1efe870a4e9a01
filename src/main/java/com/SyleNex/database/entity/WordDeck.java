/*
 * Maps rows of the SQLite table wordDeck, each a deck name plus one text column of words, to
 * WordDeck objects and back. The static readers open the app's readable database, turn each Cursor
 * row into an object through getDectObject, and close the cursor before returning. add and update
 * write the ContentValues built by getValues, and onCreate and onUpgrade build the table.
 * convertStringToList and convertListToString pack a word list into one dash-joined string and
 * unpack it again.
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
import java.util.Arrays;

import unnamed.CommonHelpers;

public class WordDeck  implements Parcelable {

    /**
     * Returns every deck whose name contains the decimal digits of level anywhere, through LIKE;
     * for level 3 the argument is "%3%". The list is empty, not null, when nothing matches.
     */
    public static ArrayList<WordDeck> getSessionDecks(int level) {
        ArrayList<WordDeck> users = new ArrayList<WordDeck>();
        Cursor cur = CommonHelpers.getReadableDatabase2(CAApplication.getApplication()).query("wordDeck", null, "deckName LIKE ?",
                new String[]{"%" +  level + "%"}, null, null, null);

        // moveToFirst is false on an empty result, so the do-while body runs only when at least
        // one row exists.
        if (cur.moveToFirst()) {

            do {
                users.add(getDectObject(cur));
            } while (cur.moveToNext());
        }
        cur.close();
        return users;
    }

    /**
     * Splits on every dash, so "a-b-c" gives [a, b, c], and input without a dash becomes a
     * one-element list. String.split drops trailing empty pieces, and null input throws.
     */
    public static ArrayList<String> convertStringToList(String input) {
        ArrayList<String> list = null;
        if (input.contains("-")) {

            list = new ArrayList<String>(Arrays.asList(input.split("-")));
        } else {
            list = new ArrayList<String>(Arrays.asList(new String[]{input}));
        }
        return list;
    }

    /**
     * Inverse of convertStringToList. For ["a", "b"] the loop builds "a-b-". lastIndexOf then
     * finds the trailing dash at index 3, and StringBuffer clamps delete(3, 5) to the length 4,
     * which leaves "a-b". An empty list yields the empty string.
     */
    public static String convertListToString(ArrayList<String> inputList) {
        StringBuffer sb = new StringBuffer();
        for (String str : inputList) {
            sb.append(str).append("-");
        }
        int i = sb.lastIndexOf("-");
        if (i != -1) {
            sb.delete(i, i + "-".length() + 1);
        }
        return sb.toString();
    }

    public String deckName;
    public String deckWords;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Deck: ").append(deckName).append("\nDeckWords: ").append(deckWords);
        return sb.toString();
    }

    /**
     * Returns the first row whose deckName equals the argument exactly, or null when there is
     * none.
     */
    public static WordDeck get(String _deckName) {
        String selection = "deckName=?";
        String[] selectionArgs = {_deckName};
        WordDeck wordDeck = null;
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cur = db.query("wordDeck", null, selection, selectionArgs, null, null, null);
        if (cur.moveToFirst()) {
            wordDeck = getDectObject(cur);
        }
        cur.close();
        return wordDeck;
    }

    /**
     * Reads only deckName and deckWords by column name; the _id column is ignored.
     */
    public static WordDeck getDectObject(Cursor cur) {
        WordDeck wordDeck = new WordDeck();
        wordDeck.deckName = cur.getString(cur.getColumnIndex("deckName"));
        wordDeck.deckWords = cur.getString(cur.getColumnIndex("deckWords"));
        return wordDeck;
    }

    public static ArrayList<WordDeck> getAll() {
        ArrayList<WordDeck> decks = new ArrayList<WordDeck>();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cur = db.query("wordDeck", null, null, null, null, null, null);
        if (cur.moveToFirst()) {
            do {
                WordDeck wordDeck = getDectObject(cur);
                decks.add(wordDeck);
            } while (cur.moveToNext());
        }
        cur.close();
        return decks;
    }

    /**
     * The new row gets a null deckWords.
     */
    public static void insertDeck(String deckName) {
        WordDeck wordDeck = new WordDeck();
        wordDeck.deckName = deckName;
        add(wordDeck);
    }

    /**
     * _id is not in the values, so SQLite assigns it. With CONFLICT_IGNORE, a constraint conflict
     * makes insertWithOnConflict return -1 instead of throwing; the returned row id is not used.
     */
    public static void add(WordDeck wordDeck) {
        String table = "wordDeck";
        ContentValues values = wordDeck.getValues();
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        long i = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Overwrites both columns of every row whose deckName matches, inside a transaction. If an
     * exception occurs, it is logged only in debug mode. The transaction then ends without being
     * marked successful, so nothing is committed.
     */
    public static void update(WordDeck wordDeck) {
        SQLiteDatabase db = new DatabaseInterface(CAApplication.getApplication()).getReadableDatabase();
        db.beginTransaction();
        try {
            String table = "wordDeck";
            String whereClause = "deckName=?";
            String[] whereArgs = {wordDeck.deckName};
            ContentValues values = wordDeck.getValues();
            db.update(table, values, whereClause, whereArgs);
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
        values.put("deckName", deckName);
        values.put("deckWords", deckWords);
        return values;
    }

    public static void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE wordDeck(_id INTEGER PRIMARY KEY,deckName TEXT,deckWords TEXT)";
        db.execSQL(query);
    }

    /**
     * Databases at version 69 or below get the table created. A failure, such as the table already
     * existing, is swallowed and logged only in debug mode.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 69) {
            try {
                onCreate(db);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
    }

    public WordDeck() {

    }

    /**
     * Must read the strings in the order writeToParcel writes them: deckName, then deckWords.
     */
    public WordDeck(Parcel in) {
        deckName = in.readString();
        deckWords = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deckName);
        dest.writeString(deckWords);
    }

    public static final Creator<WordDeck> CREATOR = new Creator<WordDeck>() {
        @Override
        public WordDeck createFromParcel(Parcel in) {
            return new WordDeck(in);
        }

        @Override
        public WordDeck[] newArray(int size) {
            return new WordDeck[size];
        }
    };
}
