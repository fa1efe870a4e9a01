/*
 * Stores one quiz-end answer per row in the SQLite table quizGameEndResponse and reads, updates
 * and deletes those rows through static helpers. Each instance is a row image: getValues turns it
 * into column values for insert and update, and getQuizResponseObject builds one back from a
 * cursor. A status column tracks upload state, and getAllUnSync plus updateStatus let a caller
 * pick pending rows and mark them. Rows are tied to a child through kidId, and updateKidId moves
 * rows saved under a placeholder or empty id onto a real one. The class is also Parcelable,
 * writing and reading its fields in one fixed order.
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

public class QuizGameEndResponseDB implements Parcelable {

    /**
     * Sync states stored in the status column: 0 not yet sent, 1 sent, 2 in flight. getAllUnSync
     * treats both 0 and 2 as pending, so a row stuck at SYNCING is picked up again.
     */
    public static int NOT_SYNCED = 0;
    public static int SYNCED = 1;
    public static int SYNCING = 2;

    public String kidId = "";
    /**
     * Filled from CAUtility.getCurrentKidLevel each time an instance is built, including inside
     * getQuizResponseObject, where the cursor value then replaces it.
     */
    public String kidLevel = CAUtility.getCurrentKidLevel(CAApplication.getApplication());

    /**
     * Holds the row's _id column when loaded from the database, and update uses it as the row key;
     * getValues never writes it, so SQLite assigns _id on insert.
     */
    public String questionId;
    public String question;
    public String type;
    public String correct_option;
    public String incorrect_option1;
    public String incorrect_option2;
    public String incorrect_option3;

    public String response;
    public int isCorrect;

    /**
     * Local time formatted as yyyy-MM-dd HH:mm:ss. Every field is zero-padded and ordered from
     * largest to smallest unit, so sorting the text with timestamp DESC gives newest-first order.
     */
    public String timestamp;

    /**
     * One of NOT_SYNCED, SYNCED or SYNCING; it defaults to 0, which is NOT_SYNCED.
     */
    public int status;

    /**
     * A new instance is stamped with the current time, so a caller only needs to fill in the
     * answer fields before calling addResponse.
     */
    public QuizGameEndResponseDB() {initTimeStamp();}

    private void initTimeStamp() {
        long millis = System.currentTimeMillis();
        Date mDate = new Date();
        mDate.setTime(millis);
        SimpleDateFormat sFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        this.timestamp = sFormater.format(mDate);
    }

    /**
     * Returns the row id SQLite gives the new row, or -1 if the insert is ignored. getValues omits
     * _id, so each call adds a new row instead of replacing an earlier one.
     */
    public static long addResponse(QuizGameEndResponseDB responseDB) {
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        long updatedRow = db.insertWithOnConflict("quizGameEndResponse", null, responseDB.getValues(), SQLiteDatabase.CONFLICT_IGNORE);
        return updatedRow;
    }

    /**
     * Removes every row for every child. If delete throws an SQLException, the transaction ends
     * without being marked successful, so nothing is removed.
     */
    public static void deleteAll() {
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        String WHERE_CONDITION = null;
        String[] WHERE_VALUES = null;

        try {
            db.beginTransactionNonExclusive();
            db.delete("quizGameEndResponse", WHERE_CONDITION, WHERE_VALUES);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            //End the transaction.
            db.endTransaction();
        }
    }

    /**
     * Removes all rows for one child inside a transaction. On an SQLException nothing is deleted
     * and the stack trace is printed.
     */
    public static void deleteForKidId(String kidId) {
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        String WHERE_CONDITION = "kidId=?";
        String[] WHERE_VALUES = {kidId};

        try {
            db.beginTransactionNonExclusive();
            db.delete("quizGameEndResponse", WHERE_CONDITION, WHERE_VALUES);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            //End the transaction.
            db.endTransaction();
        }
    }

    /**
     * Matches questionID against the question column, not _id. If several rows match, the first
     * one the cursor yields is returned; if none match, the result is null.
     */
    public static QuizGameEndResponseDB get(String questionID, String kidId) {
        QuizGameEndResponseDB responseDB = null;
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("quizGameEndResponse", null, "question=? and kidId=?", new String[]{questionID, kidId}, null, null, null);

        if (userCursor.moveToFirst())
        {
            responseDB = getQuizResponseObject(userCursor);
        }
        userCursor.close();

        return responseDB;
    }

    /**
     * Returns every row for all children, newest first. An empty table gives an empty list, never
     * null.
     */
    public static ArrayList<QuizGameEndResponseDB> getAll() {
        ArrayList<QuizGameEndResponseDB> responses = new ArrayList<QuizGameEndResponseDB>();
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("quizGameEndResponse", null, null, null, null, null, "timestamp DESC");

        if (userCursor.moveToFirst())
        {
            do {
                responses.add(getQuizResponseObject(userCursor));
            } while(userCursor.moveToNext());
        }
        userCursor.close();

        return responses;
    }

    public static ArrayList<QuizGameEndResponseDB> getAllByKidId(String kidId) {
        ArrayList<QuizGameEndResponseDB> responses = new ArrayList<QuizGameEndResponseDB>();
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("quizGameEndResponse", null, "kidId=?", new String[]{kidId}, null, null, "timestamp DESC");

        if (userCursor.moveToFirst())
        {
            do {
                responses.add(getQuizResponseObject(userCursor));
            } while(userCursor.moveToNext());
        }
        userCursor.close();

        return responses;
    }

    /**
     * Returns one row, the first found, whose kidId is the placeholder kid1 or empty, or null if
     * there is none. This is a quick check for rows that updateKidId would reassign.
     */
    public static QuizGameEndResponseDB getAllByKidIdBlank() {
        QuizGameEndResponseDB response = null;
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("quizGameEndResponse", null, "kidId=? or kidId=?", new String[]{"kid1", ""}, null, null, null);

        if (userCursor.moveToFirst())
        {
            response = getQuizResponseObject(userCursor);
        }
        userCursor.close();

        return response;
    }

    /**
     * Collects rows still to upload, meaning status 0 or 2, newest first. Status values are bound
     * as strings; for example, NOT_SYNCED + "" becomes "0".
     */
    public static ArrayList<QuizGameEndResponseDB> getAllUnSync() {
        ArrayList<QuizGameEndResponseDB> responses = new ArrayList<QuizGameEndResponseDB>();
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("quizGameEndResponse", null, "status=? or status=?", new String[]{NOT_SYNCED + "", SYNCING + ""}, null, null, "timestamp DESC");

        if (userCursor.moveToFirst())
        {
            do
            {
                responses.add(getQuizResponseObject(userCursor));
            } while (userCursor.moveToNext());
        }
        userCursor.close();
        return responses;
    }

    /**
     * The cursor must already be on a row. Columns are found by name, so the order of columns in
     * the table does not matter.
     */
    public static QuizGameEndResponseDB getQuizResponseObject(Cursor userCursor) {
        // The constructor stamps the current time and kid level, but every field is then
        // overwritten from the cursor, so stored values win.
        QuizGameEndResponseDB responseDB = new QuizGameEndResponseDB();
        responseDB.kidId = userCursor.getString(userCursor.getColumnIndex("kidId"));
        responseDB.kidLevel = userCursor.getString(userCursor.getColumnIndex("kidLevel"));
        // _id goes into questionId. This is what lets update find the same row again later.
        responseDB.questionId = userCursor.getString(userCursor.getColumnIndex("_id"));
        responseDB.question = userCursor.getString(userCursor.getColumnIndex("question"));
        responseDB.type = userCursor.getString(userCursor.getColumnIndex("type"));
        responseDB.correct_option = userCursor.getString(userCursor.getColumnIndex("correct"));
        responseDB.incorrect_option1 = userCursor.getString(userCursor.getColumnIndex("incorrect1"));
        responseDB.incorrect_option2 = userCursor.getString(userCursor.getColumnIndex("incorrect2"));
        responseDB.incorrect_option3 = userCursor.getString(userCursor.getColumnIndex("incorrect3"));
        responseDB.response = userCursor.getString(userCursor.getColumnIndex("response"));
        responseDB.isCorrect = userCursor.getInt(userCursor.getColumnIndex("iscorrect"));
        responseDB.timestamp = userCursor.getString(userCursor.getColumnIndex("timestamp"));
        responseDB.status = userCursor.getInt(userCursor.getColumnIndex("status"));
        return responseDB;
    }

    public static void mergeAllWithNewKidId() {
        ArrayList<QuizGameEndResponseDB> userDBs = getAll();
        ArrayList<QuizGameEndResponseDB> userUnsynced = new ArrayList<QuizGameEndResponseDB>();

        for(int i=0; i<userDBs.size(); i++){
            if(!userDBs.get(i).kidId.equalsIgnoreCase("kid1")){
                userUnsynced.add(userDBs.get(i));
            }
        }
    }

    /**
     * Column names here must match those used in getValues and getQuizResponseObject. The table
     * has no unique constraint other than _id.
     */
    public static void onCreate(SQLiteDatabase db) {
        String quizGameEndResultTableCreationQuery = "CREATE TABLE quizGameEndResponse(" +
                "_id INTEGER PRIMARY KEY," +
                "kidId TEXT," +
                "kidLevel TEXT," +
                "question TEXT," +
                "type TEXT," +
                "correct TEXT," +
                "incorrect1 TEXT," +
                "incorrect2 TEXT," +
                "incorrect3 TEXT," +
                "response TEXT," +
                "iscorrect INTEGER," +
                "timestamp TEXT," +
                "status INTEGER" +
                ")";
        db.execSQL(quizGameEndResultTableCreationQuery);
    }

    /**
     * Migration chain by old schema version. Below 8 the table did not exist and is created.
     * Versions 8 to 19 gain the kidLevel column, and old rows get Nursery. Version 20 and above
     * need nothing. Example: an upgrade from version 12 runs only the ALTER.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (oldVersion < 8) {
            onCreate(db);
        }
        System.out.println("devuser oldVersion:" +oldVersion+"/"+newVersion);

        // A table created above already has the kidLevel column.
        if(oldVersion >= 8 && oldVersion <= 19){
            String kidLevel = "ALTER TABLE quizGameEndResponse ADD COLUMN kidLevel TEXT DEFAULT 'Nursery'";
            db.execSQL(kidLevel);
        }

    }

    /**
     * Moves rows whose kidId equals blankId, or is empty, to kidId in one update. Any exception
     * rolls the change back and is printed only when debug mode is on.
     */
    public static void updateKidId(String kidId, String blankId){

        CAApplication application = CAApplication.getApplication();
        DatabaseInterface mResultDB = new DatabaseInterface(application);
        SQLiteDatabase db = mResultDB.getReadableDatabase();

        db.beginTransaction();
        String WHERE_CONDITION = "kidId=? or kidId=?";
        // The empty string is always matched along with blankId, so rows saved before any kid id
        // was known are also claimed.
        String[] WHERE_VALUES = {blankId, ""};
        try
        {
            ContentValues values = new ContentValues();
            values.put("kidId", kidId);
            db.update("quizGameEndResponse", values, WHERE_CONDITION, WHERE_VALUES);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            if(CAUtility.isDebugModeOn)
            {
                CAUtility.printStackTrace(e);
            }
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Sets status on each in-memory object first, then writes it with its own update call. Each
     * row commits in its own transaction, so a failure partway leaves earlier rows already
     * changed.
     */
    public static void updateStatus(ArrayList<QuizGameEndResponseDB> responses, int status) {
        for (QuizGameEndResponseDB response : responses) {
            response.status = status;
            update(response);
        }
    }

    /**
     * Overwrites every column of the row whose _id equals questionId, including timestamp and
     * kidLevel. The object should come from getQuizResponseObject so that questionId holds the row
     * id.
     */
    public static void update(QuizGameEndResponseDB responseDB) {
        CAApplication application = CAApplication.getApplication();
        DatabaseInterface mResultDB = new DatabaseInterface(application);
        SQLiteDatabase db = mResultDB.getReadableDatabase();

        db.beginTransaction();
        String WHERE_CONDITION = "_id=?";
        String[] WHERE_VALUES = {responseDB.questionId};
        try
        {
            db.update("quizGameEndResponse", responseDB.getValues(), WHERE_CONDITION, WHERE_VALUES);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            if(CAUtility.isDebugModeOn)
            {
                CAUtility.printStackTrace(e);
            }
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Maps fields to column names, leaving out _id. The same map is used for insert and update, so
     * update never changes the key.
     */
    public final ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("kidId", kidId);
        values.put("kidLevel", kidLevel);
        values.put("question", question);
        values.put("type", type);
        values.put("correct", correct_option);
        values.put("incorrect1", incorrect_option1);
        values.put("incorrect2", incorrect_option2);
        values.put("incorrect3", incorrect_option3);
        values.put("response", response);
        values.put("iscorrect", isCorrect);
        values.put("timestamp", timestamp);
        values.put("status", status);
        return values;
    }

    /**
     * No file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write object value in Passed Parcel
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the read order in the Parcel constructor exactly. questionId goes
        // first here and is read first there.
        out.writeString(questionId);
        out.writeString(kidId);
        out.writeString(kidLevel);
        out.writeString(question);
        out.writeString(type);
        out.writeString(correct_option);
        out.writeString(incorrect_option1);
        out.writeString(incorrect_option2);
        out.writeString(incorrect_option3);
        out.writeString(response);
        out.writeInt(isCorrect);
        out.writeString(timestamp);
        out.writeInt(status);
    }

    /**
     * To Create QuizGameEndResponseDB object from passed Parcel
     */
    public static final Parcelable.Creator<QuizGameEndResponseDB> CREATOR = new Parcelable.Creator() {

        public QuizGameEndResponseDB createFromParcel(Parcel in) {
            return new QuizGameEndResponseDB(in);
        }

        public QuizGameEndResponseDB[] newArray(int size) {
            return new QuizGameEndResponseDB[size];
        }

    };

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    public QuizGameEndResponseDB(Parcel in) {
        // The timestamp set here is replaced a few lines later by the parcelled value.
        initTimeStamp();
        this.questionId = in.readString();
        this.kidId = in.readString();
        this.kidLevel = in.readString();
        this.question = in.readString();
        this.type = in.readString();
        this.correct_option = in.readString();
        this.incorrect_option1 = in.readString();
        this.incorrect_option2 = in.readString();
        this.incorrect_option3 = in.readString();
        this.response = in.readString();
        this.isCorrect = in.readInt();
        this.timestamp = in.readString();
        this.status = in.readInt();
    }

    /**
     * All children's rows for one question type, newest first; the result is empty when nothing
     * matches.
     */
    public static ArrayList<QuizGameEndResponseDB> getAll(String type) {
        ArrayList<QuizGameEndResponseDB> responses = new ArrayList<QuizGameEndResponseDB>();
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("quizGameEndResponse", null, "type=?", new String[]{type}, null, null, "timestamp DESC");

        if (userCursor.moveToFirst())
        {
            do {
                responses.add(getQuizResponseObject(userCursor));
            } while(userCursor.moveToNext());
        }
        userCursor.close();

        return responses;
    }

    /**
     * Rows of one question type for one child, newest first. Both conditions must hold.
     */
    public static ArrayList<QuizGameEndResponseDB> getAll(String type, String kidId) {
        ArrayList<QuizGameEndResponseDB> responses = new ArrayList<QuizGameEndResponseDB>();
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("quizGameEndResponse", null, "type=? and kidId=?", new String[]{type, kidId}, null, null, "timestamp DESC");

        if (userCursor.moveToFirst())
        {
            do {
                responses.add(getQuizResponseObject(userCursor));
            } while(userCursor.moveToNext());
        }
        userCursor.close();

        return responses;
    }
}
