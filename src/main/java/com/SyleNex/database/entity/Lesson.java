/*
 * Maps rows of the SQLite "Lessons" table to Lesson objects and back, and rebuilds each lesson's
 * ordered list of slide ids from its downloaded lesson.json. Static methods create the table,
 * insert rows, update or insert by the key of lesson number, course and organization, run several
 * queries, count rows and delete them. Each query builds a Lesson from the row's columns and
 * parses the slides text as a JSON array, while getValues turns a Lesson back into a column map.
 * The updateLessons overloads hold one writable transaction around a loop that reads each lesson
 * file, counts quiz slides with isQuizSlide and passes the shared database to update, so all rows
 * commit together. Instance methods reshape the in-memory slides list by filtering it or by
 * splicing in marker ids, and they do not write the Lessons row.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.admobs.CANativeAdUtility;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.lessons.slides.slide.CASlideLoader;
import com.SyleNex.lessons.slides.templates.CombinedTypingTemplate;
import com.SyleNex.lessons.slides.templates.DropdownTemplate;
import com.SyleNex.lessons.slides.templates.ImageLearningOptionsListenTemplate;
import com.SyleNex.lessons.slides.templates.ImageLearningOptionsTemplate;
import com.SyleNex.lessons.slides.templates.ImageNativeOptionsListenTemplate;
import com.SyleNex.lessons.slides.templates.ImageNativeOptionsTemplate;
import com.SyleNex.lessons.slides.templates.ImageTwoLearningOptionsTemplate;
import com.SyleNex.lessons.slides.templates.ImageTwoNativeOptionsTemplate;
import com.SyleNex.lessons.slides.templates.InputTemplate;
import com.SyleNex.lessons.slides.templates.JumbleTemplate;
import com.SyleNex.lessons.slides.templates.LearningTextOptionsListenTemplate;
import com.SyleNex.lessons.slides.templates.LearningTextOptionsTemplate;
import com.SyleNex.lessons.slides.templates.LearningTypingTemplate;
import com.SyleNex.lessons.slides.templates.ListenableTypingTemplate;
import com.SyleNex.lessons.slides.templates.NativeTextOptionsListenTemplate;
import com.SyleNex.lessons.slides.templates.NativeTextOptionsTemplate;
import com.SyleNex.lessons.slides.templates.NativeTypingTemplate;
import com.SyleNex.lessons.slides.templates.PronunciationTemplate;
import com.SyleNex.lessons.slides.templates.SuccinctTemplate;
import com.SyleNex.lessons.slides.templates.VideoNativePlayerTemplateNew;
import com.SyleNex.lessons.slides.templates.VideoTwoTextOptionTemplateNew;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Class to store and retrieve Lesson's data to database.
 *
 */
public class Lesson {
    /**
     * Values of the type column: the list queries and getNumberOfLessons filter on NORMAL_LESSONS,
     * and delete() removes only ADVANCE_LESSONS rows.
     */
    public final static int NORMAL_LESSONS                                        = 0 ;
    public final static int ADVANCE_LESSONS                                       = 1 ;

    /**
     * Together with courseId and organization, this is the triple every update and single-row get
     * matches on; the table's _id primary key is not mapped to this class.
     */
    public int lessonNumber ;
    public String lessonId ;
    public String lessonTitle ;
    public int courseId ;
    /**
     * Set to the coins from CoinsUtility when the lesson file exists and coin mappings loaded,
     * otherwise 1.
     */
    public int perQuestionCoins;
    public boolean downloaded ;
    /**
     * Ordered slide id strings: "01" and "01.1" open the list, zero-padded slide numbers from
     * lesson.json follow, and "99" closes it; getValues calls toString on it, so it must be
     * non-null before a write.
     */
    public JSONArray slides ;
    /**
     * Number of slides counted by isQuizSlide when the slide list was rebuilt; 0 when the lesson
     * file was absent.
     */
    public int questionCount ;
    /**
     * 0 means the lesson files live in "Downloadable Lessons/<lessonId>"; any other value adds an
     * "<organization>/" folder in between.
     */
    public int organization;
    public int lessonType = NORMAL_LESSONS ;    //0 for normal lessons, 1 for advance lessons

    /**
     * Leaves every field at its default except lessonType, which its initializer sets to
     * NORMAL_LESSONS.
     */
    public Lesson() {

    }

    /**
     * Constructor
     */
    public Lesson(int lessonNumber, String lessonId, String lessonTitle, int courseId, boolean downloaded, JSONArray slides, int questionCount, int perQuestionCoins, int organization) {
        this.lessonNumber = lessonNumber;
        this.lessonId     = lessonId;
        this.lessonTitle  = lessonTitle;
        this.courseId     = courseId;
        this.downloaded   = downloaded;
        this.slides       = slides;
        this.questionCount= questionCount;
        this.perQuestionCoins = perQuestionCoins;
        this.organization = organization;
        // This form always yields a normal lesson; the row readers use the ten-argument form so
        // the stored type survives a read and write cycle.
        this.lessonType = NORMAL_LESSONS;
    }


    /**
     * Constructor
     */
    public Lesson(int lessonNumber, String lessonId, String lessonTitle, int courseId, boolean downloaded, JSONArray slides, int questionCount, int perQuestionCoins, int organization, int lessonType) {
        // Same as the nine-argument form but keeps the passed type, which is how rows read back
        // with type 1 stay advance lessons.
        this.lessonNumber = lessonNumber;
        this.lessonId     = lessonId;
        this.lessonTitle  = lessonTitle;
        this.courseId     = courseId;
        this.downloaded   = downloaded;
        this.slides       = slides;
        this.questionCount= questionCount;
        this.perQuestionCoins = perQuestionCoins;
        this.organization = organization;
        this.lessonType   = lessonType;
    }

    /**
     * Create the Lessons table
     * @param db
     */
    public static void onCreate(SQLiteDatabase db) {
        // Column names here must match the keys in getValues and the names read through
        // getColumnIndex; isDownloaded holds 1 or 0 and slides holds the JSON array as text.
        db.execSQL("CREATE TABLE Lessons(_id INTEGER PRIMARY KEY,lessonNumber INTEGER,lessonId TEXT,title TEXT,courseId INTEGER,isDownloaded INTEGER,slides TEXT,questionCount INTEGER,perQuestionCoins INTEGER,type INTEGER,organization INTEGER)");
    }

    /**
     * Create the Lessons table when upgrading from version 27 or older
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases at version 27 or older get the table created; CREATE TABLE without IF NOT
        // EXISTS throws when the table is already there, and that error is swallowed so the
        // upgrade goes on.
        if (oldVersion <= 27) {
            try {
                onCreate(db);
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Add Lesson to the database
     */
    public static void add(int lessonNumber, String lessonId, String lessonTitle, int courseId, boolean downloaded, JSONArray slides, int questionCount, int perQuestionCoins, int organization, SQLiteDatabase db) {
        // Always inserts a normal-type row; insertOrThrow raises an SQLException instead of
        // returning -1 when the insert fails.
        add(new Lesson(lessonNumber, lessonId, lessonTitle, courseId, downloaded, slides, questionCount, perQuestionCoins, organization), db);
    }


