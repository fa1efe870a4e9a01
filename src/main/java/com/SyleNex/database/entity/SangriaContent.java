/*
 * Keeps one stored text per lesson, course and route in a local SQLite table, and provides its
 * schema, an upgrade step, lookups and an upsert. Rows are identified by three values: the lesson
 * number, a course id and the route, which is stored in the organization column. No caller passes
 * the course id in. get, getWithoutLock, update and add each derive it from the route:
 * CAAdvancedCourses.getCourseId(route) for an advanced course, otherwise the default courseId from
 * Defaults. The JSON entry point takes the lesson number from the object and passes the object's
 * whole text to the upsert, which reads first and then updates or inserts.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.course.CAAdvancedCourses;
import com.SyleNex.settings.defaults.Defaults;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Store Sangria contents locally
 *
 */

public class SangriaContent {
    /**
     * Table and column names shared by the CREATE statement, every selection string and getValues.
     * They must stay equal to the names of tables already created on the device.
     */
    public static final String TABLE_NAME           = "SangriaContent";
    public static final String COLUMN_ID            = BaseColumns._ID;
    public static final String COLUMN_NUMBER        = "lessonNumber";
    public static final String COLUMN_CONTENT       = "content";
    public static final String COLUMN_COURSE_ID     = "courseId";
    public static final String COLUMN_ORG           = "organization";

    /**
     * Mirror of one row without its _ID. organization holds the route value that the static
     * methods receive.
     */
    public int lessonNumber;
    public String content;
    public int courseId;
    public int organization;

    /**
     * Used by update and add to build the row they write, so courseId must already be derived from
     * the route when this is called.
     */
    public SangriaContent(int lessonNumber, String content, int courseId, int organization) {
        this.lessonNumber = lessonNumber;
        this.content = content;
        this.courseId = courseId;
        this.organization = organization;
    }
    public SangriaContent() {
    }

    /**
     * Nothing in the schema stops two rows with the same lesson, course and organization. update
     * reads first so that it rewrites an existing row instead of adding another.
     */
    public static void onCreate(SQLiteDatabase db) {
        String sqlQuery = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_NUMBER + " INTEGER,"
                + COLUMN_CONTENT + " TEXT,"
                + COLUMN_COURSE_ID + " INTEGER,"
                + COLUMN_ORG + " INTEGER" + ")";

        db.execSQL(sqlQuery);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any database at version 27 or older gets the table. For example, oldVersion 27 creates
        // it and oldVersion 28 leaves the schema alone.
        if (oldVersion <= 27) {
            // create the table; an error here (e.g. table already exists) is only logged
            try {
                SangriaContent.onCreate(db);
            } catch(Throwable t) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }
    }

