/*
 * Maps each row of the premium_all_course_list SQLite table to a course object and back, and
 * offers static helpers that create, fill, query and update that table. Every read builds objects
 * through fromCursor, which looks up each column by name, and every write goes through getValues,
 * so those two methods and the CREATE statement in onCreate must use the same column names.
 * Objects travel between Android components as Parcelables, so writeToParcel and the Parcel
 * constructor must keep one field order. getRecommenededCourses merges tagged courses into one
 * list, grouped by category and ordered by a priority from tag JSON and by rating. update also
 * copies a few fields into a JSON preference.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Every field is public and is set directly by callers, fromCursor and the Parcel constructor. The
 * static methods open the database on each call through the application context from
 * CAApplication, so they need no instance.
 */
public class AllCourses implements Parcelable {
    /**
     * Values for paymentFlag, which is stored as text in the payment_flag column. New objects
     * start with PAID_COURSE.
     */
    public static final String FREE_COURSE = "0";
    public static final String PRO_COURSE = "1";
    public static final String PAID_COURSE = "2";


    // status of course
    public static final int NOT_PURCHASED  = 0;
    /**
     * getPurchasedCourses selects rows whose courseStatus column equals this value. update copies
     * courseStatus into the preference entry under the key isPurchased.
     */
    public static final int PURCHASED = 1;

    /**
     * Key used by get(int). Together with courseCategory it forms the where clause of update, and
     * its string form is the JSON key in the PREMIUM_COURSE_DETAILS preference.
     */
    public int organisationId;
    /**
     * Held as an int although onCreate declares course_id as TEXT. SQLite stores the int as text
     * on insert and converts it back for getInt, and getCourseByCourseId binds it as a string.
     */
    public int courseId ;
    public String courseName ;
    public String courseTitle ;
    public String courseDescription ;
    public String courseDate ;
    public int courseUnitCount ;
    public String coursePrice ;
    public String courseMrp ;
    public String courseCurrency;
    /**
     * Non-null only for objects built by the no-arg constructor; fromCursor and the Parcel
     * constructor assign whatever the row or parcel holds, which can be null. It groups courses in
     * getRecommenededCourses and is half of the update key.
     */
    public String courseCategory = "";
    public String coursePaymentPackage ;
    public String courseImageName ;
    public String courseLanguage ;
    public int courseFromLanguageId ;
    public String courseFromLanguage ;
    public int courseToLanguageId ;
    public String courseToLanguage ;
    /**
     * Compared with PURCHASED by getPurchasedCourses.
     */
    public int courseStatus ;
    public int lessonVersion ;
    public int snippetVersion ;
    public int iconVersion ;
    public String buyButtonText ;
    public String hyperLink ;
    public String content ;
    public String enforceCondition ;
    public int minAppVersion ;
    public String videoLink ;
    public int position;
    public String courseInternationalPrice;
    public String courseInternationalMrp;
    public String courseInternationalCurrency;
    /**
     * Stored in the hwblock_status column; getPurchasedCourses keeps only rows where it is 0.
     */
    public int hwStatus;
    public String nonPurchasableDetails;
    public String instructorDetails;
    public String instructorId;
    /**
     * Kept as text and parsed with Float.valueOf by RatingComparator when recommended courses are
     * sorted.
     */
    public String rating;
    /**
     * Like the other initialised fields, this default lasts only until fromCursor or the Parcel
     * constructor overwrites it.
     */
    public String priority = "1";
    public String type = "";
    public String isSampleTest = "";
    /**
     * JSON text. getRecommenededCourses reads title, subtitle and priority from the first course
     * of each category, and getAllWithCategory skips rows whose tag_info is empty.
     */
    public String tagInfo = "";
    public int hour;
    public int enrollCount;
    /**
     * Treated as 0 or 1 elsewhere: the enrolled queries match is_enroll against "1", and the
     * recommendation loop keeps a course only when this is 0.
     */
    public int isEnroll;
    public String paymentFlag = PAID_COURSE;
    public String actualPriceDetails;
    public String level;
    /**
     * Leaves every field at its declared default; callers fill the public fields before calling
     * add or update.
     */
    public AllCourses() {
    }


