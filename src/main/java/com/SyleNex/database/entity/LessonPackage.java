package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * One row of the LessonPackages table. get and update find a row by packageId, courseId and
 * organization together, not by the _id column, which is left to SQLite.
 */
public class LessonPackage {
    public int id;
    public int courseId;
    public int startLesson;
    public int endLesson;
    public float currentVersion;
    public float availableVersion;
    public boolean showNotificationOnDownload;
    public boolean requiresForceUpdate;
    public int organization;

    public LessonPackage() {
    }

    /**
     * A class that represents the lesson package downloads
     *
     * @param id                        The package id
     * @param courseId                  The course these lessons belong to
     * @param startLesson               The lesson number from which the package contains content
     * @param endLesson                 The lesson number till which package contains content
     * @param currentVersion            The current version of downloaded lesson package
     * @param availableVersion          The available version
     * @param showNotificationOnDownload If the notification should be shown
     * @param requiresForceUpdate       If the package requires a forced update
     * @param organization              The organization this package belongs to
     */
    public LessonPackage(int id, int courseId, int startLesson, int endLesson, float currentVersion, float availableVersion, boolean showNotificationOnDownload, boolean requiresForceUpdate, int organization) {
        this.id = id;
        this.courseId = courseId;
        this.startLesson = startLesson;
        this.endLesson = endLesson;
        this.currentVersion = currentVersion;
        this.availableVersion = availableVersion;
        this.showNotificationOnDownload = showNotificationOnDownload;
        this.requiresForceUpdate = requiresForceUpdate;
        this.organization = organization;
    }


    /**
     * Inserts a package entry in the database
     *
     * @param id                        The package id
     * @param courseId                  The course these lessons belong to
     * @param startLesson               The lesson number from which the package contains content
     * @param endLesson                 The lesson number till which package contains content
     * @param currentVersion            The current version of downloaded lesson package
     * @param availableVersion          The available version
     * @param showNotificationOnDownload If the notification should be shown
     * @param requiresForceUpdate       If the package requires a forced update
     * @param organization              The organization this package belongs to
     */
    public static void add(int id, int courseId, int startLesson, int endLesson, float currentVersion, float availableVersion, boolean showNotificationOnDownload, boolean requiresForceUpdate, int organization) {
        LessonPackage lessonPackage = new LessonPackage(id, courseId, startLesson, endLesson, currentVersion, availableVersion, showNotificationOnDownload, requiresForceUpdate, organization);
        add(lessonPackage);
    }


