/*
 * Stores one recorded practice attempt per practice number, course id and advanced course id in
 * the ConversationRecordings table, with its scores, file path and sync status. get and
 * getUnsynced read rows back into instances. update inserts or overwrites the row for this triple,
 * updateSyncStatus changes only the sync column, and deleteRecording removes the row. All instance
 * methods find their rows by these three fields rather than by the _id key, so the fields must be
 * set before any call. A null database argument is replaced by a writable one from the
 * application.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

import unnamed.CommonHelpers;

public class ConversationRecording {
    public static final String TABLE_NAME = "ConversationRecordings";

    /**
     * Integer primary key assigned by SQLite on insert. getValues never sets it and neither reader
     * copies it back.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_COURSE_ID = "courseId";
    public static final String COLUMN_NUMBER = "lessonNumber";
    public static final String COLUMN_PRACTICE_NUMBER = "practiceNumber";
    public static final String COLUMN_ADV_COURSE_ID = "advCourseId";
    public static final String COLUMN_QUESTION = "question";

    public static final String COLUMN_HIGHEST_SCORE_RESULT = "highestScoreResult";
    public static final String COLUMN_HIGHEST_SCORE = "highestScore";
    public static final String COLUMN_PERCENT_SCORE = "percentScore";
    /**
     * The score and result arrays are kept as plain text; nothing in this class parses them.
     */
    public static final String COLUMN_SCORE_ARRAY = "scoreArray";
    public static final String COLUMN_RESULT_ARRAY = "resultArray";

    public static final String COLUMN_CONVERSATION_INDEX = "conversationIndex";
    public static final String COLUMN_SAMPLE_RATE = "sampleRate";
    public static final String COLUMN_FILE = "filePath";

    public static final String COLUMN_SYNC_STATUS = "syncStatus";

    /**
     * getUnsynced reads only rows at 0, while updateSyncStatus can write any value.
     */
    public static final int SYNC_STATUS_NOT_SYNCED = 0;
    public static final int SYNC_STATUS_SYNCING = 1;
    public static final int SYNC_STATUS_SYNCED = 2;

    public int advCourseId;
    public int sampleRate;
    public float percentScore;
    public float highestScore;
    public int courseId;
    public int lessonNumber;
    public int practiceNumber;
    public String userId;
    public String question;
    public String highestScoreResult;
    public String scoreArray;
    public String resultArray;
    public String filePath;
    public int syncStatus;
    public int conversationIndex;

    public ConversationRecording() {
    }

    /**
     * Returns the first row that matches all three keys, or null when none matches or any
     * exception occurs. With a null database it opens a new DatabaseInterface, unlike the other
     * methods, which use CommonHelpers.
     */
    public static ConversationRecording get(SQLiteDatabase database, int practiceNumber, int courseId, int advCourseId) {
        ConversationRecording result = null;
        try {
            if (database == null) {
                CAApplication application = CAApplication.getApplication();
                database = new DatabaseInterface(application).getWritableDatabase();
            }
            // Numbers are bound as strings; for example, practice 3, course 5 and advanced course
            // 0 give the arguments "3", "5", "0".
            Cursor cursor = database.query(TABLE_NAME, null, COLUMN_PRACTICE_NUMBER + "=? and " + COLUMN_COURSE_ID + "=? and " + COLUMN_ADV_COURSE_ID + "=?", new String[] { "" + practiceNumber, "" + courseId, "" + advCourseId }, null, null, null);
            try {
                // Only the first row is read; the table puts no unique constraint on this triple.
                if (cursor.moveToFirst()) {
                    result = new ConversationRecording();
                    result.lessonNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_NUMBER));
                    result.practiceNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_PRACTICE_NUMBER));
                    result.courseId = cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_ID));
                    result.advCourseId = cursor.getInt(cursor.getColumnIndex(COLUMN_ADV_COURSE_ID));
                    result.userId = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID));
                    result.question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION));
                    result.highestScoreResult = cursor.getString(cursor.getColumnIndex(COLUMN_HIGHEST_SCORE_RESULT));
                    result.highestScore = cursor.getFloat(cursor.getColumnIndex(COLUMN_HIGHEST_SCORE));
                    result.percentScore = cursor.getFloat(cursor.getColumnIndex(COLUMN_PERCENT_SCORE));
                    result.filePath = cursor.getString(cursor.getColumnIndex(COLUMN_FILE));
                    result.scoreArray = cursor.getString(cursor.getColumnIndex(COLUMN_SCORE_ARRAY));
                    result.resultArray = cursor.getString(cursor.getColumnIndex(COLUMN_RESULT_ARRAY));
                    result.conversationIndex = cursor.getInt(cursor.getColumnIndex(COLUMN_CONVERSATION_INDEX));
                    result.syncStatus = cursor.getInt(cursor.getColumnIndex(COLUMN_SYNC_STATUS));
                    result.sampleRate = cursor.getInt(cursor.getColumnIndex(COLUMN_SAMPLE_RATE));

                }
            } finally {
                // The inner finally closes the cursor even when a column read throws.
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure, including opening the database, yields null, which update treats as
            // "not stored yet".
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Collects every row whose syncStatus is SYNC_STATUS_NOT_SYNCED, leaving out rows marked
     * SYNCING or SYNCED. Returns an empty list when nothing matches or the query fails.
     */
    public static ArrayList<ConversationRecording> getUnsynced(SQLiteDatabase database) {
        ArrayList<ConversationRecording> result = new ArrayList<ConversationRecording>();
        Cursor cursor = null;
        if (database == null) {
            database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        try {
            cursor = database.query(TABLE_NAME, null, COLUMN_SYNC_STATUS + "=?", new String[] { "" + SYNC_STATUS_NOT_SYNCED }, null, null, null);
            // On a fresh cursor, moveToNext moves to the first row, so no separate moveToFirst
            // call is needed.
            while (cursor.moveToNext()) {
                ConversationRecording recording = new ConversationRecording();
                recording.lessonNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_NUMBER));
                recording.practiceNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_PRACTICE_NUMBER));
                recording.courseId = cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_ID));
                recording.advCourseId = cursor.getInt(cursor.getColumnIndex(COLUMN_ADV_COURSE_ID));
                recording.userId = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID));
                recording.question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION));
                recording.highestScoreResult = cursor.getString(cursor.getColumnIndex(COLUMN_HIGHEST_SCORE_RESULT));
                recording.highestScore = cursor.getFloat(cursor.getColumnIndex(COLUMN_HIGHEST_SCORE));
                recording.percentScore = cursor.getFloat(cursor.getColumnIndex(COLUMN_PERCENT_SCORE));
                recording.filePath = cursor.getString(cursor.getColumnIndex(COLUMN_FILE));
                recording.scoreArray = cursor.getString(cursor.getColumnIndex(COLUMN_SCORE_ARRAY));
                recording.resultArray = cursor.getString(cursor.getColumnIndex(COLUMN_RESULT_ARRAY));
                recording.conversationIndex = cursor.getInt(cursor.getColumnIndex(COLUMN_CONVERSATION_INDEX));
                recording.syncStatus = cursor.getInt(cursor.getColumnIndex(COLUMN_SYNC_STATUS));
                recording.sampleRate = cursor.getInt(cursor.getColumnIndex(COLUMN_SAMPLE_RATE));
                result.add(recording);
            }
        } catch (Exception e) {
            // A failure partway through the loop keeps the recordings already added.
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        } finally {
            // cursor is null when the query itself threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** Called when the database table is created for the first time. */
    public static void onCreate(SQLiteDatabase db) {
        // Only _id is a key, so nothing in the schema stops two rows with the same practice,
        // course and advanced course triple; update avoids this by looking the triple up first.
        String execSql = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_USER_ID
                + " TEXT," + COLUMN_NUMBER + " INTEGER," + COLUMN_PRACTICE_NUMBER + " INTEGER," + COLUMN_COURSE_ID
                + " INTEGER," + COLUMN_ADV_COURSE_ID + " INTEGER," + COLUMN_CONVERSATION_INDEX + " INTEGER,"
                + COLUMN_QUESTION + " TEXT," + COLUMN_HIGHEST_SCORE_RESULT + " TEXT," + COLUMN_HIGHEST_SCORE
                + " REAL," + COLUMN_PERCENT_SCORE + " REAL," + COLUMN_SCORE_ARRAY + " TEXT," + COLUMN_RESULT_ARRAY
                + " TEXT," + COLUMN_FILE + " TEXT," + COLUMN_SYNC_STATUS + " INTEGER," + COLUMN_SAMPLE_RATE
                + " INTEGER)";
        db.execSQL(execSql);
    }

    /**
     * Called when the database table is upgraded; creates the table when
     * upgrading from version 13 or older.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only for old versions 13 and below; for example, 12 to 14 creates the table, while
        // 14 to 15 does nothing.
        if(oldVersion <= 13) {
            String execSql = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_USER_ID
                    + " TEXT," + COLUMN_NUMBER + " INTEGER," + COLUMN_PRACTICE_NUMBER + " INTEGER," + COLUMN_COURSE_ID
                    + " INTEGER," + COLUMN_ADV_COURSE_ID + " INTEGER," + COLUMN_CONVERSATION_INDEX + " INTEGER,"
                    + COLUMN_QUESTION + " TEXT," + COLUMN_HIGHEST_SCORE_RESULT + " TEXT," + COLUMN_HIGHEST_SCORE
                    + " REAL," + COLUMN_PERCENT_SCORE + " REAL," + COLUMN_SCORE_ARRAY + " TEXT," + COLUMN_RESULT_ARRAY
                    + " TEXT," + COLUMN_FILE + " TEXT," + COLUMN_SYNC_STATUS + " INTEGER," + COLUMN_SAMPLE_RATE
                    + " INTEGER)";
            db.execSQL(execSql);
        }
    }

    /**
     * Deletes every row matching this instance's three keys and returns how many were removed,
     * which is 0 if none matched.
     */
    public int deleteRecording(SQLiteDatabase db) {
        if (db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        return db.delete(TABLE_NAME, COLUMN_PRACTICE_NUMBER + "=? and " + COLUMN_COURSE_ID + "=? and "
                + COLUMN_ADV_COURSE_ID + "=?", new String[] { "" + practiceNumber, "" + courseId, "" + advCourseId });
    }

    /** Returns ContentValues for the entity object */
    public ContentValues getValues() {
        // COLUMN_ID is left out, so an insert gets a new key from SQLite and an update keeps the
        // existing _id.
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_NUMBER, lessonNumber);
        values.put(COLUMN_PRACTICE_NUMBER, practiceNumber);
        values.put(COLUMN_COURSE_ID, courseId);
        values.put(COLUMN_ADV_COURSE_ID, advCourseId);
        values.put(COLUMN_QUESTION, question);
        values.put(COLUMN_HIGHEST_SCORE_RESULT, highestScoreResult);
        values.put(COLUMN_HIGHEST_SCORE, highestScore);
        values.put(COLUMN_PERCENT_SCORE, percentScore);
        values.put(COLUMN_SCORE_ARRAY, scoreArray);
        values.put(COLUMN_RESULT_ARRAY, resultArray);
        values.put(COLUMN_CONVERSATION_INDEX, conversationIndex);
        values.put(COLUMN_FILE, filePath);
        values.put(COLUMN_SYNC_STATUS, syncStatus);
        values.put(COLUMN_SAMPLE_RATE, sampleRate);
        return values;
    }

    /**
     * Inserts when get finds no row for the three keys; otherwise it overwrites every matching
     * row. The return value has two meanings: after an insert it is the new row id, or -1 on
     * failure, and after an update it is the number of rows changed.
     */
    public long update(SQLiteDatabase database) {

        if (database == null) {
            database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }

        long insertId = -1;
        // Check if stored already
        ConversationRecording recording = ConversationRecording.get(database, practiceNumber, courseId, advCourseId);
        if (recording == null) {
            if (database == null) {
                database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
            }
            insertId = database.insert(TABLE_NAME, null, getValues());
        } else {
            insertId = database.update(TABLE_NAME, getValues(), COLUMN_PRACTICE_NUMBER + "=? and " + COLUMN_COURSE_ID
                    + "=? and " + COLUMN_ADV_COURSE_ID + "=?", new String[] { "" + practiceNumber, "" + courseId,
                            "" + advCourseId });
        }

        return insertId;
    }

    /**
     * Changes only syncStatus on the rows matching the three keys and returns how many rows
     * changed. The syncStatus field of this object is left as it was.
     */
    public int updateSyncStatus(SQLiteDatabase database, int newSyncStatus) {

        if (database == null) {
            database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_SYNC_STATUS, newSyncStatus);

        return database.update(TABLE_NAME, values, COLUMN_PRACTICE_NUMBER + "=? and " + COLUMN_COURSE_ID + "=? and "
                + COLUMN_ADV_COURSE_ID + "=?", new String[] { "" + practiceNumber, "" + courseId, "" + advCourseId });
    }

}
