package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * One row of the LevelTask table: a task of a given type attached to a lesson number within an
 * organization. equals and update both treat organization, lessonNumber and type together as the
 * identity.
 */
public class LevelTask implements android.os.Parcelable {
    /**
     * These strings are the exact values stored in the type column and compared in getTaskType.
     * Changing one stops existing rows from matching.
     */
    public final static String TASK_LESSON = "lesson";
    public final static String TASK_PRONUNCIATION = "pronunciation";
    public final static String TASK_SANGRIA = "sangria";
    public final static String TASK_SWF = "sampleTraining";
    public final static String TASK_CONVERSATION = "conversation";
    public final static String TASK_B2BCONVERSATION = "b2b_conversation";
    public final static String TASK_AUDIO = "audio";
    public final static String TASK_FASTREADING = "fastreading";
    public final static String TASK_VIDEO = "video";
    public final static String TASK_SUCCINCT_GAME = "succint";
    public final static String TASK_ARTICLE = "article";
    public final static String TASK_WORD_MEME_GAME = "wordmemegame";
    public final static String TASK_DUBBING_GAME = "dubbinggame";
    public final static String TASK_TACO = "jumblebee";
    public final static String TASK_VIDEO_HTML = "videohtml";

    public final static String TASK_COURSE_TEST = "course_test";
    public final static String TASK_FLIP_GAME = "flip";

    public int lessonNumber;
    public String type;
    public boolean isMain;
    public int org;


    public LevelTask() {
    }

