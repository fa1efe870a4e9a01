/*
 * Records completed tasks, one row each, in the SQLite table taskCompletedDB, with static helpers
 * to insert, query, update and delete them. getValues and getTaskObject convert between an
 * instance and its row. The status column with getAllUnSync and updateStatus supports marking rows
 * as sent. addTask also creates the table on the fly when an insert fails because the table is
 * missing. Instances can travel in a Parcel using a fixed field order.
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

public class TaskCompletedDB implements Parcelable {

    /**
     * Sync states kept in status: 0 not sent, 1 sent, 2 in flight. Both 0 and 2 are treated as
     * pending by getAllUnSync.
     */
    public static int NOT_SYNCED = 0;
    public static int SYNCED = 1;
    public static int SYNCING = 2;

    /**
     * Holds _id only for rows read back by getTaskObject. update needs it, and getValues does not
     * write it.
     */
    public String tId; // Database Unique Id
    public String taskType;
    public int task_number;
    public String kidId = "";
    /**
     * Set from CAUtility.getCurrentKidLevel whenever an instance is built. Values loaded from the
     * database or a parcel replace it.
     */
    public String kidLevel = CAUtility.getCurrentKidLevel(CAApplication.getApplication());
    public String string_identifier;
    public String language;

    /**
     * Zero-padded yyyy-MM-dd HH:mm:ss text, so ordering by timestamp DESC as text matches
     * newest-first in time.
     */
    public String timestamp;

    public int status;

    /**
     * New instances carry the current time, ready for addTask.
     */
    public TaskCompletedDB() {initTimeStamp();}

    private void initTimeStamp() {
        long millis = System.currentTimeMillis();
        Date mDate = new Date();
        mDate.setTime(millis);
        SimpleDateFormat sFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        this.timestamp = sFormater.format(mDate);
    }

    /**
     * Returns the new row id, or -1 when the insert fails or is ignored.
     */
    public static long addTask(TaskCompletedDB taskDB) {
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());

        try {
            // _id is not in the values, so every call adds a new row.
            long updatedRow = db.insertWithOnConflict("taskCompletedDB", null, taskDB.getValues(), SQLiteDatabase.CONFLICT_IGNORE);
            return updatedRow;
        } catch (Exception exception) {
            try {
                String message = exception.getLocalizedMessage();

                // Only a missing-table error triggers creation. The row that failed is not
                // inserted again here, so the call still returns -1 and the caller has to add the
                // task again.
                if (message != null && message.contains("no such table: taskCompletedDB")) {
                    onCreate(db);
                }
            } catch (Exception e) {
                // a failed table creation is ignored
            }
        }

        return -1;
    }

    /**
     * Deletes all task rows in a transaction. An SQLException leaves the transaction unmarked, so
     * endTransaction rolls back and no rows are removed.
     */
    public static void deleteAll() {
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        String WHERE_CONDITION = null;
        String[] WHERE_VALUES = null;

        try {
            db.beginTransactionNonExclusive();
            db.delete("taskCompletedDB", WHERE_CONDITION, WHERE_VALUES);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            //End the transaction.
            db.endTransaction();
        }
    }

    /**
     * Deletes one child's rows. The change is rolled back if an SQLException is thrown.
     */
    public static void deleteForKidId(String kidId) {
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        String WHERE_CONDITION = "kidId=?";
        String[] WHERE_VALUES = {kidId};

        try {
            db.beginTransactionNonExclusive();
            db.delete("taskCompletedDB", WHERE_CONDITION, WHERE_VALUES);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            //End the transaction.
            db.endTransaction();
        }
    }

    /**
     * First row matching both language and kidId, or null if there is none. No ordering is given,
     * so with several matches the one returned is not chosen by time.
     */
    public static TaskCompletedDB get(String language, String kidId) {
        TaskCompletedDB responseDB = null;
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("taskCompletedDB", null, "language=? and kidId=?", new String[]{language, kidId}, null, null, null);

        if (userCursor.moveToFirst())
        {
            responseDB = getTaskObject(userCursor);
        }
        userCursor.close();

        return responseDB;
    }

    /**
     * Every task row for all children, newest first, or an empty list.
     */
    public static ArrayList<TaskCompletedDB> getAll() {
        ArrayList<TaskCompletedDB> responses = new ArrayList<TaskCompletedDB>();
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("taskCompletedDB", null, null, null, null, null, "timestamp DESC");

        if (userCursor.moveToFirst())
        {
            do {
                responses.add(getTaskObject(userCursor));
            } while(userCursor.moveToNext());
        }
        userCursor.close();

        return responses;
    }

    /**
     * One child's task rows, newest first.
     */
    public static ArrayList<TaskCompletedDB> getAllByKidId(String kidId) {
        ArrayList<TaskCompletedDB> responses = new ArrayList<TaskCompletedDB>();
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("taskCompletedDB", null, "kidId=?", new String[]{kidId}, null, null, "timestamp DESC");

        if (userCursor.moveToFirst())
        {
            do {
                responses.add(getTaskObject(userCursor));
            } while(userCursor.moveToNext());
        }
        userCursor.close();

        return responses;
    }

    /**
     * First row whose kidId is kid1 or empty, or null. Rows like these are what updateKidId
     * reassigns.
     */
    public static TaskCompletedDB getAllByKidIdBlank() {
        TaskCompletedDB responseDB = null;
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("taskCompletedDB", null, "kidId=? or kidId=?", new String[]{"kid1", ""}, null, null, null);

        if (userCursor.moveToFirst())
        {
            responseDB = getTaskObject(userCursor);
        }
        userCursor.close();

        return responseDB;
    }

    /**
     * Pending uploads, meaning status 0 or 2, newest first. The ints are bound as text, for
     * example "2" for SYNCING.
     */
    public static ArrayList<TaskCompletedDB> getAllUnSync() {
        ArrayList<TaskCompletedDB> responses = new ArrayList<TaskCompletedDB>();
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("taskCompletedDB", null, "status=? or status=?", new String[]{NOT_SYNCED + "", SYNCING + ""}, null, null, "timestamp DESC");

        if (userCursor.moveToFirst())
        {
            do
            {
                responses.add(getTaskObject(userCursor));
            } while (userCursor.moveToNext());
        }
        userCursor.close();

        return responses;
    }

    /**
     * The cursor must be positioned on a row. Each column is looked up by name and written over
     * the defaults the constructor set.
     */
    public static TaskCompletedDB getTaskObject(Cursor userCursor) {
        TaskCompletedDB taskCompletedDB = new TaskCompletedDB();
        taskCompletedDB.tId = userCursor.getString(userCursor.getColumnIndex("_id"));
        taskCompletedDB.taskType = userCursor.getString(userCursor.getColumnIndex("taskType"));
        taskCompletedDB.task_number = userCursor.getInt(userCursor.getColumnIndex("task_number"));
        taskCompletedDB.kidId = userCursor.getString(userCursor.getColumnIndex("kidId"));
        taskCompletedDB.kidLevel = userCursor.getString(userCursor.getColumnIndex("kidLevel"));
        taskCompletedDB.string_identifier = userCursor.getString(userCursor.getColumnIndex("string_identifier"));
        taskCompletedDB.language = userCursor.getString(userCursor.getColumnIndex("language"));
        taskCompletedDB.timestamp = userCursor.getString(userCursor.getColumnIndex("timestamp"));
        taskCompletedDB.status = userCursor.getInt(userCursor.getColumnIndex("status"));

        return taskCompletedDB;
    }


    public static void mergeAllWithNewKidId() {
        ArrayList<TaskCompletedDB> userDBs = getAll();
        ArrayList<TaskCompletedDB> userUnsynced = new ArrayList<TaskCompletedDB>();

        for(int i=0; i<userDBs.size(); i++){
            if(!userDBs.get(i).kidId.equalsIgnoreCase("kid1")){
                userUnsynced.add(userDBs.get(i));
            }
        }
    }

    /**
     * Column names must stay in step with getValues and getTaskObject. Besides the _id key, the
     * table has no constraints.
     */
    public static void onCreate(SQLiteDatabase db) {

        String quizGameEndResultTableCreationQuery = "CREATE TABLE taskCompletedDB(" +
                "_id INTEGER PRIMARY KEY," +
                "taskType TEXT," +
                "task_number INTEGER," +
                "kidId TEXT," +
                "kidLevel TEXT," +
                "string_identifier TEXT," +
                "language TEXT," +
                "timestamp TEXT," +
                "status INTEGER" +
                ")";

        db.execSQL(quizGameEndResultTableCreationQuery);
    }

    /**
     * Below version 9 the table is created with kidLevel already present. From 9 to 19 the
     * kidLevel column is added, and existing rows read Nursery. Version 20 and later change
     * nothing. Example: an upgrade from version 15 takes the ALTER branch only.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (oldVersion < 9) {
            onCreate(db);
        } else if (oldVersion <= 19) {
            String kidLevel = "ALTER TABLE taskCompletedDB ADD COLUMN kidLevel TEXT DEFAULT 'Nursery'";
            db.execSQL(kidLevel);
        }

    }

    /**
     * Reassigns rows with kidId equal to blankId, or empty, to kidId in one transaction.
     * Exceptions roll it back and are printed only in debug mode.
     */
    public static void updateKidId(String kidId, String blankId){

        CAApplication application = CAApplication.getApplication();
        DatabaseInterface mResultDB = new DatabaseInterface(application);
        SQLiteDatabase db = mResultDB.getReadableDatabase();

        db.beginTransaction();
        String WHERE_CONDITION = "kidId=? or kidId=?";
        // The empty string is always included, so rows stored before a kid id existed are claimed
        // too.
        String[] WHERE_VALUES = {blankId, ""};
        try
        {
            ContentValues values = new ContentValues();
            values.put("kidId", kidId);
            db.update("taskCompletedDB", values, WHERE_CONDITION, WHERE_VALUES);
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
     * Updates each object's status in memory, then saves it. Every row gets its own transaction,
     * so rows saved before a failure keep the new status.
     */
    public static void updateStatus(ArrayList<TaskCompletedDB> responses, int status) {
        for (TaskCompletedDB response : responses) {
            response.status = status;
            update(response);
        }
    }

    /**
     * Rewrites all columns of the row whose _id equals tId. The object should come from
     * getTaskObject, since only those objects carry tId.
     */
    public static void update(TaskCompletedDB taskCompletedDB) {
        CAApplication application = CAApplication.getApplication();
        DatabaseInterface mResultDB = new DatabaseInterface(application);
        SQLiteDatabase db = mResultDB.getReadableDatabase();

        db.beginTransaction();
        String WHERE_CONDITION = "_id=?";
        String[] WHERE_VALUES = {taskCompletedDB.tId};
        try
        {
            db.update("taskCompletedDB", taskCompletedDB.getValues(), WHERE_CONDITION, WHERE_VALUES);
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
     * Column map shared by insert and update. _id is left out, so update never changes the key.
     */
    public final ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("taskType", taskType);
        values.put("task_number", task_number);
        values.put("kidId", kidId);
        values.put("kidLevel", kidLevel);
        values.put("string_identifier", string_identifier);
        values.put("language", language);
        values.put("timestamp", timestamp);
        values.put("status", status);
        return values;
    }

    /**
     * No file descriptors are carried in the parcel.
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
        // The order of these writes is the contract with the Parcel constructor, and both must
        // change together.
        out.writeString(tId);
        out.writeString(taskType);
        out.writeInt(task_number);
        out.writeString(kidId);
        out.writeString(kidLevel);
        out.writeString(string_identifier);
        out.writeString(language);
        out.writeString(timestamp);
        out.writeInt(status);
    }

    /**
     * To Create TaskCompletedDB object from passed Parcel
     */
    public static final Parcelable.Creator<TaskCompletedDB> CREATOR = new Parcelable.Creator() {

        public TaskCompletedDB createFromParcel(Parcel in) {
            return new TaskCompletedDB(in);
        }

        public TaskCompletedDB[] newArray(int size) {
            return new TaskCompletedDB[size];
        }

    };

    /**
     * Reads fields back in the order writeToParcel wrote them.
     */
    public TaskCompletedDB(Parcel in) {
        // This timestamp is temporary, because the parcelled value replaces it a few lines later.
        initTimeStamp();
        this.tId = in.readString();
        this.taskType = in.readString();
        this.task_number = in.readInt();
        this.kidId = in.readString();
        this.kidLevel = in.readString();
        this.string_identifier = in.readString();
        this.language = in.readString();
        this.timestamp = in.readString();
        this.status = in.readInt();
    }

    /**
     * Rows of one task type across all children, newest first.
     */
    public static ArrayList<TaskCompletedDB> getAll(String taskType) {
        ArrayList<TaskCompletedDB> responses = new ArrayList<TaskCompletedDB>();
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("taskCompletedDB", null, "taskType=?", new String[]{taskType}, null, null, "timestamp DESC");

        if (userCursor.moveToFirst())
        {
            do {
                responses.add(getTaskObject(userCursor));
            } while(userCursor.moveToNext());
        }
        userCursor.close();

        return responses;
    }

    /**
     * Filters one child's rows and orders them newest first, with a group-by clause passed to the
     * query.
     */
    public static ArrayList<TaskCompletedDB> getAllUniqueByKidId(String kidId) {
        ArrayList<TaskCompletedDB> responses = new ArrayList<TaskCompletedDB>();
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("taskCompletedDB", null, "kidId=?", new String[]{kidId}, "taskType and task_number", null, "timestamp DESC");

        if (userCursor.moveToFirst())
        {
            do {
                responses.add(getTaskObject(userCursor));
            } while(userCursor.moveToNext());
        }
        userCursor.close();

        return responses;
    }


    /**
     * Rows that match both the task type and the child, newest first; the result is empty if none
     * match.
     */
    public static ArrayList<TaskCompletedDB> getAll(String taskType, String kidId) {
        ArrayList<TaskCompletedDB> responses = new ArrayList<TaskCompletedDB>();
        SQLiteDatabase readableDatabase = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        Cursor userCursor = readableDatabase.query("taskCompletedDB", null, "taskType=? and kidId=?", new String[]{taskType, kidId}, null, null, "timestamp DESC");

        if (userCursor.moveToFirst())
        {
            do {
                responses.add(getTaskObject(userCursor));
            } while(userCursor.moveToNext());
        }
        userCursor.close();

        return responses;
    }
}
