/*
 * Stores the questions of each video in the VideoQuestions table and reads them back as counts, a
 * single status, or a JSON array. Every static helper takes an optional SQLiteDatabase and, when
 * given null, falls back to CommonHelpers.getWritableDatabase2 with the running application.
 * saveQuestions inserts a JSON batch for one video with one shared initial status,
 * updateQuestionStatus changes a single row, and the counting helpers filter rows by their status
 * value. The same fields also travel between components as a Parcelable, where writeToParcel and
 * the Parcel constructor share one fixed field order.
 */
package com.SyleNex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Class to hold the data and field variables
 * used for video questions feature
 */
public class VideoQuestion implements Parcelable
{

    /**
     * Column names are shared by the CREATE TABLE statement in onCreate, by every query, and by
     * the ContentValues keys. Renaming one only affects tables created afterwards, so queries
     * against an existing table would then name a column it lacks.
     */
    public static final String COLUMN_VIDEO_QUESTION_ID = "questionId";
    public static final String COLUMN_VIDEO_QUESTION_TIME = "question_time";
    public static final String COLUMN_VIDEO_QUESTION_STATUS = "status";
    public static final String COLUMN_VIDEO_QUESTION_TEXT = "text";
    public static final String COLUMN_VIDEO_QUESTION_ANSWER = "answer";
    public static final String COLUMN_VIDEO_QUESTION_OPTION1 = "option1";
    public static final String COLUMN_VIDEO_QUESTION_OPTION2 = "option2";
    public static final String COLUMN_VIDEO_ID = "videoId";

    /**
     * These fields are filled only by the Parcel constructor in this class. showTime corresponds
     * to the question_time column, and questionId to the table's primary key.
     */
    public String videoId;
    public int status;
    public int showTime, questionId;
    public String text, answer, option2, option1;

    public VideoQuestion() {

    }

    /**
     * Counts the questions of a video whose status is 1 or 2 (attempted).
     * Returns -1 when there are none.
     */
    public static int getAttemptedQuestionsCount(SQLiteDatabase database, String videoId) {

        // The count starts at -1 rather than 0, so that no matching rows can be told apart from a
        // real count. The first row resets it to 0 before counting, so two matching rows give 0,
        // then 1, then 2.
        int count = -1;

        if(database == null) {
            CAApplication application = CAApplication.getApplication();
            database = CommonHelpers.getWritableDatabase2(application);
        }

        try
        {
            // Beginning the transaction
            database.beginTransaction();

            // Selects this video's rows whose status is 1 or 2, binding both numbers as strings.
            // Because questionId is the primary key, the distinct flag with all columns still
            // yields one row per question.
            Cursor cursor = database.query(true, "VideoQuestions", null, COLUMN_VIDEO_ID + "=? and (" + COLUMN_VIDEO_QUESTION_STATUS + "=? or " + COLUMN_VIDEO_QUESTION_STATUS + "=?)", new String[]{
                    videoId, String.valueOf(1), String.valueOf(2)
            }, null, null, null, null);

            if (cursor.moveToFirst()) {

                Log.d("NEWDR", "Inside");
                count = 0;
                do {

                    count++;

                } while (cursor.moveToNext());
            }

            cursor.close();

            database.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            database.endTransaction();
        }

        Log.d("INH", videoId + " CNT is " + count);
        // Returning the count
        return count;
    }