    /**
     * Entry point for a JSON lesson object, where route becomes the organization column. A missing
     * or non-numeric LessonNumber raises JSONException, which is logged only in debug mode, and
     * nothing is written.
     */
    public static void update(JSONObject collectionObj, int route) {
        try {
            CAApplication application = CAApplication.getApplication();
            DatabaseInterface dbHandler = new DatabaseInterface(application);
            SQLiteDatabase db = dbHandler.getWritableDatabase();

            int lessonNumber = collectionObj.getInt("LessonNumber");

            // The stored content is the object's full JSON text, not a single field of it.
            SangriaContent.update(lessonNumber, collectionObj.toString(), route, db);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Upsert. It adds a row when no row matches (lesson, course derived from route, route),
     * otherwise it rewrites the content. A null db is replaced with a writable database.
     */
    public static void update(int lesson, String content, int route, SQLiteDatabase db) {
        // get reassigns only its own parameter, so when the caller passed null, db is still null
        // here afterwards and is opened separately below.
        SangriaContent model = SangriaContent.get(lesson, route, db);
        if (model == null) {
            if (db == null) {
                db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
            }
            // Same course id rule as get. For a route that is not an advanced course, id is the
            // default courseId from Defaults.
            int id = CAAdvancedCourses.isAdvanceCourse(route) ? CAAdvancedCourses.getCourseId(route) : Defaults.getInstance(CAApplication.getApplication()).courseId;
            String whereClause = SangriaContent.COLUMN_NUMBER + "=? and " + SangriaContent.COLUMN_COURSE_ID + "=? and " + SangriaContent.COLUMN_ORG + "=? ";
            String args[] = {String.valueOf(lesson), String.valueOf(id), String.valueOf(route)};
            // When get returned null, which also happens when its query failed, an update is still
            // tried first. Only if it changes 0 rows does add insert. Example: lesson 5 with no
            // stored row gives get null, update 0, and add inserts one row.
            if (db.update(SangriaContent.TABLE_NAME, new SangriaContent(lesson, content, id, route).getValues(), whereClause, args) == 0) {
                SangriaContent.add(lesson, content, route, db);
            }
        } else {
            // A row exists, so the key values read back from it are reused in the where clause and
            // only the content column changes.
            model.setContent(content);
            if (db == null) {
                db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
            }

            String whereClause = SangriaContent.COLUMN_NUMBER + "=? and " + SangriaContent.COLUMN_COURSE_ID + "=? and " + SangriaContent.COLUMN_ORG + "=? ";
            String args[] = {String.valueOf(model.getLessonNumber()), String.valueOf(model.getCourseId()), String.valueOf(model.getOrganization())};

            db.update(SangriaContent.TABLE_NAME, model.getValues(), whereClause, args);
        }
    }

    /**
     * Inserts without checking for an existing row. insertOrThrow raises SQLException on failure
     * instead of returning -1, and this method does not catch it.
     */
    public static void add(int lesson, String content, int route, SQLiteDatabase db) {
        int id =0;
        id = CAAdvancedCourses.isAdvanceCourse(route) ? CAAdvancedCourses.getCourseId(route) : Defaults.getInstance(CAApplication.getApplication()).courseId;
        SangriaContent model = new SangriaContent(lesson, content, id, route);
        if (db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        db.insertOrThrow(SangriaContent.TABLE_NAME, null, model.getValues());
    }

    /**
     * Returns the first row matching lesson, derived course id and organization. It returns null
     * when nothing matches or the query fails, and ignores any further matching rows.
     */
    public static SangriaContent get(int lesson_number, int organization, SQLiteDatabase db) {
        SangriaContent result = null;
        Cursor cursor = null;
        try {

            CAApplication application = CAApplication.getApplication();
            if (db == null) {
                DatabaseInterface dbHandler = new DatabaseInterface(application);
                db = dbHandler.getWritableDatabase();
            }
            String courseId = null;
            if(CAAdvancedCourses.isAdvanceCourse(organization)){
                courseId = String.valueOf(CAAdvancedCourses.getCourseId(organization));
            }else {
                courseId = String.valueOf(Defaults.getInstance(application).courseId);
            }
            String sel = SangriaContent.COLUMN_NUMBER + "=? and " + SangriaContent.COLUMN_COURSE_ID + "=? and " + SangriaContent.COLUMN_ORG + "=?";
            String args[] = {String.valueOf(lesson_number), courseId, String.valueOf(organization)};

            // The query is issued inside a transaction that finally always ends, whether or not
            // the query succeeded.
            db.beginTransaction();
            try {
                // A query failure is logged in debug mode and leaves cursor null, which ends in a
                // null result.
                cursor = db.query(SangriaContent.TABLE_NAME, null, sel, args, null, null, null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            } finally {
                db.endTransaction();
            }

            if (cursor != null && cursor.moveToFirst()) {
                result = new SangriaContent();
                // getColumnIndex finds each column by name, so reading does not depend on the
                // column order of the table.
                result.setLessonNumber(cursor.getInt(cursor.getColumnIndex(SangriaContent.COLUMN_NUMBER)));
                result.setContent(cursor.getString(cursor.getColumnIndex(SangriaContent.COLUMN_CONTENT)));
                result.setCourseId(cursor.getInt(cursor.getColumnIndex(SangriaContent.COLUMN_COURSE_ID)));
                result.setOrganization(cursor.getInt(cursor.getColumnIndex(SangriaContent.COLUMN_ORG)));
            }
            cursor.close();

        } catch (SQLiteException e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same lookup, course id rule and result as get, but the query runs without opening a
     * transaction first.
     */
    public static SangriaContent getWithoutLock(int lesson_number, int organization, SQLiteDatabase db) {
        SangriaContent result = null;
        Cursor cursor = null;
        try {

            CAApplication application = CAApplication.getApplication();
            if (db == null) {
                DatabaseInterface dbHandler = new DatabaseInterface(application);
                db = dbHandler.getWritableDatabase();
            }
            String courseId = null;
            if(CAAdvancedCourses.isAdvanceCourse(organization)){
                courseId = String.valueOf(CAAdvancedCourses.getCourseId(organization));
            }else {
                courseId = String.valueOf(Defaults.getInstance(application).courseId);
            }
            String sel = SangriaContent.COLUMN_NUMBER + "=? and " + SangriaContent.COLUMN_COURSE_ID + "=? and " + SangriaContent.COLUMN_ORG + "=?";
            String args[] = {String.valueOf(lesson_number), courseId, String.valueOf(organization)};

            try {
                cursor = db.query(SangriaContent.TABLE_NAME, null, sel, args, null, null, null);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
            if (cursor != null && cursor.moveToFirst()) {
                result = new SangriaContent();
                result.setLessonNumber(cursor.getInt(cursor.getColumnIndex(SangriaContent.COLUMN_NUMBER)));
                result.setContent(cursor.getString(cursor.getColumnIndex(SangriaContent.COLUMN_CONTENT)));
                result.setCourseId(cursor.getInt(cursor.getColumnIndex(SangriaContent.COLUMN_COURSE_ID)));
                result.setOrganization(cursor.getInt(cursor.getColumnIndex(SangriaContent.COLUMN_ORG)));
            }
            cursor.close();

        } catch (SQLiteException e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public final String getContent() {
        return content;
    }

    public int getCourseId() {
        return courseId;
    }

    public final int getLessonNumber() {
        return lessonNumber;
    }

    public int getOrganization(){
        return this.organization;
    }

    /**
     * Holds every column except _ID, so an insert gets a new row id from SQLite and an update
     * leaves the existing id unchanged.
     */
    public ContentValues getValues() {
        ContentValues cVal = new ContentValues();
        cVal.put(SangriaContent.COLUMN_NUMBER, this.lessonNumber);
        cVal.put(SangriaContent.COLUMN_CONTENT, this.content);
        cVal.put(SangriaContent.COLUMN_COURSE_ID, this.courseId);
        cVal.put(SangriaContent.COLUMN_ORG, this.organization);
        return cVal;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public final void setLessonNumber(int lessonNumber) {
        this.lessonNumber = lessonNumber;
    }

    public void setOrganization(int organization) {
        this.organization = organization;
    }
}
