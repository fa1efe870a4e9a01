/*
 * Stores and loads answers from games as rows of the SQLite table gameAnswerResponseNew, and lets
 * one record pass between Android components as a Parcelable. Fields reach the table through
 * getValues, which maps each field to its column, and come back through getQuizResponseObject,
 * which every row-returning query uses. The status field tracks syncing: new records start at 0
 * (NOT_SYNCED), getAllUnSync collects unsent and in-progress rows oldest first, and updateStatus
 * writes each new state back through update. The table must exist, by way of onCreate or
 * onUpgrade, before any query or write here runs.
 */
package com.SyleNex.helloenglish.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.CommonHelpers;

public class GameAnswerResponseDB implements Parcelable {

    /**
     * Values stored in the status column; getAllUnSync treats both NOT_SYNCED and SYNCING as still
     * waiting to be sent.
     */
    public static int NOT_SYNCED = 0;
    public static int SYNCED = 1;
    public static int SYNCING = 2;

    /**
     * Holds the row's _id as text; it is empty until the record is read back from the table, and
     * update needs it to find the row.
     */
    public String id;
    public int gameId;
    public int questionId;
    public String word;
    public int isExtra;
    public String kidId = "";
    public String kidName = "";
    /**
     * Evaluated on every construction, including when a row or parcel is read, and then
     * overwritten by the stored value in those paths.
     */
    public String kidLevel = CAUtility.getCurrentKidLevel(CAApplication.getApplication());
    /**
     * Combines the device id with the creation time in milliseconds, e.g. a device id "d7" at 1234
     * ms gives "d7_1234", so records from different devices or moments differ.
     */
    public String uniqueId = CAUtility.getDeviceId() + "_" + System.currentTimeMillis();
    public int isCorrect;
    public String timestamp;
    public String skill;
    public int status;
    public int isAssessment;

    /**
     * Stamps the record with the current local time as "yyyy-MM-dd HH:mm:ss"; this fixed-width,
     * most-significant-first text sorts as text in time order, which the "timestamp DESC/ASC"
     * queries rely on. Locale.US keeps the digits ASCII. status is left at 0, so a new record
     * counts as NOT_SYNCED.
     */
    public GameAnswerResponseDB() {
        long now = System.currentTimeMillis();
        Date createDate = new Date();
        createDate.setTime(now);
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        timestamp = dateFormater.format(createDate);
        isAssessment = 0;
    }

    /**
     * Used by Android to rebuild records from a Parcel, delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<GameAnswerResponseDB> CREATOR = new Creator<GameAnswerResponseDB>() {

        @Override
        public GameAnswerResponseDB createFromParcel(Parcel source) {
            return new GameAnswerResponseDB(source);
        }

        @Override
        public GameAnswerResponseDB[] newArray(int size) {
            return new GameAnswerResponseDB[size];
        }
    };

    /**
     * The defaults set first are replaced by the parcel's values; the reads must stay in exactly
     * the order writeToParcel writes them, or every later field gets the wrong value.
     */
    public GameAnswerResponseDB(Parcel in) {
        long now = System.currentTimeMillis();
        Date createDate = new Date();
        createDate.setTime(now);
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        timestamp = dateFormater.format(createDate);
        isAssessment = 0;

        id = in.readString();
        gameId = in.readInt();
        questionId = in.readInt();
        word = in.readString();
        isExtra = in.readInt();
        kidId = in.readString();
        kidName = in.readString();
        kidLevel = in.readString();
        skill = in.readString();
        uniqueId = in.readString();
        isCorrect = in.readInt();
        timestamp = in.readString();
        status = in.readInt();
        isAssessment = in.readInt();
    }