    /**
     * Returns the stored status of a question, 0 when it is not found.
     */
    public static int getQuestionStatus(String videoId, String questionId, SQLiteDatabase database) {

        // A questionId matches at most one row because it is the primary key, so the loop below
        // ends with that row's status. When no row matches, the initial 0 is returned.
        int status = 0;

        if(database == null) {
            CAApplication application = CAApplication.getApplication();
            database = CommonHelpers.getWritableDatabase2(application);
        }

        // Unlike the counting helpers, this query runs without a transaction. questionId is bound
        // as text, and SQLite converts it to a number when comparing it with the INTEGER key
        // column.
        Cursor cursor = database.query(true, "VideoQuestions", null, COLUMN_VIDEO_ID + "=? and " + COLUMN_VIDEO_QUESTION_ID + "=? ", new String[]{
                videoId, questionId
        }, null, null, null, null);

        if (cursor.moveToFirst()) {

            do {

                status = cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_QUESTION_STATUS));
            } while (cursor.moveToNext());

        }

        cursor.close();

        // Returning the status
        return status;
    }

    /**
     * Sets the status of one question of one video inside a non-exclusive transaction. Only
     * SecurityException is caught, so an SQLException from update reaches the caller after finally
     * has rolled the transaction back.
     */
    public static void updateQuestionStatus(String videoId, String questionId, int status, SQLiteDatabase database)
    {
        if(database == null) {
            CAApplication application = CAApplication.getApplication();
            database = CommonHelpers.getWritableDatabase2(application);
        }

        try
        {
            database.beginTransactionNonExclusive();
            String[] whereClause = {videoId, questionId};

            ContentValues object = new ContentValues();
            object.put(COLUMN_VIDEO_QUESTION_STATUS, status);

            // update returns the number of rows changed, which is 0 when the video and question
            // pair is absent. No row is inserted in that case.
            int upAns = database.update("VideoQuestions", object, COLUMN_VIDEO_ID + "=? and " + COLUMN_VIDEO_QUESTION_ID + "=? ", whereClause);

            Log.d("NEWDR", "ID: " + videoId + "upAns is : " + upAns);

            database.setTransactionSuccessful();
        }
        catch(SecurityException e)
        {
            e.printStackTrace();
        }
        finally
        {
            database.endTransaction();
        }

    }

    /**
     * Counts this video's rows whose status is anything other than 0, and returns 1 only when
     * exactly three such rows exist, otherwise 0. For example, two or four non-zero rows both give
     * 0.
     */
    public static int checkQuestionsForVideoId(String videoId, SQLiteDatabase database) {
        int pendingCount = 0;

        if(database == null) {
            CAApplication application = CAApplication.getApplication();
            database = CommonHelpers.getWritableDatabase2(application);
        }

        try
        {
            database.beginTransaction();

            Cursor cursor = database.query(true, "VideoQuestions", null, COLUMN_VIDEO_ID + "=? and " + COLUMN_VIDEO_QUESTION_STATUS + "!=?", new String[]{
                    videoId, String.valueOf(0)
            }, null, null, null, null);

            if (cursor.moveToFirst()) {

                do {

                    pendingCount ++;

                } while (cursor.moveToNext());
            }

            cursor.close();

            database.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            database.endTransaction();
        }

        if(pendingCount == 3)
            return 1;
        else
            return 0;
    }

    /**
     * Returns every stored question of the video as a JSON array of objects with the keys id,
     * questionId, question, option1, option2, answer, status and showTime. The array is empty when
     * no row matches or the query throws SQLException.
     */
    public static JSONArray getQuestions(String videoId, SQLiteDatabase database)
    {
        if(database == null) {
            CAApplication application = CAApplication.getApplication();
            database = CommonHelpers.getWritableDatabase2(application);
        }
        JSONArray questionss = new JSONArray();

        try
        {
            database.beginTransaction();

            Cursor cursor = database.query(true, "VideoQuestions", null, COLUMN_VIDEO_ID + "=?", new String[]{
                    videoId
            }, null, null, null, null);

            if (cursor.moveToFirst()) {

                do {

                    JSONObject object = new JSONObject();
                    // A JSONException on one row is printed, and that row's object is still added,
                    // holding only the keys put before the failure.
                    try {
                        Log.d("TGFE", "Insied");
                        object.put("id", cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_ID)));
                        object.put("questionId", cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_QUESTION_ID)));
                        object.put("question", cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_QUESTION_TEXT)));
                        object.put("option1", cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_QUESTION_OPTION1)));
                        object.put("option2", cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_QUESTION_OPTION2)));
                        object.put("answer", cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_QUESTION_ANSWER)));
                        object.put("status", cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_QUESTION_STATUS)));
                        object.put("showTime", cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_QUESTION_TIME)));
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }

                    questionss.put(object);

                } while (cursor.moveToNext());
            }

            cursor.close();

            database.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            database.endTransaction();
        }
        Log.d("TGFE", "qestiondata is : "+questionss);

        return questionss;
    }

    /**
     * Inserts every question of the array for one video, all with the same initial status, inside
     * one non-exclusive transaction.
     */
    public static void saveQuestions(String videoId, JSONArray questionArray, int status, SQLiteDatabase database) throws Exception {

        Log.d("B2BAudioOrg", "questionArary in AydioQustion i s: " + questionArray);

        if(database == null) {
            CAApplication application = CAApplication.getApplication();
            database = CommonHelpers.getWritableDatabase2(application);
        }

        try
        {
            database.beginTransactionNonExclusive();

            // Any exception inside this loop, from JSON parsing or from insertOrThrow, skips
            // setTransactionSuccessful. The finally block then rolls back every row this call
            // inserted, so none of the batch is kept.
            for(int i=0; i < questionArray.length(); i++) {

                JSONObject jsonObject = questionArray.getJSONObject(i);

                // The fields questionId, question, answer, option1 and option2 are required, and
                // getInt or getString throws JSONException when one is missing. showTime alone
                // falls back to 0.
                int questionId = jsonObject.getInt("questionId");
                String question = jsonObject.getString("question");
                String answer = jsonObject.getString("answer");
                String ques1 = jsonObject.getString("option1");
                String ques2 = jsonObject.getString("option2");
                int showTime = jsonObject.optInt("showTime", 0);

                Log.d("TGFE", "Data in save is : " + questionId + "; " + question + "; " + answer + "; " + showTime + "; "+videoId);
                ContentValues object = new ContentValues();
                object.put(COLUMN_VIDEO_ID, videoId);
                object.put(COLUMN_VIDEO_QUESTION_ID, questionId);
                object.put(COLUMN_VIDEO_QUESTION_TEXT, question);
                object.put(COLUMN_VIDEO_QUESTION_OPTION1, ques1);
                object.put(COLUMN_VIDEO_QUESTION_OPTION2, ques2);
                object.put(COLUMN_VIDEO_QUESTION_ANSWER, answer);
                object.put(COLUMN_VIDEO_QUESTION_STATUS, status);
                object.put(COLUMN_VIDEO_QUESTION_TIME, showTime);

                // questionId is the table's INTEGER PRIMARY KEY, so an id already present for any
                // video makes insertOrThrow throw a constraint exception, and that fails the whole
                // batch.
                long rowId = database.insertOrThrow("VideoQuestions",
                        null,
                        object);

                Log.d("TGFE", "st is " + rowId);

            }

            database.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            CAUtility.printStackTrace(e);
            // The exception is rethrown after logging, so the caller learns that no question of
            // the batch was saved.
            throw e;
        }
        finally
        {
            database.endTransaction();
        }

    }

    /**
     * questionId is declared INTEGER PRIMARY KEY, which makes it the SQLite rowid and unique
     * across all videos. question_time defaults to 0 when an insert omits it.
     */
    public static void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + "VideoQuestions" + "(" +
                COLUMN_VIDEO_QUESTION_ID + " INTEGER PRIMARY KEY," +
                COLUMN_VIDEO_ID + " TEXT," +
                COLUMN_VIDEO_QUESTION_TEXT + " TEXT," +
                COLUMN_VIDEO_QUESTION_OPTION1 + " TEXT," +
                COLUMN_VIDEO_QUESTION_OPTION2 + " TEXT," +
                COLUMN_VIDEO_QUESTION_ANSWER + " TEXT," +
                COLUMN_VIDEO_QUESTION_STATUS + " INTEGER," +
                COLUMN_VIDEO_QUESTION_TIME + " INTEGER" + " DEFAULT 0" +
                ")");
    }

    // Method is called during an upgrade of the app.
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases 1 to 23 fall through to one shared body that creates the table. Any other old
        // version leaves the database unchanged.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                // CREATE TABLE has no IF NOT EXISTS, so it throws when the table already exists.
                // That error is swallowed and printed only in debug mode, so this method returns
                // normally.
                try {
                    onCreate(db);
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
                break;

        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor field by field:
        // videoId, questionId, text, option1, option2, answer, status, showTime. A new field must
        // be added at the same position in both methods.
        parcel.writeString(videoId);
        parcel.writeInt(questionId);
        parcel.writeString(text);
        parcel.writeString(option1);
        parcel.writeString(option2);
        parcel.writeString(answer);
        parcel.writeInt(status);
        parcel.writeInt(showTime);
    }

    /**
     * Uses the raw Creator type. createFromParcel rebuilds an instance through the Parcel
     * constructor, and newArray returns a typed VideoQuestion array.
     */
    public static final Parcelable.Creator<VideoQuestion> CREATOR = new Parcelable.Creator(){

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new VideoQuestion(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new VideoQuestion[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A mismatch would shift every
     * later value into the wrong field.
     */
    public VideoQuestion(Parcel parcel){

        videoId = parcel.readString();
        questionId = parcel.readInt();
        text = parcel.readString();
        option1 = parcel.readString();
        option2 = parcel.readString();
        answer = parcel.readString();
        status = parcel.readInt();
        showTime = parcel.readInt();
    }
}