    /**
     * Reads the row at the cursor's current position and does not move the cursor, so callers call
     * moveToFirst or moveToNext first. Each column is found by name, so column order in the query
     * does not matter, but every name must exist in the result. The later fields call
     * getColumnIndex directly instead of a named helper, with the same effect.
     */
    public static AllCourses fromCursor(
            Cursor cursor) {
        AllCourses allCourses = new AllCourses();
        allCourses.organisationId = cursor.getInt(getOrganisationIdIndex(cursor)) ;
        allCourses.courseId = cursor.getInt(getCourseIdIndex(cursor)) ;
        allCourses.courseName = cursor.getString(getCourseNameIndex(cursor)) ;
        allCourses.courseTitle = cursor.getString(getCourseTitleIndex(cursor)) ;
        allCourses.courseDescription = cursor.getString(getCourseDescriptionIndex(cursor)) ;
        allCourses.courseDate = cursor.getString(getCourseDateIndex(cursor)) ;
        allCourses.courseUnitCount = cursor.getInt(getCourseUnitCountIndex(cursor)) ;
        allCourses.coursePrice = cursor.getString(getCoursePriceIndex(cursor)) ;
        allCourses.courseMrp = cursor.getString(getCourseMrpIndex(cursor)) ;
        allCourses.courseCurrency = cursor.getString(getCourseCurrencyIndex(cursor)) ;
        allCourses.courseCategory = cursor.getString(getCourseCategoryIndex(cursor)) ;
        allCourses.coursePaymentPackage = cursor.getString(getCoursePaymentPackageIndex(cursor)) ;
        allCourses.courseImageName = cursor.getString(getCourseImageNameIndex(cursor)) ;
        allCourses.courseLanguage = cursor.getString(getCourseLanguageIndex(cursor)) ;
        allCourses.courseFromLanguageId = cursor.getInt(getCourseFromLanguageIdIndex(cursor)) ;
        allCourses.courseFromLanguage = cursor.getString(getCourseFromLanguageIndex(cursor)) ;
        allCourses.courseToLanguageId = cursor.getInt(getCourseToLanguageIdIndex(cursor)) ;
        allCourses.courseToLanguage = cursor.getString(getCourseToLanguageIndex(cursor)) ;
        allCourses.courseStatus = cursor.getInt(getCourseStatusIndex(cursor)) ;
        allCourses.lessonVersion = cursor.getInt(getLessonVersionIndex(cursor)) ;
        allCourses.snippetVersion = cursor.getInt(getSnippetVersionIndex(cursor)) ;
        allCourses.iconVersion = cursor.getInt(getIconVersionIndex(cursor)) ;
        allCourses.buyButtonText = cursor.getString(getBuyButtonTextIndex(cursor)) ;
        allCourses.hyperLink = cursor.getString(getLinkIndex(cursor)) ;
        allCourses.content = cursor.getString(getContentIndex(cursor)) ;
        allCourses.enforceCondition = cursor.getString(getEnforceConditionIndex(cursor)) ;
        allCourses.minAppVersion = cursor.getInt(getMinAppVersionIndex(cursor)) ;
        allCourses.videoLink = cursor.getString(getVideoLinkIndex(cursor)) ;
        allCourses.position = cursor.getInt(getpositionIndex(cursor));
        allCourses.courseInternationalPrice = cursor.getString(getInternationalPriceIndex(cursor));
        allCourses.courseInternationalMrp = cursor.getString(getInternationalMrpIndex(cursor));
        allCourses.courseInternationalCurrency = cursor.getString(getInternationalCurrencyIndex(cursor));
        // hwStatus is read from hwblock_status, the column name used by onCreate and getValues.
        allCourses.hwStatus = cursor.getInt(getBlockStatusIndex(cursor));
        allCourses.nonPurchasableDetails = cursor.getString(getNonPurchasableDetailsIndex(cursor));
        allCourses.instructorDetails = cursor.getString(getInstructorIndex(cursor));
        allCourses.instructorId = cursor.getString(getInstructorIdIndex(cursor));
        allCourses.rating = cursor.getString(getRatingIndex(cursor));
        allCourses.priority = cursor.getString(cursor.getColumnIndex("priority"));
        allCourses.type = cursor.getString(cursor.getColumnIndex("type"));
        // The column is spelled isSampeTest in onCreate and getValues. The spelling here must
        // match exactly, or getColumnIndex returns -1.
        allCourses.isSampleTest = cursor.getString(cursor.getColumnIndex("isSampeTest"));
        allCourses.tagInfo = cursor.getString(cursor.getColumnIndex("tag_info"));
        allCourses.hour = cursor.getInt(cursor.getColumnIndex("course_hour"));
        allCourses.enrollCount = cursor.getInt(cursor.getColumnIndex("course_enroll"));
        allCourses.isEnroll = cursor.getInt(cursor.getColumnIndex("is_enroll"));
        allCourses.paymentFlag = cursor.getString(cursor.getColumnIndex("payment_flag"));
        allCourses.actualPriceDetails = cursor.getString(cursor.getColumnIndex("actualPriceDetails"));
        allCourses.level = cursor.getString(cursor.getColumnIndex("level"));

        return allCourses;
    }