    /**
     * Clears all the data from the lessonpackages table
     */
    public static void clearLessonPackage() {
        try {
            CAApplication application = CAApplication.getApplication();
            DatabaseInterface database = new DatabaseInterface(application);
            // A null selection makes delete remove every row in the table. Any failure is
            // swallowed and only printed in debug mode, so callers cannot tell whether the table
            // was cleared.
            SQLiteDatabase db = database.getReadableDatabase();

            String selection = null;
            String[] selectionArgs = null;

            db.delete("LessonPackages", selection, selectionArgs);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Returns a package based on the packageId, courseId and organization
     *
     * @param packageId    The package id
     * @param courseId     The course this package belongs to
     * @param organization The org this package belongs to
     * @return The LessonPackage stored or null if it doesn't exist
     */
    public static LessonPackage get(int packageId, int courseId, int organization) {
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());

        // These three columns form the lookup key that update(LessonPackage) also uses. All three
        // must match for a row to be found.
        String selection = "packageId=? and courseId=? and organization=?";
        String[] selectionArgs = new String[]{
                String.valueOf(packageId),
                String.valueOf(courseId),
                String.valueOf(organization)
        };
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor cursor = db.query(
                "LessonPackages",
                null,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy
        );

        LessonPackage lessonPackage = null;
        // Only the first matching row is read, so if the key was ever inserted twice, any extra
        // rows are ignored. The organization argument is used directly, since the filter
        // guarantees the stored column holds the same value.
        if (cursor.moveToFirst()) {
            lessonPackage = new LessonPackage(
                    cursor.getInt(cursor.getColumnIndex("packageId")),
                    cursor.getInt(cursor.getColumnIndex("courseId")),
                    cursor.getInt(cursor.getColumnIndex("startLesson")),
                    cursor.getInt(cursor.getColumnIndex("endLesson")),
                    cursor.getFloat(cursor.getColumnIndex("currentVersion")),
                    cursor.getFloat(cursor.getColumnIndex("availableVersion")),
                    cursor.getInt(cursor.getColumnIndex("showNotificationOnDownload")) == 1,
                    cursor.getInt(cursor.getColumnIndex("requiresForceUpdate")) == 1,
                    organization
            );
        }

        cursor.close();

        return lessonPackage;
    }


    /**
     * Gets the package whose start and end lesson numbers contain the specified lesson
     *
     * @param courseId     The course this package belongs to
     * @param organization The org this package belongs to
     * @param lesson       The lesson number to look for
     * @return The matching package, the last package if none matches, or null if there are no packages
     */
    public static LessonPackage getPackage(int courseId, int organization, int lesson) {
        // The list is ordered by packageId ascending, so the fallback below returns the package
        // with the highest packageId.
        ArrayList<LessonPackage> packages = get(courseId, organization);
        LessonPackage lessonPackage = null;
        // candidate is assigned before the range test. If no package covers the lesson, the last
        // one visited is returned, and an empty list returns null. Example: with packages covering
        // 1-50 and 51-100, lesson 120 returns the 51-100 package.
        for (LessonPackage candidate : packages) {
            lessonPackage = candidate;
            // Both bounds are inclusive. Lesson 50 matches a 1-50 package.
            if (lesson >= lessonPackage.getStartLesson() && lesson <= lessonPackage.getEndLesson()) {
                break;
            }
        }
        return lessonPackage;
    }


    /**
     * Gets all the packages of a course and organization, ordered by packageId
     *
     * @param courseId     The course this package belongs to
     * @param organization The org this package belongs to
     * @return An array of available LessonPackages or an empty arraylist
     */
    public static ArrayList<LessonPackage> get(int courseId, int organization) {
        ArrayList<LessonPackage> lessonPackages = new ArrayList<>();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        String selection = "courseId=? and organization=?";
        String[] selectionArgs = new String[]{
                String.valueOf(courseId),
                String.valueOf(organization)
        };
        String groupBy = null;
        String having = null;
        // Callers such as getPackage depend on this ordering to define which package counts as the
        // last one.
        String orderBy = "packageId asc";

        Cursor cursor = db.query(
                "LessonPackages",
                null,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy
        );

        try {
            if (cursor.moveToFirst()) {
                do {
                    // The organization argument is passed instead of reading the column, because
                    // the filter already fixes it to that value.
                    LessonPackage lessonPackage = new LessonPackage(
                            cursor.getInt(cursor.getColumnIndex("packageId")),
                            cursor.getInt(cursor.getColumnIndex("courseId")),
                            cursor.getInt(cursor.getColumnIndex("startLesson")),
                            cursor.getInt(cursor.getColumnIndex("endLesson")),
                            cursor.getFloat(cursor.getColumnIndex("currentVersion")),
                            cursor.getFloat(cursor.getColumnIndex("availableVersion")),
                            cursor.getInt(cursor.getColumnIndex("showNotificationOnDownload")) == 1,
                            cursor.getInt(cursor.getColumnIndex("requiresForceUpdate")) == 1,
                            organization
                    );


                    lessonPackages.add(lessonPackage);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return lessonPackages;
    }


    /**
     * Gets all the stored packages, ordered by packageId
     *
     * @return An array of all LessonPackages or an empty arraylist
     */
    public static ArrayList<LessonPackage> get() {
        ArrayList<LessonPackage> lessonPackages = new ArrayList<>();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = "packageId asc";

        Cursor cursor = db.query(
                "LessonPackages",
                null,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy
        );

        if (cursor.moveToFirst()) {
            do {
                // This query has no filter, so organization is read from each row here, unlike the
                // filtered overload.
                LessonPackage lessonPackage = new LessonPackage(
                        cursor.getInt(cursor.getColumnIndex("packageId")),
                        cursor.getInt(cursor.getColumnIndex("courseId")),
                        cursor.getInt(cursor.getColumnIndex("startLesson")),
                        cursor.getInt(cursor.getColumnIndex("endLesson")),
                        cursor.getFloat(cursor.getColumnIndex("currentVersion")),
                        cursor.getFloat(cursor.getColumnIndex("availableVersion")),
                        cursor.getInt(cursor.getColumnIndex("showNotificationOnDownload")) == 1,
                        cursor.getInt(cursor.getColumnIndex("requiresForceUpdate")) == 1,
                        cursor.getInt(cursor.getColumnIndex("organization"))
                );

                lessonPackages.add(lessonPackage);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return lessonPackages;
    }


    /**
     * Adds a lesson package to the database
     *
     * @param lessonPackage The lesson package to be added
     */
    public static void add(LessonPackage lessonPackage) {
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        // insertOrThrow throws SQLException on failure instead of returning -1. Nothing in the
        // schema stops a second row with the same key, so callers that need an upsert should use
        // update(int, ...).
        db.insertOrThrow(
                "LessonPackages",
                null,
                lessonPackage.getValues()
        );
    }


    /**
     * Provides a new {@link ContentValues} object to be inserted in the database
     *
     * @return The {@link ContentValues} to be inserted in the database
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        // The package id is stored in packageId. _id is the table's own row key and is never
        // written from here.
        values.put("packageId", getId());
        values.put("courseId", getCourseId());
        values.put("startLesson", getStartLesson());
        values.put("endLesson", getEndLesson());
        values.put("currentVersion", getCurrentVersion());
        values.put("availableVersion", getAvailableVersion());
        // The two boolean flags are stored as integers. The read paths treat only the value 1 as
        // true.
        values.put("showNotificationOnDownload", showNotificationOnDownload());
        values.put("requiresForceUpdate", requiresForceUpdate());
        values.put("organization", organization);
        return values;
    }


    /**
     * Updates the {@link LessonPackage} in the database
     *
     * @param lessonPackage The {@link LessonPackage} to be updated
     */
    public static void update(LessonPackage lessonPackage) {
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        // The where clause uses the object's current key fields, and getValues writes those same
        // columns back. If courseId or organization is changed before this call, the old row is
        // not matched: nothing is updated and nothing is inserted.
        String whereClause = "packageId=? and courseId=? and organization=?";
        String[] whereArgs = new String[]{
                String.valueOf(lessonPackage.getId()),
                String.valueOf(lessonPackage.getCourseId()),
                String.valueOf(lessonPackage.getOrganization())
        };

        db.update("LessonPackages",
                lessonPackage.getValues(),
                whereClause,
                whereArgs);
    }


    /**
     * Updates a package if it exists, adds it if it doesn't exist
     *
     * @param id                        The package id
     * @param courseId                  The course these lessons belong to
     * @param startLesson               The lesson number from which the package contains content
     * @param endLesson                 The lesson number till which package contains content
     * @param currentVersion            The current version of downloaded lesson package
     * @param availableVersion          The available version
     * @param showNotificationOnDownload If the notification should be shown
     * @param requiresForceUpdate       If the package requires a forced update
     * @param organization              The organization this package belongs to
     */
    public static void update(int id,
                              int courseId,
                              int startLesson,
                              int endLesson,
                              float currentVersion,
                              float availableVersion,
                              boolean showNotificationOnDownload,
                              boolean requiresForceUpdate,
                              int organization) {
        // This is a read followed by a write: a row is inserted only when no row matches the key.
        LessonPackage lessonPackage = get(id, courseId, organization);
        if (lessonPackage == null) {
            add(id, courseId, startLesson, endLesson, currentVersion, availableVersion, showNotificationOnDownload, requiresForceUpdate, organization);
        } else {
            // courseId and organization are set to the same values used in the lookup, so the
            // where clause in update(LessonPackage) still matches the row just found.
            lessonPackage.setCourseId(courseId);
            lessonPackage.setStartLesson(startLesson);
            lessonPackage.setEndLesson(endLesson);
            lessonPackage.setCurrentVersion(currentVersion);
            lessonPackage.setAvailableVersion(availableVersion);
            lessonPackage.setShowNotificationOnDownload(showNotificationOnDownload);
            lessonPackage.setRequiresForceUpdate(requiresForceUpdate);
            lessonPackage.setOrganization(organization);
            update(lessonPackage);
        }

    }


    /**
     * Checks if the package needs to be downloaded for this course
     *
     * @param context Not used
     * @return True if package should the downloaded
     */
    public boolean requiresDownload(Context context) {
        // A current version of exactly 0 means the package was never downloaded. Otherwise a
        // download is needed only when a strictly newer version is available. Example: current
        // 1.0, available 1.5 gives true; current 2.0, available 1.5 gives false.
        if (getCurrentVersion() == 0) {
            return true;
        } else if (getAvailableVersion() > getCurrentVersion()) {
            return true;
        }
        return false;
    }


    /**
     * Creates the tables related to lesson packages
     *
     * @param db The database to create the table in
     */
    public static void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY is an alias for SQLite's rowid. There is no unique constraint on
        // packageId, courseId and organization, so uniqueness rests on callers going through
        // update(int, ...).
        db.execSQL("CREATE TABLE " + "LessonPackages" + "("
                + "_id" + " INTEGER PRIMARY KEY,"
                + "packageId" + " INTEGER,"
                + "courseId" + " INTEGER,"
                + "startLesson" + " INTEGER,"
                + "endLesson" + " INTEGER,"
                + "currentVersion" + " REAL,"
                + "availableVersion" + " REAL,"
                + "showNotificationOnDownload" + " INTEGER,"
                + "requiresForceUpdate" + " INTEGER,"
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
        // Every database at version 27 or below gets the table. CREATE TABLE without IF NOT EXISTS
        // throws if the table already exists, and that error is swallowed here.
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


    @Override
    public boolean equals(Object other) {
        // Only the package id is compared. Packages from different courses or organizations with
        // the same id count as equal.
        if (other instanceof LessonPackage) {
            LessonPackage otherPackage = (LessonPackage) other;
            return otherPackage.getId() == getId();
        } else {
            return super.equals(other);
        }
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put rejects NaN or infinite doubles, which a float version could hold. In
        // that case the partly filled object is still returned.
        try {
            jsonObject.put("packageId", getId());
            jsonObject.put("courseId", getCourseId());
            jsonObject.put("startLesson", getStartLesson());
            jsonObject.put("endLesson", getEndLesson());
            jsonObject.put("currentVersion", getCurrentVersion());
            jsonObject.put("availableVersion", getAvailableVersion());
            jsonObject.put("showNotificationOnDownload", showNotificationOnDownload());
            jsonObject.put("requiresForceUpdate", requiresForceUpdate());
            jsonObject.put("organization", organization);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        return jsonObject.toString();
    }


    /**
     * Returns the package id
     *
     * @return The package id
     */
    public final int getId() {
        return id;
    }


    /**
     * Gets the available version
     *
     * @return The available version
     */
    public final float getAvailableVersion() {
        return availableVersion;
    }


    /**
     * Gets the courseId
     *
     * @return The courseId
     */
    public final int getCourseId() {
        return courseId;
    }


    /**
     * Gets the current version
     *
     * @return The current version
     */
    public final float getCurrentVersion() {
        return currentVersion;
    }


    /**
     * Gets the end lesson number
     *
     * @return The end lesson number
     */
    public final int getEndLesson() {
        return endLesson;
    }


    /**
     * Gets the start lesson number
     *
     * @return The start lesson number
     */
    public final int getStartLesson() {
        return startLesson;
    }


    /**
     * Checks if the force update is required
     *
     * @return True if force update is required, otherwise false.
     */
    public final boolean requiresForceUpdate() {
        return requiresForceUpdate;
    }


    /**
     * Checks if the show notification is enabled or not
     *
     * @return True if the notification is shown, otherwise false
     */
    public final boolean showNotificationOnDownload() {
        return showNotificationOnDownload;
    }


    /**
     * Sets the available version
     *
     * @param availableVersion The available version
     */
    public final void setAvailableVersion(float availableVersion) {
        this.availableVersion = availableVersion;
    }


    /**
     * Sets the courseid
     *
     * @param courseId The courseId
     */
    public final void setCourseId(int courseId) {
        this.courseId = courseId;
    }


    /**
     * Sets the current version
     *
     * @param currentVersion The current version
     */
    public final void setCurrentVersion(float currentVersion) {
        this.currentVersion = currentVersion;
    }


    /**
     * Sets the end lesson number
     *
     * @param endLesson The end lesson number
     */
    public final void setEndLesson(int endLesson) {
        this.endLesson = endLesson;
    }


    /**
     * Sets the id of this package
     *
     * @param id The package id
     */
    public final void setId(int id) {
        this.id = id;
    }


    public int getOrganization() {
        return organization;
    }

    public void setOrganization(int organization) {
        this.organization = organization;
    }

    /**
     * Sets if the force update is required for this package
     *
     * @param requiresForceUpdate True if force update is required
     */
    public final void setRequiresForceUpdate(boolean requiresForceUpdate) {
        this.requiresForceUpdate = requiresForceUpdate;
    }


    /**
     * Sets if notification should be show on download
     *
     * @param showNotificationOnDownload True if the notification should be shown
     */
    public final void setShowNotificationOnDownload(boolean showNotificationOnDownload) {
        this.showNotificationOnDownload = showNotificationOnDownload;
    }


    /**
     * Sets the start lesson number
     *
     * @param startLesson The start lesson number
     */
    public final void setStartLesson(int startLesson) {
        this.startLesson = startLesson;
    }
}