    /**
     * Adds a task to the database
     *
     * @param levelTask The task to be added
     * @param db        The database to be used for addition
     * @return True if the task was added
     */
    public static final boolean add(final LevelTask levelTask, SQLiteDatabase db) {


        // Every method here that takes a null db falls back to the application's writable
        // database.
        if (db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        // insert returns -1 on failure instead of throwing, and that is mapped to false.
        long id = db.insert("LevelTask", null, levelTask.getValues());
        return id != -1;
    }


    /**
     * Returns the level tasks for the organization
     *
     * @param db           The database to be used, or null for the default one
     * @param organization The organization whose tasks are returned
     * @return The tasks grouped by lesson number
     */
    public static SparseArray<ArrayList<LevelTask>> get(SQLiteDatabase db, int organization) {
        if (db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        SparseArray<ArrayList<LevelTask>> sparseArray = new SparseArray<>();
        String selection = "organization=? ";
        String[] selectionArgs = new String[]{
                CommonHelpers.concatIntString(organization, "")
        };
        String orderBy = "lessonNumber asc";
        Cursor cursor = db.query(
                "LevelTask",
                null,
                selection,
                selectionArgs,
                null,
                null,
                orderBy
        );
        try {
            if (cursor.moveToFirst()) {
                do {

                    LevelTask levelTask = new LevelTask();
                    levelTask.lessonNumber = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
                    levelTask.type = cursor.getString(cursor.getColumnIndex("type"));
                    levelTask.isMain = cursor.getInt(cursor.getColumnIndex("isMain")) == 1;
                    levelTask.org = cursor.getInt(cursor.getColumnIndex("organization"));
                    // The first task for a lesson gets a fresh list. Later tasks for the same
                    // lesson reuse that list, and put stores it back under the same key.
                    ArrayList levelTasks = sparseArray.get(levelTask.lessonNumber, new ArrayList());

                    levelTasks.add(levelTask);
                    sparseArray.put(levelTask.lessonNumber, levelTasks);

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return sparseArray;
    }

    /**
     * Gets the levels which have the specified tasks
     *
     * @param db           The database to be used, or null for the default one
     * @param organization The organization whose tasks are returned
     * @param taskType     The task type to look for
     * @return The matching tasks grouped by lesson number
     */
    public static SparseArray<ArrayList<LevelTask>> getLevelsForTaskType(SQLiteDatabase db, int organization, String taskType) {
        if (db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        SparseArray<ArrayList<LevelTask>> levelTasksArray = new SparseArray<>();
        String selection = "organization=? and type=? ";
        String[] selectionArgs = new String[]{
                CommonHelpers.concatIntString(organization, ""),
                CommonHelpers.joinStrings(taskType, "")
        };
        String orderBy = "lessonNumber asc";
        Cursor cursor = db.query(
                "LevelTask",
                null,
                selection,
                selectionArgs,
                null,
                null,
                orderBy
        );
        try {
            if (cursor.moveToFirst()) {
                do {

                    LevelTask levelTask = new LevelTask();
                    levelTask.lessonNumber = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
                    levelTask.type = cursor.getString(cursor.getColumnIndex("type"));
                    levelTask.isMain = cursor.getInt(cursor.getColumnIndex("isMain")) == 1;
                    levelTask.org = cursor.getInt(cursor.getColumnIndex("organization"));
                    ArrayList levelTasks = levelTasksArray.get(levelTask.lessonNumber, new ArrayList());

                    levelTasks.add(levelTask);
                    levelTasksArray.put(levelTask.lessonNumber, levelTasks);

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return levelTasksArray;
    }

    /**
     * Returns the task type of the task matching the given type, else of the
     * lesson task, else of the first task
     *
     * @param type  The type to look for
     * @param tasks The available tasks
     * @return The task type as an int
     */
    public static int getNextTaskType(String type, ArrayList<LevelTask> tasks) {
        // A single task is returned whatever type was asked for. tasks must not be empty: with no
        // tasks the fallback below calls get(0) and throws IndexOutOfBoundsException.
        if (tasks.size() == 1) {
            LevelTask task = tasks.get(0);
            return getTaskType(task.type);
        } else {
            LevelTask remainingTask = null;
            for (int i = 0; i < tasks.size(); i++) {
                LevelTask levelTask = tasks.get(i);
                // An exact type match wins at once. Until one is found, the last lesson-type task
                // seen is kept as the fallback. Example: types [lesson, video] asked for audio
                // gives the lesson task, so 0.
                if (levelTask.type.equals(type)) {
                    remainingTask = levelTask;
                    break;
                }
                if (levelTask.type.equals(LevelTask.TASK_LESSON)) {
                    remainingTask = levelTask;
                }
            }

            // With neither a match nor a lesson task, the first task in the list decides the
            // result.
            if (remainingTask == null) {
                LevelTask task = tasks.get(0);
                return getTaskType(task.type);
            } else {
                return getTaskType(remainingTask.type);
            }
        }
    }


    /**
     * Returns the task type as an integer
     *
     * @param type The type to be converted
     * @return The integer associated with this task, or -1 if unknown
     */
    public static final int getTaskType(String type) {
        // type must be non-null. Types not listed here, such as pronunciation, flip or
        // sampleTraining, give -1.
        if (type.equals(TASK_LESSON)) {
            return 0;
        } else if (type.equals(TASK_SANGRIA)) {
            return 1;
        } else if (type.equals(TASK_TACO)) {
            return 2;
        } else if (type.equals(TASK_CONVERSATION)) {
            return 12;
        } else if (type.equals(TASK_ARTICLE)) {
            return 20;
        } else if (type.equals(TASK_AUDIO)) {
            return 9;
        } else if (type.equals(TASK_VIDEO)) {
            return 8;
        } else if(type.equals(TASK_VIDEO_HTML)) {
            return 37;
        } else if(type.equals(TASK_DUBBING_GAME)) {
            return 38;
        } else if(type.equals(TASK_COURSE_TEST)) {
            return 39;
        } else if(type.equals(TASK_WORD_MEME_GAME)) {
            return 40;
        }
        return -1;
    }


    /**
     * Creates the tables related to level task
     *
     * @param db The database to create the table in
     */
    public static void onCreate(SQLiteDatabase db) {
        // No unique constraint covers organization, lessonNumber and type. update() is what keeps
        // one row per key.
        db.execSQL("CREATE TABLE " + "LevelTask" + "("
                + "_id" + " INTEGER PRIMARY KEY,"
                + "lessonNumber" + " INTEGER,"
                + "type" + " TEXT,"
                + "isMain" + " INTEGER,"
                + "organization" + " INTEGER" + ")");
    }


    /**
     * Updates the base tables in the database
     *
     * @param db         The database to be used for creating the tables
     * @param oldVersion The current version of the database
     * @param newVersion The new version of the database
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases at version 27 or below get the table. If it already exists, CREATE TABLE
        // throws and that error is swallowed.
        if (oldVersion <= 27) {
            try {
                onCreate(db);
            } catch (Throwable throwable) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(throwable);
                }
            }
        }
    }


    /**
     * Adds or updates a levelTask depending on the existince of the levelTask
     *
     * @param levelTask The levelTask to be added or updated
     * @return true if the levelTask was added or updated
     */
    public static final boolean update(LevelTask levelTask, SQLiteDatabase db) {
        if (db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        boolean status;
        // type is trimmed in place on the caller's object, so " video" and "video" resolve to the
        // same row. A null type throws NullPointerException.
        levelTask.type = levelTask.type.trim();
        LevelTask task = get(db, levelTask.org, levelTask.lessonNumber, levelTask.type);
        if (task != null) {
            String selection = "organization=? and lessonNumber=? and type=? ";
            String[] selectionArgs = new String[]{
                    CommonHelpers.appendIntAndReturn(new StringBuilder(), levelTask.org, ""),
                    CommonHelpers.appendIntAndReturn(new StringBuilder(), levelTask.lessonNumber, ""),
                    levelTask.type
            };
            // update returns the number of rows changed, so any matching row gives true. getValues
            // writes the key columns back with the same values.
            status = db.update("LevelTask", levelTask.getValues(), selection, selectionArgs) > 0;
        } else {
            status = add(levelTask, db);
        }


        return status;
    }

    @Override
    public boolean equals(Object inObject) {
        if (inObject != null && inObject instanceof LevelTask) {
            LevelTask levelTask = (LevelTask) inObject;
            // type is compared with equals, so a LevelTask whose type is null throws here.
            return levelTask.lessonNumber == this.lessonNumber && levelTask.type.equals(this.type) && levelTask.org == org;
        } else {
            return super.equals(inObject);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in LevelTask(Parcel): lessonNumber, isMain,
        // org, type. Any change must be made in both places.
        dest.writeInt(lessonNumber);
        dest.writeInt(isMain ? 1 : 0);
        dest.writeInt(org);
        dest.writeString(type);
    }

    /**
     * Constructs the object from the parcelable entity
     *
     * @param in The Parcelable object
     */
    public LevelTask(Parcel in) {
        // Reads fields in the same order writeToParcel wrote them. isMain travels as 1 or 0.
        lessonNumber = in.readInt();
        isMain = in.readInt() == 1;
        org = in.readInt();
        type = in.readString();
    }

    /**
     * Gets a json object for this levelTask
     *
     * @return The stored JSONObject
     */
    public JSONObject getJSON() {
        JSONObject info = new JSONObject();
        try {
            info.put("lessonNumber", lessonNumber);
            info.put("type", type);
            // In JSON isMain is a boolean, while the table stores it as 1 or 0.
            info.put("isMain", isMain);
            info.put("organization", org);
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return info;
    }

    /**
     * Gets a new instance of the content values for this object
     *
     * @return The content values
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("lessonNumber", lessonNumber);
        values.put("type", type);
        values.put("isMain", isMain ? 1 : 0);
        values.put("organization", org);
        return values;
    }

    @Override
    public String toString() {
        return getJSON().toString();
    }

    /**
     * Returns all the tasks for the specified organization and lesson
     *
     * @param db           The database to be used, or null for the default one
     * @param organization The organization whose tasks are returned
     * @param lessonNumber The lesson number whose tasks are returned
     * @return The matching tasks or an empty list
     */
    public static ArrayList<LevelTask> get(SQLiteDatabase db, int organization, int lessonNumber) {
        if (db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        ArrayList<LevelTask> levelTasks = new ArrayList<>();
        String selection = "organization=? and lessonNumber=? ";
        String[] selectionArgs = new String[]{
                CommonHelpers.concatIntString(organization, ""),
                CommonHelpers.concatIntString(lessonNumber, "")
        };
        // No orderBy is given, so the order of tasks within a lesson is whatever SQLite returns.
        Cursor cursor = db.query(
                "LevelTask",
                null,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        try {
            if (cursor.moveToFirst()) {
                do {

                    LevelTask levelTask = new LevelTask();
                    levelTask.lessonNumber = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
                    levelTask.type = cursor.getString(cursor.getColumnIndex("type"));
                    levelTask.isMain = cursor.getInt(cursor.getColumnIndex("isMain")) == 1;
                    levelTask.org = cursor.getInt(cursor.getColumnIndex("organization"));
                    levelTasks.add(levelTask);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        } finally {
            cursor.close();
        }

        return levelTasks;
    }

    /**
     * Returns a levelTask for the specified arguments
     *
     * @param db           The database to be used for operations
     * @param organization The organization for which the tasks are to be returned
     * @param lessonNumber The lesson number for which the task is to be returned
     * @param type         The type of the task
     * @return The LevelTask for the specified arguments or null if it doesn't exist
     */
    public static LevelTask get(SQLiteDatabase db, int organization, int lessonNumber, String type) {
        if (db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        LevelTask levelTask = null;
        String selection = "organization=? and lessonNumber=? and type=? ";
        String[] selectionArgs = new String[]{
                CommonHelpers.concatIntString(organization, ""),
                CommonHelpers.concatIntString(lessonNumber, ""),
                type
        };
        Cursor cursor = db.query(
                "LevelTask",
                null,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        try {
            // Only the first matching row is read if the key was stored more than once.
            if (cursor.moveToFirst()) {
                levelTask = new LevelTask();
                levelTask.lessonNumber = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
                levelTask.type = cursor.getString(cursor.getColumnIndex("type"));
                levelTask.isMain = cursor.getInt(cursor.getColumnIndex("isMain")) == 1;
                levelTask.org = cursor.getInt(cursor.getColumnIndex("organization"));
            }

        } finally {
            cursor.close();
        }

        return levelTask;
    }

    /**
     * Parcelable requires this public static field to be named CREATOR.
     */
    public static final Creator<LevelTask> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new LevelTask(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new LevelTask[size];
        }
    };
}