    /**
     * Inserts one row built by getValues. The onCreate schema's only key is the auto-assigned _id,
     * which getValues never sets, so a second call with the same course adds a second row. Any
     * exception is swallowed and printed only in debug mode, so the caller cannot see a failed
     * insert.
     */
    public static void add(AllCourses allCourses) {
        try {
            Context context = CAApplication.getApplication();
            DatabaseInterface databaseInterface = new DatabaseInterface(context);
            SQLiteDatabase db = databaseInterface.getWritableDatabase();
            db.insertWithOnConflict("premium_all_course_list", null, allCourses.getValues(), SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Passing a null where clause to delete removes every row. Unlike add, this method lets
     * exceptions reach the caller.
     */
    public static void clearAll() {
        Context context = CAApplication.getApplication();
        DatabaseInterface databaseInterface = new DatabaseInterface(context);
        SQLiteDatabase db = databaseInterface.getWritableDatabase();
        db.delete("premium_all_course_list", null, null);
    }

    /**
     * Returns the first row with this organisation id, or null when none match. With several
     * matches, which one comes first is not fixed, because no ORDER BY is given.
     */
    public static AllCourses get(
            int organisationId) {
        AllCourses allCourses = null;

        String columns[] = null;
        String columnSelection = "organisation_id=?";
        String columnValues[] = new String[] {
                String.valueOf(organisationId)
        };
        String groupBy = null;
        String having = null;
        String order = null;
        String limit = null;
        // Reads through CommonHelpers.getReadableDatabase2 rather than DatabaseInterface. This
        // method catches nothing, so query errors reach the caller.
        Cursor cursor = CommonHelpers.getReadableDatabase2(CAApplication.getApplication()).query("premium_all_course_list", columns, columnSelection, columnValues, groupBy, having, order, limit);

        // moveToFirst returns false on an empty result, which leaves allCourses null.
        if (cursor.moveToFirst()) {
            allCourses = fromCursor(cursor);
        }
        cursor.close();
        return allCourses;

    }



    /**
     * Returns every row in the order SQLite yields them without ORDER BY. A SQLiteException is
     * swallowed and the list gathered so far is returned, so the result is never null.
     */
    public static ArrayList<AllCourses> getAll() {
        ArrayList<AllCourses> allNotifications = new ArrayList<AllCourses>();
        Context context = CAApplication.getApplication();
        DatabaseInterface databaseInterface = new DatabaseInterface(context);
        try {
            SQLiteDatabase db = databaseInterface.getReadableDatabase();

            String columns[] = null;
            String columnSelection = null;
            String columnValues[] = null;
            String groupBy = null;
            String having = null;
            String order = null;
            String limit = null;
            Cursor cursor = db.query("premium_all_course_list", columns, columnSelection, columnValues, groupBy, having, order, limit);

            // The do-while reads the first row before moveToNext advances, and an empty cursor
            // skips the loop entirely.
            if (cursor.moveToFirst()) {
                do {
                    AllCourses allNotification = fromCursor(cursor);
                    allNotifications.add(allNotification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return allNotifications;
    }

    /**
     * Same as getAll, but keeps only rows whose instructorId column equals the argument.
     */
    public static ArrayList<AllCourses> getAll(String instructorId) {
        ArrayList<AllCourses> allNotifications = new ArrayList<AllCourses>();
        Context context = CAApplication.getApplication();
        DatabaseInterface databaseInterface = new DatabaseInterface(context);
        try {
            SQLiteDatabase db = databaseInterface.getReadableDatabase();

            String columns[] = null;
            String columnSelection = "instructorId=?";
            String columnValues[] = new String[] {
                    instructorId
            };
            String groupBy = null;
            String having = null;
            String order = null;
            String limit = null;
            Cursor cursor = db.query("premium_all_course_list", columns, columnSelection, columnValues, groupBy, having, order, limit);

            if (cursor.moveToFirst()) {
                do {
                    AllCourses allNotification = fromCursor(cursor);
                    allNotifications.add(allNotification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return allNotifications;

    }

    /**
     * Keeps only rows whose category column exactly equals the argument; there is no partial or
     * case-insensitive matching.
     */
    public static ArrayList<AllCourses> getAllCourseByCategory(String category) {
        ArrayList<AllCourses> allNotifications = new ArrayList<AllCourses>();
        Context context = CAApplication.getApplication();
        DatabaseInterface databaseInterface = new DatabaseInterface(context);
        try {
            SQLiteDatabase db = databaseInterface.getReadableDatabase();

            String columns[] = null;
            String columnSelection = "category=?";
            String columnValues[] = new String[] {
                    category
            };
            String groupBy = null;
            String having = null;
            String order = null;
            String limit = null;
            Cursor cursor = db.query("premium_all_course_list", columns, columnSelection, columnValues, groupBy, having, order, limit);

            if (cursor.moveToFirst()) {
                do {
                    AllCourses allNotification = fromCursor(cursor);
                    allNotifications.add(allNotification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return allNotifications;

    }
    /**
     * Counts rows with is_enroll equal to 1. The text argument "1" matches the INTEGER column
     * because SQLite applies the column's numeric affinity to the compared text. Returns 0 for an
     * empty table or after a swallowed SQLiteException.
     */
    public static int getEnrolledCoursesCount() {
        int rowCount = 0;
        Context context = CAApplication.getApplication();
        DatabaseInterface databaseInterface = new DatabaseInterface(context);
        try {
            SQLiteDatabase db = databaseInterface.getReadableDatabase();

            String columns[] = null;
            String columnSelection = "is_enroll=?";
            String columnValues[] = new String[] {
                    "1"
            };
            String groupBy = null;
            String having = null;
            String order = null;
            String limit = null;
            Cursor cursor = db.query("premium_all_course_list", columns, columnSelection, columnValues, groupBy, having, order, limit);

            // getCount gives the number of matching rows without reading them, so no objects are
            // built.
            if(cursor != null) {
                rowCount = cursor.getCount();
            }
            cursor.close();
        } catch (SQLiteException e) {
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return rowCount;

    }

    /**
     * Uses the same selection as getEnrolledCoursesCount but builds the objects, so for the same
     * table contents its size equals that count.
     */
    public static ArrayList<AllCourses> getAllEnrolledCourses() {
        ArrayList<AllCourses> allNotifications = new ArrayList<AllCourses>();
        Context context = CAApplication.getApplication();
        DatabaseInterface databaseInterface = new DatabaseInterface(context);
        try {
            SQLiteDatabase db = databaseInterface.getReadableDatabase();

            String columns[] = null;
            String columnSelection = "is_enroll=?";
            String columnValues[] = new String[] {
                    "1"
            };
            String groupBy = null;
            String having = null;
            String order = null;
            String limit = null;
            Cursor cursor = db.query("premium_all_course_list", columns, columnSelection, columnValues, groupBy, having, order, limit);

            if (cursor.moveToFirst()) {
                do {
                    AllCourses allNotification = fromCursor(cursor);
                    allNotifications.add(allNotification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return allNotifications;
    }

    /**
     * Returns rows whose tag_info is not empty text. Rows with a NULL tag_info are also excluded,
     * because NULL != '' evaluates to NULL in SQL, not to true.
     */
    public static ArrayList<AllCourses> getAllWithCategory() {
        ArrayList<AllCourses> allNotifications = new ArrayList<AllCourses>();
        Context context = CAApplication.getApplication();
        DatabaseInterface databaseInterface = new DatabaseInterface(context);
        try {
            SQLiteDatabase db = databaseInterface.getReadableDatabase();
            String columns[] = null;
            String columnSelection = "tag_info!=?";
            String columnValues[] = new String[] {
                    ""
            };
            String groupBy = null;
            String having = null;
            // course_id is a TEXT column, so this orders by text: "10" comes before "9".
            String order = "course_id ASC";
            String limit = null;
            Cursor cursor = db.query("premium_all_course_list", columns, columnSelection, columnValues, groupBy, having, order, limit);

            if (cursor.moveToFirst()) {
                do {
                    AllCourses allNotification = fromCursor(cursor);
                    allNotifications.add(allNotification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException e) {
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return allNotifications;
    }

    /**
     * Builds one flat list from getAll in three steps. Courses whose tagInfo passes isValidString
     * are grouped by courseCategory. Groups are ordered by the priority in the first course's
     * tagInfo JSON, highest first. Then one course is taken per group per pass, enrolled ones are
     * skipped, and each pass is sorted by rating. Returns an empty list when the table is empty or
     * no course has valid tagInfo.
     */
    public static ArrayList<AllCourses> getRecommenededCourses() {
        ArrayList<AllCourses> allNotifications = new ArrayList<AllCourses>();
        ArrayList<AllCourses> allCourse = getAll();
        ArrayList<AllCourses> mainList = new ArrayList<AllCourses>();
        if(allCourse.size() > 0) {
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            HashMap<String, ArrayList<AllCourses>> singleSection = new HashMap<>();
            for(int i = 0; i < allCourse.size(); i++) {
                AllCourses allCourses = allCourse.get(i);
                // A course that fails isValidString on tagInfo is left out of the recommendations
                // entirely, even when other courses in its category are tagged.
                if(CAUtility.isValidString(allCourses.tagInfo)) {
                    String category = allCourses.courseCategory;
                    // Courses keep their getAll order within each group, so the first course of a
                    // group supplies the group's tag JSON and is the one taken in the first pass.
                    ArrayList<AllCourses> single = singleSection.get(category);
                    if(single == null) {
                        single = new ArrayList<>();
                    }
                    single.add(allCourses);
                    singleSection.put(category, single);
                }
            }

            // HashMap iteration order is unspecified, and Collections.sort is stable, so groups
            // with equal priority keep whatever order this loop produces.
            Iterator it = singleSection.keySet().iterator();
            while (it.hasNext()) {
                String courseCategory = (String) it.next();
                ArrayList<AllCourses> courseList = singleSection.get(courseCategory);

                HashMap<String, Object> data = new HashMap<>();
                // A copy of the group's list is stored, so the pass loop works on its own list
                // rather than on the one held in singleSection.
                data.put("data", new ArrayList<>(courseList));
                // Only the first course's tagInfo is parsed; other courses in the same category
                // may carry different JSON, and it is not read here.
                String mainTagInfo = courseList.get(0).tagInfo;
                if(!CAUtility.isValidString(mainTagInfo)) {
                    continue;
                }
                // A group whose tag JSON fails to parse never reaches list, so none of its courses
                // appear in the result. optInt returns 0 when priority is missing or not numeric,
                // which places that group after every group with a positive priority.
                try {
                    JSONObject object = new JSONObject(mainTagInfo);
                    data.put("title", object.optString("title"));
                    data.put("subtitle", object.optString("subtitle"));
                    data.put("priority", object.optInt("priority"));
                    list.add(data);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Orders the groups by descending priority; for example, priorities 3, 1 and 5 come
            // out as 5, 3, 1.
            Collections.sort(list, new PriorityComparator());
            boolean isCourseAvailable = true;
            int index = 0;
            // Each pass takes the course at position index from every category, in priority order,
            // and keeps it only if isEnroll is 0. The loop stops after the first pass in which no
            // category has a course at position index. For example, with A = [a1, a2, a3] and
            // B = [b1], the passes yield {a1, b1}, then {a2}, then {a3}, then nothing. If a2 were
            // enrolled, pass two would keep nothing and pass three would still yield {a3}.
            do {
                ArrayList<AllCourses> mainListTemp = new ArrayList<>();
                isCourseAvailable = false;
                for(HashMap<String, Object> item : list) {
                    // These debug logs run once per group on every pass, printing the group map,
                    // the pass index and the group size.
                    Log.d("CourseREcommeneded", " item = " + item);
                    ArrayList<AllCourses> data = (ArrayList<AllCourses>) item.get("data");
                    Log.d("CourseREcommeneded", index+":"+data.size()+":"+ "data is " + data);
                    if(data.size() > index) {
                        isCourseAvailable = true;
                        AllCourses courses = data.get(index);
                        if(courses.isEnroll == 0) {
                            mainListTemp.add(data.get(index));
                        }
                    }
                }

                // Sorting by RatingComparator replaces the priority order within a pass, and the
                // stable sort keeps priority order only for equal ratings. For example, a pass
                // holding a1 rated "4.2" from the higher-priority group and b1 rated "4.8" comes
                // out as b1, a1.
                if(mainListTemp.size() > 0) {
                    Log.d("CourseREcommeneded", "Before mainListTemp is " + mainListTemp);
                    Collections.sort(mainListTemp, new RatingComparator());
                    Log.d("CourseREcommeneded", "After mainListTemp is " + mainListTemp);
                }
                // Passes are appended one after another, so every course of pass n comes before
                // every course of pass n+1, whatever their ratings.
                mainList.addAll(mainListTemp);
                index++;
            } while (isCourseAvailable);
        }

        return mainList;
    }


    /**
     * Matches the argument against the title column, while get(String) matches course_name.
     * Returns the first match or null, and lets query errors reach the caller.
     */
    public static AllCourses getCourseFromTitle(
            String courseName) {
        AllCourses allCourses = null;

        String columns[] = null;
        String columnSelection = "title=?";
        String columnValues[] = new String[] {
                courseName
        };
        String groupBy = null;
        String having = null;
        String order = null;
        String limit = null;
        Cursor cursor = CommonHelpers.getReadableDatabase2(CAApplication.getApplication()).query("premium_all_course_list", columns, columnSelection, columnValues, groupBy, having, order, limit);

        if (cursor.moveToFirst()) {
            allCourses = fromCursor(cursor);
        }
        cursor.close();
        return allCourses;

    }

    /**
     * The int is bound as text, so 12 becomes "12" and matches the text stored in the TEXT
     * course_id column. Returns the first match or null.
     */
    public static AllCourses getCourseByCourseId(
            int courseId) {
        AllCourses allCourses = null;

        String columns[] = null;
        String columnSelection = "course_id=?";
        String columnValues[] = new String[] {
                String.valueOf(courseId)
        };
        String groupBy = null;
        String having = null;
        String order = null;
        String limit = null;
        Cursor cursor = CommonHelpers.getReadableDatabase2(CAApplication.getApplication()).query("premium_all_course_list", columns, columnSelection, columnValues, groupBy, having, order, limit);

        if (cursor.moveToFirst()) {
            allCourses = fromCursor(cursor);
        }
        cursor.close();
        return allCourses;

    }

    /**
     * Looks up by the course_name column and returns the first match or null. Which overload of
     * get runs is chosen by the argument type, int or String.
     */
    public static AllCourses get(
            String courseName) {
        AllCourses allCourses = null;

        String columns[] = null;
        String columnSelection = "course_name=?";
        String columnValues[] = new String[] {
                courseName
        };
        String groupBy = null;
        String having = null;
        String order = null;
        String limit = null;
        Cursor cursor = CommonHelpers.getReadableDatabase2(CAApplication.getApplication()).query("premium_all_course_list", columns, columnSelection, columnValues, groupBy, having, order, limit);

        if (cursor.moveToFirst()) {
            allCourses = fromCursor(cursor);
        }
        cursor.close();
        return allCourses;

    }


    /**
     * Returns rows with courseStatus equal to PURCHASED (1) and hwblock_status equal to 0. Both
     * values are bound as text and compared with INTEGER columns through numeric affinity. Unlike
     * getAll, this method lets query exceptions reach the caller.
     */
    public static ArrayList<AllCourses> getPurchasedCourses() {
        ArrayList<AllCourses> arrayList = new ArrayList<AllCourses>();
        String columns[] = null;
        String columnSelection = "courseStatus=? and hwblock_status=?";
        String columnValues[] = new String[] {
                String.valueOf(PURCHASED),
                "0"
        };
        String groupBy = null;
        String having = null;
        String order = null;
        String limit = null;
        Cursor cursor = CommonHelpers.getReadableDatabase2(CAApplication.getApplication()).query("premium_all_course_list", columns, columnSelection, columnValues, groupBy, having, order, limit);

        if (cursor.moveToFirst()) {
            do {
                AllCourses package1 = fromCursor(cursor);
                arrayList.add(package1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;

    }

    /**
     * Creates the table with an auto-assigned _id key and one column per stored field. Every name
     * here must match a key written by getValues and a name looked up by fromCursor.
     */
    public static void onCreate(
            SQLiteDatabase db) {
        db.execSQL("CREATE TABLE premium_all_course_list(_id INTEGER PRIMARY KEY,organisation_id INTEGER,course_id TEXT,course_name TEXT,title TEXT,description TEXT,date TEXT,unitCount INTEGER,price TEXT,mrp TEXT,currency TEXT,internationalprice TEXT,internationalmrp TEXT,internationalcurrency TEXT,category TEXT,payment_package TEXT,imagename TEXT,language TEXT,fromlanguageId INTEGER,fromlanguage TEXT,tolanguageId INTEGER,tolanguage TEXT,lessonVersion INTEGER,snippetVersion INTEGER,iconVersion INTEGER,buyButton TEXT,link TEXT,videoLink TEXT,content TEXT,enforceCondition TEXT,minAppVersion INTEGER,position INTEGER,hwblock_status INTEGER,nonPurchasableDetails TEXT,instructorDetails TEXT,courseStatus INTEGER,rating TEXT,priority TEXT,type TEXT,isSampeTest TEXT,tag_info TEXT,course_hour INTEGER,course_enroll INTEGER,is_enroll INTEGER,payment_flag TEXT,actualPriceDetails TEXT,level TEXT,instructorId TEXT " +
                ")");
    }

    /**
     * For any database older than version 31, this runs onCreate. If the table already exists,
     * CREATE fails and the error is swallowed, printed only in debug mode, so existing rows and
     * columns stay as they were. From version 31 upward, nothing happens here.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 31) {
            try {
                onCreate(database);
            } catch (Throwable e) {
                if(CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Overwrites every column of all rows that match both organisationId and courseCategory with
     * this object's values, then copies selected fields into the PREMIUM_COURSE_DETAILS
     * preference. No matching row is not an error: nothing is inserted.
     */
    public static void update(
            AllCourses allCourse) {
        Context context = CAApplication.getApplication();
        SQLiteDatabase db = new DatabaseInterface(context).getReadableDatabase();
        try {
            String whereClause = "organisation_id=? and category=?";
            String whereArgs[] = new String[] {
                    String.valueOf(allCourse.organisationId),
                    (allCourse.courseCategory)
            };
            db.update("premium_all_course_list", allCourse.getValues(), whereClause, whereArgs);
            // The preference holds a JSON object keyed by id strings. An empty value means there
            // is nothing to copy, and an entry is changed only when one already exists under the
            // organisation id.
            String currentLevelInfo = Preferences.get(context, "PREMIUM_COURSE_DETAILS", "");
            if(!"".equals(currentLevelInfo)) {

                JSONObject obj = new JSONObject(currentLevelInfo);
                if(obj.has(String.valueOf(allCourse.organisationId))) {
                    JSONObject innerObject = obj.optJSONObject(String.valueOf(allCourse.organisationId));
                    if(innerObject != null) {
                        innerObject.put("courseId", allCourse.courseId);
                        innerObject.put("fromLanguageId", allCourse.courseFromLanguageId);
                        innerObject.put("fromLanguage", allCourse.courseFromLanguage);
                        innerObject.put("toLanguageId", allCourse.courseToLanguageId);
                        innerObject.put("toLanguage", allCourse.courseToLanguage);
                        innerObject.put("isPurchased", allCourse.courseStatus);
                        innerObject.put("courseName", allCourse.courseName);

                        // The same inner object is stored under both ids. For example,
                        // organisationId 5 and courseId 12 leave identical entries under "5" and
                        // "12", so a lookup by either id finds the new fields.
                        obj.put(String.valueOf(allCourse.organisationId), innerObject);
                        obj.put(String.valueOf(allCourse.courseId), innerObject);
                        Preferences.put(context, "PREMIUM_COURSE_DETAILS", obj.toString());
                    }
                }
            }
        } catch (Throwable e) {
            // A JSON error from a malformed preference is caught here after the database update
            // has already been applied, so the row change stays even when the preference is not
            // rewritten.
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    /**
     * Builds the column map used by add and update. _id is left out, so SQLite assigns it on
     * insert and update leaves it unchanged. Null string fields are stored as SQL NULL.
     */
    public final ContentValues getValues() {
        ContentValues objectContentValues = new ContentValues();
        objectContentValues.put("organisation_id", organisationId);
        objectContentValues.put("course_id", courseId);
        objectContentValues.put("course_name", courseName);
        objectContentValues.put("title", courseTitle);
        objectContentValues.put("description", courseDescription);
        objectContentValues.put("date", courseDate);
        objectContentValues.put("unitCount", courseUnitCount);
        objectContentValues.put("price", coursePrice);
        objectContentValues.put("mrp", courseMrp);
        objectContentValues.put("currency", courseCurrency);
        objectContentValues.put("internationalprice", courseInternationalPrice);
        objectContentValues.put("internationalmrp", courseInternationalMrp);
        objectContentValues.put("internationalcurrency", courseInternationalCurrency);
        objectContentValues.put("category", courseCategory);
        objectContentValues.put("payment_package", coursePaymentPackage);
        objectContentValues.put("imagename", courseImageName);
        objectContentValues.put("language", courseLanguage);
        objectContentValues.put("fromlanguageId", courseFromLanguageId);
        objectContentValues.put("fromlanguage", courseFromLanguage);
        objectContentValues.put("tolanguageId", courseToLanguageId);
        objectContentValues.put("tolanguage", courseToLanguage);
        objectContentValues.put("courseStatus", courseStatus);
        objectContentValues.put("lessonVersion", lessonVersion);
        objectContentValues.put("snippetVersion", snippetVersion);
        objectContentValues.put("iconVersion", iconVersion);
        objectContentValues.put("buyButton", buyButtonText);
        objectContentValues.put("link", hyperLink);
        objectContentValues.put("content", content);
        objectContentValues.put("enforceCondition", enforceCondition);
        objectContentValues.put("minAppVersion", minAppVersion);
        objectContentValues.put("videoLink", videoLink);
        objectContentValues.put("position", position);
        // hwStatus is written to hwblock_status, the name fromCursor reads.
        objectContentValues.put("hwblock_status", hwStatus);
        objectContentValues.put("nonPurchasableDetails", nonPurchasableDetails);
        objectContentValues.put("instructorDetails", instructorDetails);
        objectContentValues.put("instructorId", instructorId);
        objectContentValues.put("rating", rating);
        objectContentValues.put("priority", priority);
        objectContentValues.put("type", type);
        objectContentValues.put("isSampeTest", isSampleTest);
        objectContentValues.put("tag_info", tagInfo);
        objectContentValues.put("course_hour", hour);
        objectContentValues.put("course_enroll", enrollCount);
        objectContentValues.put("is_enroll", isEnroll);
        objectContentValues.put("payment_flag", paymentFlag);
        objectContentValues.put("actualPriceDetails", actualPriceDetails);
        objectContentValues.put("level", level);
        return objectContentValues;
    }

    /**
     * Each of these helpers returns the position of one fixed column name in the cursor, or -1
     * when the cursor has no such column.
     */
    public static final int getOrganisationIdIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "organisation_id");
    }
    public static final int getCourseIdIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "course_id");
    }
    public static final int getCourseNameIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "course_name");
    }
    public static final int getCourseTitleIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "title");
    }
    public static final int getCourseDescriptionIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "description");
    }
    public static final int getCourseDateIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "date");
    }
    public static final int getCourseUnitCountIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "unitCount");
    }
    public static final int getCoursePriceIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "price");
    }
    public static final int getCourseMrpIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "mrp");
    }
    public static final int getCourseCurrencyIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "currency");
    }
    public static final int getInternationalPriceIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "internationalprice");
    }
    public static final int getInternationalMrpIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "internationalmrp");
    }
    public static final int getInternationalCurrencyIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "internationalcurrency");
    }
    public static final int getCourseCategoryIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "category");
    }
    public static final int getCoursePaymentPackageIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "payment_package");
    }
    public static final int getCourseImageNameIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "imagename");
    }
    public static final int getCourseLanguageIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "language");
    }
    public static final int getCourseFromLanguageIdIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "fromlanguageId");
    }
    public static final int getCourseFromLanguageIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "fromlanguage");
    }
    public static final int getCourseToLanguageIdIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "tolanguageId");
    }
    public static final int getCourseToLanguageIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "tolanguage");
    }
    public static final int getCourseStatusIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "courseStatus");
    }
    public static final int getLessonVersionIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "lessonVersion");
    }
    public static final int getSnippetVersionIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "snippetVersion");
    }
    public static final int getIconVersionIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "iconVersion");
    }
    public static final int getBuyButtonTextIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "buyButton");
    }
    public static final int getLinkIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "link");
    }

    public static final int getContentIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "content");
    }

    public static final int getEnforceConditionIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "enforceCondition");
    }

    public static final int getMinAppVersionIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "minAppVersion");
    }

    public static final int getVideoLinkIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "videoLink");
    }

    public static final int getpositionIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "position");
    }

    public static final int getBlockStatusIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "hwblock_status");
    }

    public static final int getNonPurchasableDetailsIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "nonPurchasableDetails");
    }

    public static final int getInstructorIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "instructorDetails");
    }

    public static final int getInstructorIdIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "instructorId");
    }

    public static final int getRatingIndex(
            Cursor cursor) {
        return getColumnIndex(cursor, "rating");
    }

    /**
     * Passes straight through to Cursor.getColumnIndex, so every named helper above shares one
     * lookup.
     */
    public static final int getColumnIndex(
            Cursor cursor,
            String columnName) {
        return cursor.getColumnIndex(columnName);
    }

    /**
     * Used by the recommendation debug logs. For example, category "Math", name "algebra", id 12,
     * tag "{}" and rating "4.5" give "Math, algebra,12,{}:4.5"; null fields print as null.
     */
    @Override
    @NonNull
    public String toString() {
        return courseCategory + ", " + courseName+","+courseId+","+tagInfo+":"+rating;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a field here needs the same change there, or every later
     * field is read from the wrong slot. String fields may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.organisationId);
        dest.writeInt(this.courseId);
        dest.writeString(this.courseName);
        dest.writeString(this.courseTitle);
        dest.writeString(this.courseDescription);
        dest.writeString(this.courseDate);
        dest.writeInt(this.courseUnitCount);
        dest.writeString(this.coursePrice);
        dest.writeString(this.courseMrp);
        dest.writeString(this.courseCurrency);
        dest.writeString(this.courseCategory);
        dest.writeString(this.coursePaymentPackage);
        dest.writeString(this.courseImageName);
        dest.writeString(this.courseLanguage);
        dest.writeInt(this.courseFromLanguageId);
        dest.writeString(this.courseFromLanguage);
        dest.writeInt(this.courseToLanguageId);
        dest.writeString(this.courseToLanguage);
        dest.writeInt(this.courseStatus);
        dest.writeInt(this.lessonVersion);
        dest.writeInt(this.snippetVersion);
        dest.writeInt(this.iconVersion);
        dest.writeString(this.buyButtonText);
        dest.writeString(this.hyperLink);
        dest.writeString(this.content);
        dest.writeString(this.enforceCondition);
        dest.writeInt(this.minAppVersion);
        dest.writeString(this.videoLink);
        dest.writeInt(this.position);
        dest.writeString(this.courseInternationalPrice);
        dest.writeString(this.courseInternationalMrp);
        dest.writeString(this.courseInternationalCurrency);
        dest.writeInt(this.hwStatus);
        dest.writeString(this.nonPurchasableDetails);
        dest.writeString(this.instructorDetails);
        dest.writeString(this.instructorId);
        dest.writeString(this.rating);
        dest.writeString(this.priority);
        dest.writeString(this.type);
        dest.writeString(this.isSampleTest);
        dest.writeString(this.tagInfo);
        dest.writeInt(this.hour);
        dest.writeInt(this.enrollCount);
        dest.writeInt(this.isEnroll);
        dest.writeString(this.paymentFlag);
        dest.writeString(this.actualPriceDetails);
        dest.writeString(this.level);
    }

    /**
     * Reads in exactly the order writeToParcel writes, replacing every declared default, including
     * those of priority and paymentFlag.
     */
    public AllCourses(Parcel in) {
        this.organisationId = in.readInt();
        this.courseId = in.readInt();
        this.courseName = in.readString();
        this.courseTitle = in.readString();
        this.courseDescription = in.readString();
        this.courseDate = in.readString();
        this.courseUnitCount = in.readInt();
        this.coursePrice = in.readString();
        this.courseMrp = in.readString();
        this.courseCurrency = in.readString();
        this.courseCategory = in.readString();
        this.coursePaymentPackage = in.readString();
        this.courseImageName = in.readString();
        this.courseLanguage = in.readString();
        this.courseFromLanguageId = in.readInt();
        this.courseFromLanguage = in.readString();
        this.courseToLanguageId = in.readInt();
        this.courseToLanguage = in.readString();
        this.courseStatus = in.readInt();
        this.lessonVersion = in.readInt();
        this.snippetVersion = in.readInt();
        this.iconVersion = in.readInt();
        this.buyButtonText = in.readString();
        this.hyperLink = in.readString();
        this.content = in.readString();
        this.enforceCondition = in.readString();
        this.minAppVersion = in.readInt();
        this.videoLink = in.readString();
        this.position = in.readInt();
        this.courseInternationalPrice = in.readString();
        this.courseInternationalMrp = in.readString();
        this.courseInternationalCurrency = in.readString();
        this.hwStatus = in.readInt();
        this.nonPurchasableDetails = in.readString();
        this.instructorDetails = in.readString();
        this.instructorId = in.readString();
        this.rating = in.readString();
        this.priority = in.readString();
        this.type = in.readString();
        this.isSampleTest = in.readString();
        this.tagInfo = in.readString();
        this.hour = in.readInt();
        this.enrollCount = in.readInt();
        this.isEnroll = in.readInt();
        this.paymentFlag = in.readString();
        this.actualPriceDetails = in.readString();
        this.level = in.readString();
    }

    /**
     * Android reads this static field to rebuild objects and arrays from a Parcel. newArray
     * returns an array of the given size filled with nulls.
     */
    public static final Creator<AllCourses> CREATOR = new Creator<AllCourses>() {
        @Override
        public AllCourses createFromParcel(Parcel source) {
            return new AllCourses(source);
        }

        @Override
        public AllCourses[] newArray(int size) {
            return new AllCourses[size];
        }
    };

    /**
     * Compares the group maps built in getRecommenededCourses by their Integer "priority" entry,
     * higher first. Every map added to the list there gets that key from optInt, so unboxing never
     * meets a null.
     */
    public static class PriorityComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            HashMap<String, Object> item1 = (HashMap<String, Object>) o1;
            HashMap<String, Object> item2 = (HashMap<String, Object>) o2;
            Integer mp1 = (Integer) item1.get("priority");
            Integer mp2 = (Integer) item2.get("priority");

            // intValue is used for the equality test because == on two Integer objects compares
            // references, while > unboxes on its own. For example, 5 vs 3 gives -1, 3 vs 3 gives 0
            // and 1 vs 3 gives 1.
            return mp1 > mp2 ? -1 : (mp1.intValue() == mp2.intValue() ? 0 : 1);
        }
    }

    /**
     * Orders courses by rating, highest first, for the per-pass sort in getRecommenededCourses.
     */
    public static class RatingComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            AllCourses item1 = (AllCourses) o1;
            AllCourses item2 = (AllCourses) o2;
            // A null or empty rating sorts after any set rating. A non-numeric rating throws out
            // of Collections.sort and out of getRecommenededCourses.
            boolean has1 = CAUtility.isValidString(item1.rating);
            boolean has2 = CAUtility.isValidString(item2.rating);
            if(!has1 || !has2) {
                return has1 == has2 ? 0 : (has1 ? -1 : 1);
            }
            // For example, "4.8" vs "4.2" gives -1, so 4.8 sorts first, while "4.0" and "4" parse
            // to the same float and compare as 0.
            float rating1 = Float.valueOf(item1.rating);
            float rating2 = Float.valueOf(item2.rating);

            return rating1 > rating2 ? -1 : (rating1 == rating2 ? 0 : 1);
        }
    }
}