    /**
     * Inserts a new row from getValues, which leaves out _id so SQLite assigns it; returns the new
     * row id, or -1 when a constraint conflict makes SQLite skip the row.
     */
    public static long addResponse(GameAnswerResponseDB quizResponse) {
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(application);
        return db.insertWithOnConflict("gameAnswerResponseNew", null, quizResponse.getValues(), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Removes every row in one non-exclusive transaction; an SQLException is printed and the
     * transaction ends without being marked successful, so nothing is deleted.
     */
    public static void deleteAll() {
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(application);
        try {
            db.beginTransactionNonExclusive();
            db.delete("gameAnswerResponseNew", null, null);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes only rows whose kidId equals the argument, with the same rollback-on-SQLException
     * behaviour as deleteAll.
     */
    public static void deleteForKidId(String kidId){
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(application);
        try {
            String where = "kidId=?";
            String whereArgs[] = {kidId};
            db.beginTransactionNonExclusive();
            db.delete("gameAnswerResponseNew", where, whereArgs);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the first row matching both ids, or null if none; with no ORDER BY, which row comes
     * first when several match is up to SQLite.
     */
    public static GameAnswerResponseDB get(String questionId, String kidId) {
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        GameAnswerResponseDB quizResponseDB = null;
        String where = "questionId=? and kidId=?";
        String whereArgs[] = {questionId, kidId};
        Cursor cursor = db.query("gameAnswerResponseNew", null, where, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            quizResponseDB = getQuizResponseObject(cursor);
        }

        cursor.close();
        return quizResponseDB;
    }

    /**
     * Returns every stored answer, newest first; an empty table gives an empty list, never null.
     */
    public static ArrayList<GameAnswerResponseDB> getAll() {
        ArrayList<GameAnswerResponseDB> quizResponseDBs = new ArrayList<>();
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        Cursor cursor = db.query("gameAnswerResponseNew", null, null, null, null, null, "timestamp DESC");
        if (cursor.moveToFirst()) {
            do {
                quizResponseDBs.add(getQuizResponseObject(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return quizResponseDBs;
    }

    /**
     * Same as getAll but only rows for the given skill, newest first.
     */
    public static ArrayList<GameAnswerResponseDB> getAll(String skill) {
        ArrayList<GameAnswerResponseDB> quizResponseDBs = new ArrayList<>();
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        String where = "skill=?";
        String whereArgs[] = {skill};
        Cursor cursor = db.query("gameAnswerResponseNew", null, where, whereArgs, null, null, "timestamp DESC");
        if (cursor.moveToFirst()) {
            do {
                quizResponseDBs.add(getQuizResponseObject(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return quizResponseDBs;
    }

    /**
     * Narrows getAll(skill) further to one kid, still newest first.
     */
    public static ArrayList<GameAnswerResponseDB> getAll(String skill, String kidId) {
        ArrayList<GameAnswerResponseDB> quizResponseDBs = new ArrayList<>();
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        String where = "skill=? and kidId=?";
        String whereArgs[] = {skill, kidId};
        Cursor cursor = db.query("gameAnswerResponseNew", null, where, whereArgs, null, null, "timestamp DESC");
        if (cursor.moveToFirst()) {
            do {
                quizResponseDBs.add(getQuizResponseObject(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return quizResponseDBs;
    }

    /**
     * All rows for one kid, newest first, or an empty list.
     */
    public static ArrayList<GameAnswerResponseDB> getAllByKidId(String kidId) {
        ArrayList<GameAnswerResponseDB> quizResponseDBs = new ArrayList<>();
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        String where = "kidId=?";
        String whereArgs[] = {kidId};
        Cursor cursor = db.query("gameAnswerResponseNew", null, where, whereArgs, null, null, "timestamp DESC");
        if (cursor.moveToFirst()) {
            do {
                quizResponseDBs.add(getQuizResponseObject(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return quizResponseDBs;
    }

    /**
     * Returns one row whose kidId is "kid1" or empty, or null if there is none; only the first row
     * is read.
     */
    public static GameAnswerResponseDB getAllByKidIdBlank() {
        GameAnswerResponseDB quizResponseDB = null;
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        String where = "kidId=? or kidId=?";
        String whereArgs[] = {"kid1", ""};
        Cursor cursor = db.query("gameAnswerResponseNew", null, where, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            quizResponseDB = getQuizResponseObject(cursor);
        }
        cursor.close();
        return quizResponseDB;
    }

    /**
     * All rows at the given level, in whatever order SQLite returns them.
     */
    public static ArrayList<GameAnswerResponseDB> getAllByLevel(String kidLevel) {
        ArrayList<GameAnswerResponseDB> quizResponseDBs = new ArrayList<>();
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        String where = "kidLevel=?";
        String whereArgs[] = {kidLevel};
        Cursor cursor = db.query("gameAnswerResponseNew", null, where, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                quizResponseDBs.add(getQuizResponseObject(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return quizResponseDBs;
    }

    /**
     * Collects rows still waiting to sync (status 0 or 2) for one isAssessment value, oldest
     * first; e.g. isAssessment 1 gives the arguments "0", "2", "1".
     */
    public static ArrayList<GameAnswerResponseDB> getAllUnSync(int isAssessment) {
        ArrayList<GameAnswerResponseDB> quizResponseDBs = new ArrayList<>();
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        String where = "( status=? or status=? ) and isAssessment=?";
        String whereArgs[] = {NOT_SYNCED + "", SYNCING + "", isAssessment + ""};
        Cursor cursor = db.query("gameAnswerResponseNew", null, where, whereArgs, null, null, "timestamp ASC");
        if (cursor.moveToFirst()) {
            do {
                quizResponseDBs.add(getQuizResponseObject(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return quizResponseDBs;
    }

    /**
     * Counts distinct (gameId, questionId) pairs answered by one kid at one level, so answering
     * the same question twice counts once; e.g. rows (3,1), (3,1), (3,2) give 2. Returns 0 when
     * nothing matches.
     */
    public static int getCompletedCountByLevel(String kidLevel, String kidId) {
        int completedCount = 0;
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        String columns[] = {"gameId", "questionId"};
        String where = "kidLevel=? and kidId=?";
        String whereArgs[] = {kidLevel, kidId};
        Cursor cursor = db.query(true, "gameAnswerResponseNew", columns, where, whereArgs, null, null, null, null);
        if (cursor.moveToFirst()) {
            completedCount = cursor.getCount();
        }

        cursor.close();
        return completedCount;
    }

    /**
     * Finds the highest questionId answered for one game, level and kid by sorting descending and
     * reading the first row; returns -1 if there are no rows. The gameId is passed in as text in
     * param.
     */
    public static int getMaxQuestionIndexByGameId(String kidLevel, String param, String kidId) {
        int completedCount = -1;
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        String where = "gameId=? and kidLevel=? and kidId=?";
        String whereArgs[] = {param, kidLevel, kidId};
        Cursor cursor = db.query(true, "gameAnswerResponseNew", null, where, whereArgs, null, null, "questionId DESC", null);
        System.out.println("tavishh cursor count:" + cursor.getCount());
        if (cursor.moveToFirst()) {
            cursor.getColumnNames();
            completedCount = getQuizResponseObject(cursor).questionId;
            System.out.println("tavishh count:" + completedCount + "/gameid:" + getQuizResponseObject(cursor).gameId);
        }

        cursor.close();
        return completedCount;
    }

    /**
     * Builds a record from the cursor's current row by column name, so the cursor must include all
     * table columns, as the queries passing null for columns do. The integer _id is turned into
     * text, and the lowercase "iscorrect" column matches the schema.
     */
    public static GameAnswerResponseDB getQuizResponseObject(Cursor cursor) {
        System.out.println("tavishh getQuizResponseObject:" + cursor.getColumnIndex("kidId"));
        GameAnswerResponseDB quizResponseDB = new GameAnswerResponseDB();
        quizResponseDB.id = cursor.getInt(cursor.getColumnIndex("_id")) + "";
        quizResponseDB.gameId = cursor.getInt(cursor.getColumnIndex("gameId"));
        quizResponseDB.questionId = cursor.getInt(cursor.getColumnIndex("questionId"));
        quizResponseDB.word = cursor.getString(cursor.getColumnIndex("word"));
        quizResponseDB.isExtra = cursor.getInt(cursor.getColumnIndex("isExtra"));
        quizResponseDB.kidId = cursor.getString(cursor.getColumnIndex("kidId"));
        quizResponseDB.kidName = cursor.getString(cursor.getColumnIndex("kidName"));
        quizResponseDB.kidLevel = cursor.getString(cursor.getColumnIndex("kidLevel"));
        quizResponseDB.skill = cursor.getString(cursor.getColumnIndex("skill"));
        quizResponseDB.uniqueId = cursor.getString(cursor.getColumnIndex("uniqueId"));
        quizResponseDB.isCorrect = cursor.getInt(cursor.getColumnIndex("iscorrect"));
        quizResponseDB.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        quizResponseDB.status = cursor.getInt(cursor.getColumnIndex("status"));
        quizResponseDB.isAssessment = cursor.getInt(cursor.getColumnIndex("isAssessment"));
        return quizResponseDB;
    }

    public static void mergeAllWithNewKidId(){
        ArrayList<GameAnswerResponseDB> all = GameAnswerResponseDB.getAll();
        ArrayList<GameAnswerResponseDB> toUpdate = new ArrayList<>();

        for (int i = 0; i < all.size(); i++) {
            if(!all.get(i).kidId.equalsIgnoreCase("kid1")){
                toUpdate.add(all.get(i));
            }
        }
    }

    /**
     * Creates the table; _id INTEGER PRIMARY KEY makes SQLite assign row ids on insert.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE gameAnswerResponseNew(_id INTEGER PRIMARY KEY," +
                "gameId INTEGER," +
                "questionId INTEGER," +
                "word TEXT," +
                "isExtra INTEGER," +
                "kidId TEXT," +
                "kidName TEXT," +
                "kidLevel TEXT," +
                "skill TEXT," +
                "uniqueId TEXT," +
                "iscorrect INTEGER," +
                "timestamp TEXT," +
                "isAssessment INTEGER," +
                "status INTEGER)");
    }

    /**
     * Databases older than version 30 get the table created fresh; versions 30 to 32 already have
     * the table and only gain the isAssessment column, defaulting existing rows to 0.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 30) {
            onCreate(db);
        } else if (oldVersion < 33) {
            db.execSQL("ALTER TABLE gameAnswerResponseNew ADD COLUMN isAssessment INTEGER DEFAULT 0");
        }
    }

    /**
     * Overwrites every column of the row whose _id matches the record's id with the record's
     * current fields. An exception is printed only in debug mode and the transaction is ended
     * without success, so the row stays unchanged.
     */
    public static void update(GameAnswerResponseDB quizResponse) {
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = new DatabaseInterface(application).getReadableDatabase();
        db.beginTransaction();
        System.out.println("tavishh quizResponse.id:" + quizResponse.id);
        try {
            String where = "_id=?";
            String whereArgs[] = {quizResponse.id};
            db.update("gameAnswerResponseNew", quizResponse.getValues(), where, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Moves rows from oldKidId, and rows with an empty kidId, to the new kidId in a single
     * transaction; on an exception nothing is changed.
     */
    public static void updateKidId(String kidId, String oldKidId) {
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = new DatabaseInterface(application).getReadableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("kidId", kidId);
            String where = "kidId=? or kidId=?";
            String whereArgs[] = {oldKidId, ""};
            db.update("gameAnswerResponseNew", values, where, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets the status on each record in memory and saves it; every record is its own update and
     * transaction, so a failure on one does not undo the others.
     */
    public static void updateStatus(ArrayList<GameAnswerResponseDB> quizResponses, int status) {
        for (GameAnswerResponseDB gameAnswerResponseDB : quizResponses) {
            System.out.println("tavishh update list dbObject.uniqueId:" + gameAnswerResponseDB.uniqueId + "/status=" + status);
            gameAnswerResponseDB.status = status;
            GameAnswerResponseDB.update(gameAnswerResponseDB);
        }
    }

    /**
     * Maps fields to columns for insert and update; id is left out so the primary key is never
     * written from here.
     */
    public final ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("gameId", gameId);
        values.put("questionId", questionId);
        values.put("word", word);
        values.put("isExtra", isExtra);
        values.put("kidId", kidId);
        values.put("kidName", kidName);
        values.put("kidLevel", kidLevel);
        values.put("skill", skill);
        values.put("uniqueId", uniqueId);
        values.put("iscorrect", isCorrect);
        values.put("timestamp", timestamp);
        values.put("status", status);
        values.put("isAssessment", isAssessment);
        return values;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the read order in the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(gameId);
        dest.writeInt(questionId);
        dest.writeString(word);
        dest.writeInt(isExtra);
        dest.writeString(kidId);
        dest.writeString(kidName);
        dest.writeString(kidLevel);
        dest.writeString(skill);
        dest.writeString(uniqueId);
        dest.writeInt(isCorrect);
        dest.writeString(timestamp);
        dest.writeInt(status);
        dest.writeInt(isAssessment);
    }
}