    /**
     * Update Lesson in the  database, adding it if it is not present.
     * @param db database to use
     */
    public static void update(int lessonNumber, String lessonId, String lessonTitle, int courseId, boolean downloaded, JSONArray slides, int questionCount, int perQuestionCoins, int organization, SQLiteDatabase db) {
        // Looks up the row by the key triple; only the first matching row is read, and its stored
        // lessonNumber and type are kept while the other fields are replaced below.
        Cursor cursor = db.query("Lessons", null, "lessonNumber=? and courseId=? and organization=?", new String[] {String.valueOf(lessonNumber), String.valueOf(courseId), String.valueOf(organization)}, null, null, null);
        Lesson lesson = null;
        if(cursor.moveToFirst()) {
            try {
                lesson = new Lesson(cursor.getInt(cursor.getColumnIndex("lessonNumber")), cursor.getString(cursor.getColumnIndex("lessonId")), cursor.getString(cursor.getColumnIndex("title")), cursor.getInt(cursor.getColumnIndex("courseId")), cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1, new JSONArray(cursor.getString(cursor.getColumnIndex("slides"))), cursor.getInt(cursor.getColumnIndex("questionCount")), cursor.getInt(cursor.getColumnIndex("perQuestionCoins")), organization, cursor.getInt(cursor.getColumnIndex("type")));
            } catch (JSONException e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
        }
        cursor.close();

        // No row found: a new normal-type row is inserted with the passed values.
        if(lesson == null) {

            add(lessonNumber, lessonId, lessonTitle, courseId, downloaded, slides, questionCount, perQuestionCoins, organization, db);
        } else {
            // Every field but lessonNumber, organization and lessonType is overwritten, so an
            // existing advance lesson keeps its type and the key used in the WHERE clause does not
            // change.
            lesson.setCourseId(courseId);
            lesson.setIsDownloaded(downloaded);
            lesson.setLessonId(lessonId);
            lesson.setLessonTitle(lessonTitle);
            lesson.setPerQuestionCoins(perQuestionCoins);
            lesson.setQuestionCount(questionCount);
            lesson.setSlides(slides);
            try {
                // Inside updateLessons this transaction is nested in the caller's. If an
                // SQLiteException is caught here, this level is not marked successful, and Android
                // then rolls back the whole outer transaction when it ends, so the exception is
                // passed on to the caller.
                db.beginTransactionNonExclusive();
                db.update("Lessons", lesson.getValues(), "lessonNumber=? and courseId=? and organization=?", new String[]{String.valueOf(lesson.getLessonNumber()),String.valueOf(lesson.getCourseId()),String.valueOf(lesson.getOrganization())});
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
                throw e;
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Update the passed Lesson in the database
     * @param lesson
     */
    public static void update(Lesson lesson) {
        // Writes the object's fields onto the row matching its own key triple; when no row
        // matches, nothing changes and nothing is inserted. Unlike the other update, an
        // SQLiteException here is only logged and not passed on.
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        try {
            db.beginTransactionNonExclusive();
            db.update("Lessons", lesson.getValues(), "lessonNumber=? and courseId=? and organization=?", new String[]{String.valueOf(lesson.getLessonNumber()),String.valueOf(lesson.getCourseId()),String.valueOf(lesson.getOrganization())});
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Add Lesson in database
     * @param lesson
     * @param db writable database is used if null
     */
    public static void add(Lesson lesson, SQLiteDatabase db) {
        // A null database falls back to the application's writable database.
        if(db == null)
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());

        // The table has no unique constraint on lesson number, course and organization, so calling
        // add for a key already stored creates a second row; the first update overload checks for
        // an existing row first.
        db.insertOrThrow("Lessons", null, lesson.getValues());
    }
    /**
     * Get Lesson object matching the passed parameters.
     * @param courseId Lesson Object will matching this courseId
     * @param organization Lesson Object will matching this organization
     */
    public static Lesson get(int lessonNumber, int courseId,int organization) {
        // Returns null when no row matches or when the stored slides text is not valid JSON;
        // organization is taken from the argument, which equals the column because the query
        // matched on it.
        Lesson lesson = null;
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cursor = db.query("Lessons", null, "lessonNumber=? and courseId=? and organization=?", new String[] {String.valueOf(lessonNumber), String.valueOf(courseId), String.valueOf(organization)}, null, null, null);

        if(cursor.moveToFirst()){
            try {
                lesson = new Lesson(cursor.getInt(cursor.getColumnIndex("lessonNumber")), cursor.getString(cursor.getColumnIndex("lessonId")), cursor.getString(cursor.getColumnIndex("title")), cursor.getInt(cursor.getColumnIndex("courseId")), cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1, new JSONArray(cursor.getString(cursor.getColumnIndex("slides"))), cursor.getInt(cursor.getColumnIndex("questionCount")), cursor.getInt(cursor.getColumnIndex("perQuestionCoins")), organization, cursor.getInt(cursor.getColumnIndex("type")));
            } catch (JSONException e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
        }
        cursor.close();

        return lesson;
    }
    /**
     * Get list of lesson
     * @param courseId Lesson objects will have this courseId
     * @param organization Lesson objects will have this organization
     */
    public static ArrayList<Lesson> get(int courseId, int organization) {
        ArrayList<Lesson> lessonList = new ArrayList<Lesson>();

        Lesson lesson;
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cursor = null;
        // Only normal lessons are listed; advance rows with the same course and organization are
        // left out.
        String[] selectionArgs = {String.valueOf(courseId), String.valueOf(organization), String.valueOf(NORMAL_LESSONS)};
        db.beginTransaction();
        try
        {
            // A failed query leaves cursor null, and the method then returns an empty list instead
            // of throwing.
            cursor = db.query("Lessons", null, "courseId=? and organization=? and type=?", selectionArgs, null, null, null);
            db.setTransactionSuccessful();
        }catch(Exception e)
        {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
        // Rows come back in whatever order SQLite returns them, since there is no ORDER BY; a row
        // whose slides text fails to parse is skipped and the others are still added.
        if(cursor != null && cursor.moveToFirst()) {

            do{
                try {
                lesson = new Lesson(cursor.getInt(cursor.getColumnIndex("lessonNumber")), cursor.getString(cursor.getColumnIndex("lessonId")), cursor.getString(cursor.getColumnIndex("title")), cursor.getInt(cursor.getColumnIndex("courseId")), cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1, new JSONArray(cursor.getString(cursor.getColumnIndex("slides"))), cursor.getInt(cursor.getColumnIndex("questionCount")), cursor.getInt(cursor.getColumnIndex("perQuestionCoins")), organization, cursor.getInt(cursor.getColumnIndex("type")));
                lessonList.add(lesson);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            } while(cursor.moveToNext());
        }
        if(cursor != null)
            cursor.close();

        return lessonList;
    }



    /**
     * Get list of lesson
     * @param  courseId Lesson objects will have this courseId
     * @param  organization Lesson objects will have this organization
     * @param db database to query
     */
    public static ArrayList<Lesson> get(int courseId, int organization, SQLiteDatabase db) {
        // Same query and filtering as get(courseId, organization), but on the caller's database,
        // so it can run inside the caller's open transaction as updateLessons(courseId,
        // organization) does.
        ArrayList<Lesson> lessonList = new ArrayList<Lesson>();

        Lesson lesson;
        Cursor cursor = null;
        String[] selectionArgs = {String.valueOf(courseId), String.valueOf(organization), String.valueOf(NORMAL_LESSONS)};
        db.beginTransaction();
        try
        {
            cursor = db.query("Lessons", null, "courseId=? and organization=? and type=?", selectionArgs, null, null, null);
            db.setTransactionSuccessful();
        }catch(Exception e)
        {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
        if(cursor != null && cursor.moveToFirst()) {
            do{
                try {
                lesson = new Lesson(cursor.getInt(cursor.getColumnIndex("lessonNumber")), cursor.getString(cursor.getColumnIndex("lessonId")), cursor.getString(cursor.getColumnIndex("title")), cursor.getInt(cursor.getColumnIndex("courseId")), cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1, new JSONArray(cursor.getString(cursor.getColumnIndex("slides"))), cursor.getInt(cursor.getColumnIndex("questionCount")), cursor.getInt(cursor.getColumnIndex("perQuestionCoins")), organization, cursor.getInt(cursor.getColumnIndex("type")));
                lessonList.add(lesson);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            } while(cursor.moveToNext());
        }
        if(cursor != null)
            cursor.close();

        return lessonList;
    }

    /**
     * Return list of Lesson which matched passed parameters
     */
    public static ArrayList<Lesson> get(int courseId, int organization, int lessonNumberFrom, int lessonNumberTo) {
        ArrayList<Lesson> lessonList = new ArrayList<Lesson>();

        // Both ends of the range are inclusive, so 3 to 5 returns lessons 3, 4 and 5; a reversed
        // range returns an empty list without querying.
        if(lessonNumberTo < lessonNumberFrom) {
            return lessonList;
        }

        Lesson lesson;
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cursor = null;
        String[] selectionArgs = {String.valueOf(courseId), String.valueOf(lessonNumberFrom), String.valueOf(lessonNumberTo), String.valueOf(organization)};
        db.beginTransaction();
        try
        {
            // No type filter here, so advance lessons whose numbers fall in the range are returned
            // as well.
            cursor = db.query("Lessons", null, "courseId=? and lessonNumber>=? and lessonNumber<=? and organization=?", selectionArgs, null, null, null);
            db.setTransactionSuccessful();
        }catch(Exception e)
        {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
        if(cursor != null && cursor.moveToFirst()) {
            do{
                try {
                lesson = new Lesson(cursor.getInt(cursor.getColumnIndex("lessonNumber")), cursor.getString(cursor.getColumnIndex("lessonId")), cursor.getString(cursor.getColumnIndex("title")), cursor.getInt(cursor.getColumnIndex("courseId")), cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1, new JSONArray(cursor.getString(cursor.getColumnIndex("slides"))), cursor.getInt(cursor.getColumnIndex("questionCount")), cursor.getInt(cursor.getColumnIndex("perQuestionCoins")), organization, cursor.getInt(cursor.getColumnIndex("type")));
                lessonList.add(lesson);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            } while(cursor.moveToNext());
        }
        if(cursor != null)
            cursor.close();

        return lessonList;
    }

    /**
     * Rebuild the slide lists of the stored lessons of a course within the passed lesson number range
     */
    public static void updateLessons(int courseId, int organization, int lessonNumberFrom, int lessonNumberTo) {
        // Coin mappings are loaded once for the whole batch; if loading fails the object stays
        // null and every lesson below is stored with 1 coin.
        Context context = CAApplication.getApplication();
        JSONObject coinMappingObject = null ;
        try{
            coinMappingObject = CAUtility.getCoinMappings(context);
        }catch (Exception e){
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        // The transaction spans every lesson in the range: a JSONException only skips one lesson,
        // while an SQLiteException rethrown by update leaves the transaction unmarked, so none of
        // the rows are committed.
        SQLiteDatabase db = new DatabaseInterface(context).getWritableDatabase();

        try {
            db.beginTransactionNonExclusive();
            ArrayList<Lesson> lessonList = get(courseId, organization, lessonNumberFrom, lessonNumberTo);

            String organizationPrefix;
            // For organization 12 and lesson id "abc" the file is filesDir/Downloadable
            // Lessons/12/abc/lesson.json; for organization 0 it is filesDir/Downloadable
            // Lessons/abc/lesson.json.
            if (organization != 0) {
                organizationPrefix = organization + "/";
            } else {
                organizationPrefix = "";
            }

            for (int j = 0; j < lessonList.size(); j++) {
                try {

                    JSONArray jsonArray = new JSONArray();

                    Lesson freshLesson = lessonList.get(j);
                    String lessonId = freshLesson.getLessonId();
                    String lessonTitle = freshLesson.getLessonTitle();

                    String levelJsonPath = context.getFilesDir().getAbsolutePath() + "/Downloadable Lessons/" + organizationPrefix + lessonId + "/lesson.json";

                    // When the file is present, the row is stored as downloaded with its full
                    // slide list and quiz count; otherwise it gets the placeholder list
                    // ["01","99"], 0 questions, 1 coin and downloaded false.
                    boolean fileOff = new File(levelJsonPath).exists();
                    int coins = 1;
                    if (fileOff) {
                        if(coinMappingObject != null)
                            coins = CoinsUtility.getEquivalentCoins(coinMappingObject, context, new String[] {"Lesson", String.valueOf(freshLesson.getLessonNumber())}, true);
                        int numberOfQuizSlides = 0;
                        JSONArray slidesArray = CASlideLoader.getSlidesData(levelJsonPath);
                        // Slides numbered 2, 3 and 10 in the file give
                        // ["01","01.1","02","03","10","99"]; %02d only pads numbers below 10, so
                        // 100 stays "100".
                        jsonArray.put("01");
                        jsonArray.put("01.1");
                        for (int i = 0; i < slidesArray.length(); i++) {
                            JSONObject slideObject = slidesArray.getJSONObject(i);
                            int slideNumber = slideObject.getInt("slide");

                            jsonArray.put(String.format(Locale.US, "%02d", slideNumber));

                            String template = slideObject.getString("template");
                            // Typing templates are passed false here, so this overload never
                            // counts them whatever the lesson number.
                            if (Lesson.isQuizSlide(template, false)) {
                                numberOfQuizSlides++;
                            }
                        }

                        jsonArray.put("99");

                        // The row updated is keyed by freshLesson.getLessonNumber(). Coins are
                        // looked up under that same number.
                        update(freshLesson.getLessonNumber(), lessonId, lessonTitle, courseId, true, jsonArray, numberOfQuizSlides, coins, organization, db);
                    } else {
                        jsonArray.put("01");
                        jsonArray.put("99");
                        update(freshLesson.getLessonNumber(), lessonId, lessonTitle, courseId, false, jsonArray, 0, 1, organization, db);
                    }
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Rebuild the slide lists of the stored lessons of a course
     * @param courseId
     * @param organization
     */
    public static void updateLessons(int courseId, int organization) {
        // Rebuilds the slide lists of every normal lesson of the course in one transaction, using
        // the same file layout, placeholder rule and commit behavior as the range overload.
        Context context = CAApplication.getApplication();
        JSONObject coinMappingObject = null ;
        try{
            coinMappingObject = CAUtility.getCoinMappings(context);
        }catch (Exception e){
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        SQLiteDatabase db = new DatabaseInterface(context).getWritableDatabase();

        try {
            db.beginTransactionNonExclusive();
            // Reads the lesson list through the same database object so the query takes part in
            // the transaction opened just above.
            ArrayList<Lesson> lessonList = get(courseId, organization, db);

            String organizationPrefix;
            if (organization != 0) {
                organizationPrefix = organization + "/";
            } else {
                organizationPrefix = "";
            }

            for (int j = 0; j < lessonList.size(); j++) {
                // Typing slides count as quiz slides from the sixth lesson on
                boolean isTyping = lessonList.get(j).getLessonNumber() >= 6;
                JSONArray jsonArray = new JSONArray();
                try {

                    Lesson freshLesson = lessonList.get(j);
                    String lessonId = freshLesson.getLessonId();
                    String lessonTitle = freshLesson.getLessonTitle();

                    String levelJsonPath = context.getFilesDir().getAbsolutePath() + "/Downloadable Lessons/" + organizationPrefix + lessonId + "/lesson.json";

                    // Logs whether the lesson file exists together with its path before the same
                    // check is made below.
                    Log.i("B2BLessons", "path: " + new File(levelJsonPath).exists() + "; " + levelJsonPath);
                    boolean fileOff = new File(levelJsonPath).exists();
                    int coins = 1;
                    if (fileOff) {
                        if(coinMappingObject != null)
                            coins = CoinsUtility.getEquivalentCoins(coinMappingObject, context, new String[] {"Lesson", String.valueOf(freshLesson.getLessonNumber())}, true);
                        int numberOfQuizSlides = 0;
                        JSONArray slidesArray = CASlideLoader.getSlidesData(levelJsonPath);
                        jsonArray.put("01");
                        jsonArray.put("01.1");
                        for (int i = 0; i < slidesArray.length(); i++) {
                            JSONObject slideObject = slidesArray.getJSONObject(i);
                            int slideNumber = slideObject.getInt("slide");

                            jsonArray.put(String.format(Locale.US, "%02d", slideNumber));

                            String template = slideObject.getString("template");
                            if (Lesson.isQuizSlide(template, isTyping)) {
                                numberOfQuizSlides++;
                            }
                        }

                        jsonArray.put("99");

                        // The lesson number written is the stored number of the lesson returned by
                        // get(courseId, organization, db).
                        update(freshLesson.getLessonNumber(), lessonId, lessonTitle, courseId, true, jsonArray, numberOfQuizSlides, coins, organization, db);
                    } else {
                        jsonArray.put("01");
                        jsonArray.put("99");
                        update(freshLesson.getLessonNumber(), lessonId, lessonTitle, courseId, false, jsonArray, 0, 1, organization, db);
                    }
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Returns true if the template is a quiz template
     * @param templateName Name of template object
     * @param shouldAllowTypingTemplates pass true if Typing templates need to consider as quiz slides, false otherwise
     * @return bool true or false
     */
    public static boolean isQuizSlide(String templateName, boolean shouldAllowTypingTemplates) {
        // Template names from lesson.json are compared with the simple class names of the template
        // classes, so a match must be exact and case-sensitive. ListenableTypingTemplate and
        // CombinedTypingTemplate always count, whereas LearningTypingTemplate and
        // NativeTypingTemplate count only when the flag is true.
        boolean isQuizSlide = templateName.equals(ImageLearningOptionsTemplate.class.getSimpleName())
                || templateName.equals(ImageNativeOptionsTemplate.class.getSimpleName())
                || templateName.equals(ImageLearningOptionsListenTemplate.class.getSimpleName())
                || templateName.equals(ImageNativeOptionsListenTemplate.class.getSimpleName())
                || templateName.equals(ImageTwoLearningOptionsTemplate.class.getSimpleName())
                || templateName.equals(ImageTwoLearningOptionsTemplate.class.getSimpleName())
                || templateName.equals(LearningTextOptionsListenTemplate.class.getSimpleName())
                || templateName.equals(LearningTextOptionsTemplate.class.getSimpleName())
                || templateName.equals(NativeTextOptionsListenTemplate.class.getSimpleName())
                || templateName.equals(NativeTextOptionsTemplate.class.getSimpleName())
				|| templateName.equals(DropdownTemplate.class.getSimpleName())
                || templateName.equals(JumbleTemplate.class.getSimpleName())
                || templateName.equals(SuccinctTemplate.class.getSimpleName())
                || templateName.equals(PronunciationTemplate.class.getSimpleName())
                || templateName.equals(ListenableTypingTemplate.class.getSimpleName())
                || templateName.equals(CombinedTypingTemplate.class.getSimpleName())
                || templateName.equals(ImageTwoNativeOptionsTemplate.class.getSimpleName())
                || templateName.equals(VideoTwoTextOptionTemplateNew.class.getSimpleName())
                || templateName.equals(VideoNativePlayerTemplateNew.class.getSimpleName());
        // The flag is checked only after the main list fails to match, so a true flag can add
        // matches but never remove one.
        if (!isQuizSlide && shouldAllowTypingTemplates)
            isQuizSlide = templateName.equals(LearningTypingTemplate.class.getSimpleName()) || templateName.equals(NativeTypingTemplate.class.getSimpleName());
        return isQuizSlide;
    }

    /**
     * Returns normal Lessons whose title contains the passed text
     * @param courseId
     * @param organization
     * @param fromGuide text to search in the title
     */
    public static ArrayList<Lesson> get(int courseId, int organization, String fromGuide) {
        // Finds normal lessons whose title contains the text anywhere: "Food" becomes the pattern
        // "%Food%" and matches "Fast Food Words". SQLite LIKE ignores ASCII case, and any % or _
        // in the text acts as a wildcard.
        ArrayList<Lesson> lessonList = new ArrayList<Lesson>();

        Lesson lesson;
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cursor = null;
        String[] selectionArgs = {String.valueOf(courseId), CommonHelpers.joinThreeStrings("%", fromGuide, "%"), String.valueOf(organization), String.valueOf(NORMAL_LESSONS)};
        db.beginTransaction();
        try
        {
            // Column order and selectionArgs order must agree: course, title pattern,
            // organization, type.
            cursor = db.query("Lessons", null, "courseId=? and title LIKE ? and organization=? and type=?", selectionArgs, null, null, null);
            db.setTransactionSuccessful();
        }catch(Exception e)
        {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
        if(cursor != null && cursor.moveToFirst()) {
            do{
                try {
                lesson = new Lesson(cursor.getInt(cursor.getColumnIndex("lessonNumber")), cursor.getString(cursor.getColumnIndex("lessonId")), cursor.getString(cursor.getColumnIndex("title")), cursor.getInt(cursor.getColumnIndex("courseId")), cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1, new JSONArray(cursor.getString(cursor.getColumnIndex("slides"))), cursor.getInt(cursor.getColumnIndex("questionCount")), cursor.getInt(cursor.getColumnIndex("perQuestionCoins")), organization, cursor.getInt(cursor.getColumnIndex("type")));
                lessonList.add(lesson);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            } while(cursor.moveToNext());
        }
        if(cursor != null)
            cursor.close();

        return lessonList;
    }

    /**
     * Returns the number of normal lessons of a course
     * @param courseId
     * @param organization
     */
    public static int getNumberOfLessons(int courseId, int organization) {
        // Counts only normal-type rows of the course and organization; COUNT returns a single row,
        // so the loop below reads one value.
        Log.d("ServerHW1", "inside getNumberOfLessons");
        int numberOfLessons = 0;
        try {
            Log.d("ServerHW1", "num try");
            SQLiteDatabase db = new DatabaseInterface(CAApplication.getApplication()).getReadableDatabase();
            String[] columns = {"COUNT(lessonNumber)"};
            String[] selectionArgs = {String.valueOf(courseId), String.valueOf(organization), String.valueOf(NORMAL_LESSONS)};
            db.beginTransaction();
            Cursor cursor = null;
            try
            {
                cursor = db.query("Lessons", columns, "courseId=? and organization=? and type=?", selectionArgs, null, null, null);
                db.setTransactionSuccessful();
            }catch(Exception e)
            {
                if (CAUtility.isDebugModeOn)
                    e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
            // Any failure, including a query that left cursor null, ends in the outer catch, and
            // the method returns 0.
            if(cursor != null && cursor.moveToFirst()) {
                do{
                    numberOfLessons = cursor.getInt(0);
                } while(cursor.moveToNext());
            }
            cursor.close();
        } catch(Exception e) {
            Log.d("ServerHW1", "catcg ");
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        Log.d("ServerHW1", "numberOf Lessons is " + numberOfLessons);
        return numberOfLessons;
    }


    /**
     * Removes all Lesson form DB
     */
    public static void clearLesson() {
        // Deletes every row of every course and organization, because both the WHERE clause and
        // its arguments are null; errors are only logged.
        try {
            SQLiteDatabase db = new DatabaseInterface(CAApplication.getApplication()).getReadableDatabase();
            db.delete("Lessons", null, null); /* NULL will clear full table */
        } catch(Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Update all lesson of a course
     * @param courseId
     * @param organization
     * @param lessonArray
     * @param isB2B
     */
    public static void updateLessons(int courseId, int organization, JSONArray lessonArray, boolean isB2B) {
        // Rebuilds lesson rows and their LevelTask rows from a server lesson array inside one
        // transaction; unlike the other overloads it works on the array, not on rows already
        // stored.
        JSONObject jsonObject;

        String lessonTitle;
        String lessonId   ;

        Context context = CAApplication.getApplication();
        JSONObject coinMappingObject = null ;
        try{
            coinMappingObject = CAUtility.getCoinMappings(context);
        }catch (Exception e){
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        SQLiteDatabase db = new DatabaseInterface(context).getWritableDatabase();

        try {
            db.beginTransactionNonExclusive();

            String organizationPrefix;
            if(organization != 0) {
                organizationPrefix = organization+"/";
            } else {
                organizationPrefix = "";
            }

            // The lesson number is the array position plus one, so the array order sets the
            // numbering: the third entry becomes lesson 3 and looks up coins under "Lesson", "3".
            for(int j=0;j<lessonArray.length();j++) {
                try {
                    // Typing slides count as quiz slides from the sixth lesson on
                    boolean isTyping = j >= 5;
                    JSONArray jsonArray = new JSONArray();

                    jsonObject = lessonArray.getJSONObject(j);
                    // A missing "id" or "name" throws JSONException, which skips this lesson and
                    // its tasks but not the lessons after it.
                    lessonId = jsonObject.getString("id");
                    lessonTitle = jsonObject.getString("name");

                    String levelJsonPath = context.getFilesDir().getAbsolutePath() + "/Downloadable Lessons/" + organizationPrefix + lessonId + "/lesson.json";

                    boolean fileOff = new File(levelJsonPath).exists();
                    int coins = 1;
                    int numberOfQuizSlides = 0 ;
                    if(fileOff) {
                        if(coinMappingObject != null)
                            coins = CoinsUtility.getEquivalentCoins(coinMappingObject, context, new String[] {"Lesson", String.valueOf(j + 1)}, true);

                        JSONArray slidesArray = CASlideLoader.getSlidesData(levelJsonPath);

                        jsonArray.put("01");
                        jsonArray.put("01.1");
                        for(int i=0; i<slidesArray.length(); i++) {
                            JSONObject slideObject = slidesArray.getJSONObject(i);
                            int slideNumber = slideObject.getInt("slide");

                            jsonArray.put(String.format(Locale.US, "%02d", slideNumber));

                            String template = slideObject.getString("template");
                            if(isQuizSlide(template, isTyping)) {
                                numberOfQuizSlides++ ;
                            }
                        }

                        jsonArray.put("99");

                        // update inserts the row when no lesson with this number, course and
                        // organization exists yet, so new lessons in the array are added here.
                        update(j + 1, lessonId, lessonTitle, courseId, true, jsonArray, numberOfQuizSlides, coins, organization, db);
                    } else {
                        jsonArray.put("01");
                        jsonArray.put("99");
                        update(j + 1, lessonId, lessonTitle, courseId, false, jsonArray, 0, 1, organization, db);
                    }

                    // Each task entry writes a LevelTask for this lesson number, with isMain false
                    // unless the entry says otherwise; an entry without "task" is skipped on its
                    // own. With no tasks, or an empty array, a single main task of type "lesson"
                    // is written.
                    JSONArray tasksArray = jsonObject.optJSONArray("tasks");

                    if (tasksArray != null && tasksArray.length() > 0) {
                        for (int index = 0; index < tasksArray.length(); index++) {
                            try {
                                JSONObject taskObject = tasksArray.getJSONObject(index);

                                LevelTask levelTask = new LevelTask();
                                levelTask.lessonNumber = j + 1;
                                levelTask.type = taskObject.getString("task");
                                levelTask.isMain = taskObject.optBoolean("isMain", false);
                                levelTask.org = organization;
                                LevelTask.update(levelTask, db);
                            } catch (JSONException e) {
                                if (CAUtility.isDebugModeOn)
                                    CAUtility.printStackTrace(e);
                            }
                        }
                    } else {
                        LevelTask levelTask = new LevelTask();
                        levelTask.lessonNumber = j + 1;
                        levelTask.type = "lesson";
                        levelTask.isMain = true;
                        levelTask.org = organization;
                        LevelTask.update(levelTask, db);
                    }
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }


    /**
     * Remove advance lessons from database
     * @return number of removed rows
     */
    public static int delete() {
        // Removes advance-type rows of every course and organization and returns how many rows
        // SQLiteDatabase.delete reports.
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        return db.delete("Lessons", "type=?", new String [] {String.valueOf(ADVANCE_LESSONS)});
    }

    /* Getters and Setters */
    public final int getLessonNumber() {
        return lessonNumber;
    }

    public final void setLessonNumber(int lessonNumber) {
        this.lessonNumber = lessonNumber;
    }

    public final String getLessonId() {
        return lessonId;
    }

    public final void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public final String getLessonTitle() {
        return lessonTitle;
    }

    public final void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public final int getCourseId() {
        return courseId;
    }

    public final void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public final boolean isDownloaded() {
        return downloaded;
    }

    public final void setIsDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public final JSONArray getSlides() {
        return slides;
    }

    public int getOrganization() {
        return organization;
    }

    public void setOrganization(int organization) {
        this.organization = organization;
    }

    public final void setSlides(JSONArray slides) {
        this.slides = slides;
    }

    public final int getPerQuestionCoins() {
        return perQuestionCoins;
    }

    public final void setPerQuestionCoins(int perQuestionCoins) {
        this.perQuestionCoins = perQuestionCoins;
    }

    public final int getQuestionCount() {
        return questionCount;
    }

    public final void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public final int getLessonType() {
        return lessonType;
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object object) {
        // Two lessons are equal when their lesson numbers match, ignoring course and organization,
        // so lessons 4 of two different courses compare equal in ArrayList.contains or indexOf.
        if(object instanceof Lesson) {
            return ((Lesson) object).getLessonNumber() == this.getLessonNumber();
        } else {
            return super.equals(object);
        }
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // Builds a JSON object whose keys are the column names; a failed put leaves the keys added
        // before it.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("lessonNumber", getLessonNumber());
            jsonObject.put("lessonId", getLessonId());
            jsonObject.put("title", getLessonTitle());
            jsonObject.put("courseId", getCourseId());
            jsonObject.put("isDownloaded", isDownloaded());
            jsonObject.put("slides", getSlides());
            jsonObject.put("questionCount", getQuestionCount());
            jsonObject.put("perQuestionCoins", getPerQuestionCoins());
            jsonObject.put("organization", organization);
            jsonObject.put("type", lessonType);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }

        return jsonObject.toString();
    }

    /**
     * Get values in ContentValue format
     */
    public ContentValues getValues() {
        // Keys must match the column names in onCreate; the boolean isDownloaded is stored by
        // Android as 1 or 0, which the readers test with == 1, and slides is written as its JSON
        // text.
        ContentValues contentValues = new ContentValues();
        contentValues.put("lessonNumber", getLessonNumber());
        contentValues.put("lessonId", getLessonId());
        contentValues.put("title", getLessonTitle());
        contentValues.put("courseId", getCourseId());
        contentValues.put("isDownloaded", isDownloaded());
        contentValues.put("slides", getSlides().toString());
        contentValues.put("questionCount", getQuestionCount());
        contentValues.put("perQuestionCoins", getPerQuestionCoins());
        contentValues.put("organization", organization);
        contentValues.put("type", lessonType);

        return contentValues;
    }


    /**
     * Unlike the typing check in isQuizSlide, this set also includes InputTemplate.
     */
    public static boolean isTypingSlide( String templateName){

        return
                (templateName.equals(LearningTypingTemplate.class.getSimpleName())
                        || templateName.equals(NativeTypingTemplate.class.getSimpleName())
                        || templateName.equals(InputTemplate.class.getSimpleName()));
    }

    /**
     * slideNumber is an index into this lesson's slides list, not a slide number: with slides
     * ["01","01.1","05","99"], index 2 gives id "05", which is matched to the lesson.json entry
     * whose slide is 5. getString throws JSONException when the index is past the end.
     */
    public  boolean isTypingSlide(Context context,int slideNumber,JSONArray slidesData) throws JSONException {

        String slideId = getSlides().getString(slideNumber);

        // Opening, end and marker ids have no lesson.json entry, so they are reported as not
        // typing without a search.
        if(slideId.equalsIgnoreCase("01") || slideId.equalsIgnoreCase("01.1")  || slideId.equalsIgnoreCase("98") || slideId.equalsIgnoreCase("99") || slideId.equalsIgnoreCase("1001") || slideId.equalsIgnoreCase("1002")){
            return false;
        }

        try {
            for ( int i = 0 ; i < slidesData.length() ; i ++ ) {
                JSONObject jsonObject = slidesData.getJSONObject(i);
                int number = jsonObject.getInt("slide");

                String formattedNumber = String.format(Locale.US,"%02d",number);

                if(slideId.equals(formattedNumber)) {


                    String templateName = jsonObject.getString("template");
                    return isTypingSlide(templateName);
                }
            }
        }catch (JSONException e){
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        // Also reached when no lesson.json entry has a matching number or an entry is malformed.
        return  false;
    }

    /**
     * Keep only the slides whose slide_id is in the passed list, followed by the end slide
     */
    public void removeSlides(Context context, ArrayList<String> slideIds) throws JSONException {

        // Same file layout as updateLessons: the organization folder is added only when
        // organization is not 0.
        String levelJsonPath ;
        if(organization != 0) {
            levelJsonPath = context.getFilesDir() + "/Downloadable Lessons/" + organization+"/"+lessonId + "/lesson.json";
        } else {
            levelJsonPath = context.getFilesDir() + "/Downloadable Lessons/" + lessonId + "/lesson.json";
        }

        JSONArray slidesData = CASlideLoader.getSlidesData(levelJsonPath);
        JSONArray newSlides = new JSONArray();

        // The new list follows the file's slide order, not the previous slides order, and holds
        // only slides whose "slide_id" string is in the passed list. "01", "01.1" and any ad
        // markers are dropped; for example, kept slides 3 and 7 give ["03","07","99"].
        for ( int i = 0 ; i < slidesData.length() ; i ++ ){
            JSONObject slideObject = slidesData.optJSONObject(i);
            if(slideIds.contains(slideObject.optString("slide_id"))){
                newSlides.put(String.format(Locale.US,"%02d",slideObject.getInt("slide")));
            }
        }
        newSlides.put("99");
        slides = newSlides;
    }


    public void removeTypingSlides(Context context) throws JSONException {


        String levelJsonPath ;
        if(organization != 0) {
            levelJsonPath = context.getFilesDir() + "/Downloadable Lessons/" + organization+"/"+lessonId + "/lesson.json";
        } else {
            levelJsonPath = context.getFilesDir() + "/Downloadable Lessons/" + lessonId + "/lesson.json";
        }

        JSONArray slidesData = CASlideLoader.getSlidesData(levelJsonPath);
        // Works on a copy so that isTypingSlide, which reads getSlides(), keeps seeing the
        // original list while entries are removed from the copy.
        JSONArray oldSlides = new JSONArray(slides.toString());

        // i walks positions of the original list and newIndex counts removals, so i - newIndex is
        // the same slide's position in the shrinking copy; the bound oldSlides.length() + newIndex
        // always equals the original length.
        int newIndex = 0;
        for ( int i = 0 ; i < oldSlides.length()+newIndex ; i ++ ){

            if(isTypingSlide(context,i,slidesData)){

                // With ["01","02","03","99"] where "02" is typing: at i = 1 index 1 is removed and
                // newIndex becomes 1; at i = 2 the original "03" is checked and would be removed
                // at copy index 1.
                oldSlides =    CAUtility.removeObjectAtIndex(i-newIndex,oldSlides);
                newIndex++;
            }
        }
        slides = oldSlides;
    }

    /**
     * Drops slide ids whose template cannot be used: "01.1" for B2B, and every lesson.json slide
     * whose template class is not found. Any exception, such as a missing lesson file, is logged
     * and leaves slides unchanged.
     */
    public void removeUnSupportedSlides(Context context,boolean isB2B){


        try {


            String levelJsonPath ;
            if(organization != 0) {
                levelJsonPath = context.getFilesDir() + "/Downloadable Lessons/" + organization+"/"+lessonId + "/lesson.json";
            } else {
                levelJsonPath = context.getFilesDir() + "/Downloadable Lessons/" + lessonId + "/lesson.json";
            }
            JSONArray slidesData = CASlideLoader.getSlidesData(levelJsonPath);
            JSONArray updatedSlides = new JSONArray();

            ArrayList<String> slidesToRemove = new ArrayList<>();

            if(isB2B) {
                slidesToRemove.add("01.1");
            }

            Log.i("LessonSlideTesting","before slides : "+slides.toString());

            for ( int i = 0 ; i < slidesData.length() ; i ++ ){
                JSONObject slideObject = slidesData.optJSONObject(i);
                String templateName = slideObject.optString("template");

                boolean updateApp = slideObject.optBoolean("updateApp");

                // Slides flagged updateApp and NativeVideoJellyTemplate slides bypass the class
                // check entirely, so they are never added to the removal list here.
                if(updateApp || "NativeVideoJellyTemplate".equalsIgnoreCase(templateName)){
                    continue;
                }

                String slideTemplateNumber = String.format(Locale.US,"%02d",slideObject.optInt("slide"));


                try{
                    // The class is looked up by its simple name in the templates package;
                    // ClassNotFoundException marks the slide's padded number for removal.
                    Class.forName("com.SyleNex.lessons.slides.templates."+templateName);

                    Log.i("LessonSlideTesting","com.SyleNex.lessons.slides.templates."+templateName+" exists" );

                }catch (ClassNotFoundException e){
                    e.printStackTrace();

                    slidesToRemove.add(slideTemplateNumber);
                    Log.i("LessonSlideTesting","com.SyleNex.lessons.slides.templates."+templateName+" not exists" );
                }
            }

            // slides is replaced only when something is to be removed; every occurrence of a
            // listed id is dropped and the order of the rest is kept.
            if(slidesToRemove.size() > 0) {

                for ( int j = 0; j < slides.length(); j++) {
                    String slideTemplateValue = slides.optString(j);
                    if(!slidesToRemove.contains(slideTemplateValue)){
                        updatedSlides.put(slideTemplateValue);
                    }
                }


                slides = updatedSlides;
            }
            Log.i("LessonSlideTesting","after slides : "+slides.toString());
        }catch (Exception e){
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

    }

    /**
     * Returns the slide list with ad marker ids spliced in and sets slides to it, except when ads
     * are disabled on the first branch, where a copy is returned and slides is left as it was. The
     * lesson parameter is not read.
     */
    public  JSONArray insertAdsInLessonSlides(Context context,int lessonId, Lesson lesson) throws JSONException {
        JSONArray oldSlides = new JSONArray(slides.toString());

        // Resets the stored current ad set to "{}" first, so the "-999" branch leaves it empty,
        // while the other branch overwrites it further down.
        Preferences.put(context, "LESSONS_NATIVE_ADS_CURRENT_ADSET_ID", "{}");

        String lessonNativeAdIdsKey = Preferences.get(context, "LESSONS_NATIVE_ADS_ADSET_IDS","");

        Log.d("NativeAdsDeBug", "inside insertAdsInLessonSlides - nativeAdIds "+lessonNativeAdIdsKey);

        String[] lessonNativeAdIds = lessonNativeAdIdsKey.split("[,]");

        String  adSetIdFrLesson = CANativeAdUtility.getAdSetIdForTheLesson(context,lessonNativeAdIds,lessonId);

        Log.d("BAnnerLessonAds", "KEY_IS_PRE is "+Preferences.get(context,"IS_PREMIUM",false)+"; "+Preferences.get(context,"AD_FREE_USER",false));

        // When the helper returns "-999", "1002" markers are inserted at fixed positions, provided
        // CAUtility.isAdEnabled allows it.
        if(adSetIdFrLesson.equals("-999")) {


            if (CAUtility.isAdEnabled(context)) {
                Log.d("BAnnerLessonAds", "IFF");

                JSONArray newSlides = new JSONArray();
                int oldLength=oldSlides.length();
                Log.d("NEXNI", "oldLength is " + oldLength);

                // The loop bound is extended by oldLength / 9 so that inserted markers do not push
                // the last slides past it. With 12 slides: leng 1, i runs 0 to 13, "1002" goes in
                // at i = 4, and the list grows to 13 entries.
                int leng = oldLength / 9;
                int newIndex = 0;
                int totalinserts = 0;

                Log.d("NEXNI", "leng is " + leng);

                for (int i = 0; i <= oldSlides.length() + leng; i++) {
                    if (i == 0) {

                    } else if (i % 10 == 4 && i < oldSlides.length()) {
                        newSlides.put(newIndex, "1002");
                        newIndex++;
                        Log.d("NativeAdsDeBug", "PAK  Inside " + (i - totalinserts));
                        totalinserts++;
                        continue;
                    }

                    // totalinserts shifts the read position back by the markers already written;
                    // positions past the old list are skipped, so every original slide is copied
                    // once and in order.
                    int currentIndex = i - totalinserts;
                    if (currentIndex >= oldSlides.length()) {
                        continue;
                    }

                    newSlides.put(newIndex, oldSlides.get(currentIndex));
                    newIndex++;
                }
                Log.d("NEXNI", "Lengths is " + newSlides.length());
                slides = newSlides;
                return  slides;
            }else{
                Log.d("BAnnerLessonAds", "ELSE ");
                return  oldSlides;
            }

        }


        // Stores the returned ad set as {"lessonAdId": value} so other code can read which set
        // this lesson uses.
        JSONObject obj = new JSONObject();
        obj.put("lessonAdId",adSetIdFrLesson);

        Preferences.put(context, "LESSONS_NATIVE_ADS_CURRENT_ADSET_ID", obj.toString());

        // Lesson id 7 gives the location "L7", which is used in every event sent below.
        String lesson_location ="L"+lessonId;

      String adSetId = "";
        // The set id is read by parsing the returned string as JSON; if it does not parse or lacks
        // "lessonAdId", adSetId stays empty and the events carry an empty setId.
        try {
            adSetId = new JSONObject(adSetIdFrLesson).getString("lessonAdId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs two Firebase events with the same parameters; any failure is caught so the slide
        // rebuild still happens.
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (firebaseAnalytics != null) {
                String userHelloCode = Preferences.get(context, "USER_HELLO_CODE", "");
                Bundle params = new Bundle();
                params.putString("helloCode", userHelloCode);
                params.putString("setId", adSetId);
                params.putString("location",lesson_location);
                firebaseAnalytics.logEvent("ads_setLoaded", params);

            }
            if (firebaseAnalytics != null) {
                String userHelloCode = Preferences.get(context, "USER_HELLO_CODE", "");
                Bundle params = new Bundle();
                params.putString("helloCode", userHelloCode);
                params.putString("setId", adSetId);
                params.putString("location", lesson_location);
                firebaseAnalytics.logEvent("customAds_setLoaded", params);

            }
        }catch (Exception e){
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

        // For location "L7" this reads "Loc=L7&Lang=<fromLanguage>&ASID=<set id>".
        String labelVal = "Loc="+lesson_location+"&Lang="+ Defaults.getInstance(context).fromLanguage+"&ASID="+adSetId;
        Log.d("GAAdsChanges", "labelVal 5 is "+labelVal);

        try {
            CAAnalyticsUtility.sendEvent("Ads_Native", "ads_setLoaded", labelVal);
        }catch (Exception e){

        }
        // Reports an "ad_loaded" event to the server with the current time in milliseconds.
        CANativeAdUtility.sendNativeAdsAnalyticsToServer(context,System.currentTimeMillis(),adSetId,"",lesson_location,"","","ad_loaded");

        Log.d("NativeAds", "inside insertAdsInLessonSlides adSetIdFrLesson "+adSetIdFrLesson);
        int leng = 0;

        try {
            // Reads the ad set file, increments localCountDaily, localCountWeekly and
            // localCountOverall by one each, and writes the file back before counting. leng
            // becomes the number of adDetails entries whose adType is "intermediate".
            String fileName = "adSetsFile"+adSetIdFrLesson;
            String data = CAUtility.readFileForName(context, fileName);
            JSONObject adDtaObj = new JSONObject(data);
            Log.d("NativeAdsDeBug", "inside insertAdsInLessonSlides adDtaObj is "+adDtaObj);
            JSONArray adDetails = adDtaObj.getJSONArray("adDetails");

            int dailyCount = adDtaObj.optInt("localCountDaily", 0);
            Log.d("DEBFR", "in lesosn ldailyCounts is " + dailyCount);
            int appsetDailyCount = dailyCount;
            Log.d("DEBFR", " agfdailyCount is " + appsetDailyCount);
            dailyCount = appsetDailyCount + 1;

            Log.d("DEBFR", "newCounts is " + dailyCount + " ; put");

            adDtaObj.put("localCountDaily", dailyCount);

            int weeklyCount = adDtaObj.optInt("localCountWeekly", 0);
            Log.d("NativeAdsDeBug", "weeklyCount is " + weeklyCount);
            weeklyCount++;
            adDtaObj.put("localCountWeekly", weeklyCount);

            Log.d("NativeAdsDeBug", "newWeeklyCount : " + weeklyCount);

            int overAllCount = adDtaObj.optInt("localCountOverall", 0);
            Log.d("DEBFR", "overallCount is " + overAllCount);

            adDtaObj.put("localCountOverall", overAllCount + 1);
            Log.d("DEBFR", "new overallCount is " + overAllCount);

            writeJsonToFile(context, adDtaObj, fileName);

            for (int hh = 0; hh < adDetails.length(); hh++) {
                if (adDetails.getJSONObject(hh).getString("adType").equals("intermediate"))
                    leng++;
            }
        } catch (Exception ex) {
            // A missing or unreadable ad set file leaves leng at 0, so no "1001" markers are
            // inserted, though slides is still replaced by the copy.
            Log.d("NativeAdsDeBug", "inside insertAdsInLessonSlides - catch");
            CAUtility.printStackTrace(ex);

        }


        Log.d("NativeAdsDeBug", "inside insertAdsInLessonSlides - befote slides ; "+oldSlides);
        Log.d("NativeAdsDeBug", "PAK : "+oldSlides.length());

        JSONArray newSlides = new JSONArray();
        int newIndex = 0;
        int totalinserts = 0;
        for (int i = 0; i <  oldSlides.length()+leng; i++) {
            Log.d("NativeAdsDeBug", "PAK  1: "+i+": "+totalinserts);

            // A "1001" goes in at i = 10, 20 and so on, until leng markers are placed or i reaches
            // the old length. With 25 slides and leng 2, they land at indexes 10 and 20 for 27
            // entries; with 12 slides and leng 3, only one fits.
            if(totalinserts < leng && i !=0 && i%10==0 && i<oldSlides.length()) {
                newSlides.put(newIndex,"1001");
                newIndex++ ;
                Log.d("NativeAdsDeBug", "PAK  Inside "+(i-totalinserts));
                totalinserts++ ;
                continue;
            }

            int currentIndex = i-totalinserts ;
            if(currentIndex >= oldSlides.length()){
                continue;
            }

            newSlides.put(newIndex,oldSlides.get(currentIndex)) ;
            newIndex++;
        }

        slides = newSlides ;
        Log.d("NativeAdsDeBug", "inside insertAdsInLessonSlides - after slides ; "+newSlides);
        Log.d("NativeAdsDeBug", "PAK  2: "+newSlides.length());

        return newSlides;
    }

    /**
     * Write the passed JSON object to a private app file
     */
    public final void writeJsonToFile(Context context, JSONObject jsonObject, String fileName) throws IOException {
        // A null context returns without writing; MODE_PRIVATE replaces any existing file of that
        // name, and both streams are closed even when the write fails.
        Log.d("FiOff", "jsonObj is " + jsonObject + " fileName is " + fileName);
        if (context == null) {
            return;
        }
        FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
        try {
            writer.write(jsonObject.toString());
            writer.flush();
        } finally {
            writer.close();
            outputStream.close();
        }
    }

    /**
     * newSlides is assigned the same array as slides, so the edits below change slides in place:
     * its last entry is replaced with "1003" and "99" is appended, turning ["01","05","99"] into
     * ["01","05","1003","99"]. The list must hold at least one entry.
     */
    public  JSONArray insertProInfoInLessonSlides() throws JSONException {
        JSONArray oldSlides = new JSONArray(slides.toString());
        Log.d("ProExtraSLide", "old slides is "+oldSlides);
        JSONArray newSlides = new JSONArray();

        newSlides = slides;
        int len = newSlides.length();
        Log.d("ProExtraSLide", "old slides  lengthis "+len+" ; "+newSlides);

        newSlides.put(len-1,"1003"); // 1003 marks the pro info slide
        Log.d("ProExtraSLide", "intermediate slides  lengthis "+len+" ; "+newSlides);
        newSlides.put(len,"99");

        slides=newSlides;
        Log.d("ProExtraSLide", "new slides is "+oldSlides);

        return newSlides;
    }
}
