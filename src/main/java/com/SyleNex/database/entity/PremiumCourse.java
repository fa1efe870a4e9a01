/*
 * Stores premium course records in the SQLite table premium_course_list and moves them between
 * that table, Java objects and Android parcels. getValues() maps each field to its column for add,
 * update and updateCourse. The get, getAll and getPurchasedCourses queries copy every column back
 * into new PremiumCourse objects through the static column-index helpers. Single-value lookups
 * such as getCourseId or getFromLanguage read one column of the first matching row and fall back
 * to -1, null or false. update and updateCourse also copy key fields into the JSON held under the
 * PREMIUM_COURSE_DETAILS preference, and writeToParcel and the Parcel constructor must keep one
 * shared field order.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Each instance holds one table row. The row readers set most fields through the setters and
 * assign the later fields, from hwStatus on, directly, so both the public fields and the accessors
 * are live ways in.
 */
public class PremiumCourse implements Parcelable {

	/**
	 * These are the values stored in courseStatus. Only PURCHASED is tested in this class, by
	 * isAdvanceCoursePurchased and by the selection in getPurchasedCourses, so PENDING and
	 * NOT_PURCHASED both count as not purchased there.
	 */
	public  static final int NOT_PURCHASED      = 0;
	public  static final int PURCHASED          = 1;
	public  static final int PENDING            = 2;
	// Unique id of the course.
	public int organisationId;
	// internal id of the course.
	public int courseId;
	// Name of the course.
	public String courseName;
	// Title of the course.
	public String courseTitle;
	// Description of the course.
	public String courseDescription;
	// date of the course.
	public String courseDate;
	// no of Units for the Course.
	public int courseUnitCount;
	// Price of the course.
	public String coursePrice;
	// MRP of the course.
	public String courseMrp;
	// Currency of the course.
	public String courseCurrency;
	// Category of the course.
	public String courseCategory;
	// Payment Package of the Course.
	public String coursePaymentPackage;
	// Course Image Name of the Course.
	public String courseImageName;
	// Course Language of the course
	public String courseLanguage;
	// From language id of the course and its name
	public int courseFromLanguageId;
	/**
	 * Stored in column fromlanguage. getFromLanguage returns it for a row matched by either course
	 * id or organisation id.
	 */
	public String courseFromLanguage;
	// To language id of the course and its name
	public int courseToLanguageId;
	/**
	 * Stored in column tolanguage and returned by getToLanguage with the same either-id match as
	 * the source language.
	 */
	public String courseToLanguage;
	// Status either purchased or not.
	public int courseStatus;
	// lesson Version.
	public int lessonVersion;
	// Snippet Version
	public int snippetVersion;
	// Icon Version
	public int iconVersion;

	/**
	 * Stored in column buyButton rather than a column of the same name.
	 */
	public String buyButtonText;

	/**
	 * Stored in column link. It is read and written through getHyperLink and setHyperLink.
	 */
	public String hyperLink;
	
	public String content;

	/**
	 * Stored as text in column enforceCondition. Nothing in this class interprets it.
	 */
	public String enforceCondition;
	/**
	 * Stored in INTEGER column minAppVersion. This class only copies it; it does not compare it
	 * with anything.
	 */
	public int minAppVersion;
	public String videoLink;
	/**
	 * Stored in INTEGER column position and exposed through the lower-case getposition and
	 * setposition accessors.
	 */
	public int position;
	public String internationalCoursePrice;
	public String internationalCourseMrp;
	public String internationalCourseCurrency;
	/**
	 * Stored in column hwblock_status. getPurchasedCourses returns only rows where this is 0, so
	 * any other value hides a purchased course from that list.
	 */
	public int hwStatus;
	public String nonPurchasableDetails;
	public String instructorDetails;
	/**
	 * Text column instructorId. getAll(String) selects rows by exact match on it.
	 */
	public String instructorId;
	public String rating;
	/**
	 * These defaults hold only for objects built with the no-argument constructor and never
	 * loaded. Every row reader and the Parcel constructor overwrite them, and a NULL column makes
	 * them null.
	 */
	public String priority = "1";
	public String type = "";
	/**
	 * Persisted in the column spelled isSampeTest. onCreate, getValues and every reader use that
	 * spelling, so any new code touching this field must use it too.
	 */
	public String isSampleTest = "";

	/**
	 * Thin wrapper over Cursor.getColumnIndex, which returns -1 when the cursor has no column of
	 * that name. The helpers below pass the column names declared in onCreate.
	 */
	public static final int getColumnIndex(Cursor cursor, String columnName){
		return cursor.getColumnIndex(columnName);
	}

	/**
	 * Each helper resolves one fixed column name. Renaming a column means changing onCreate,
	 * getValues and the matching helper together, or reads and writes stop lining up.
	 */
	public static final int getOrganisationIdIndex(Cursor cursor){
		return getColumnIndex(cursor, "organisation_id");
	}

	public static final int getCourseIdIndex(Cursor cursor) {
		return getColumnIndex(cursor, "course_id");
	}

	public static final int getCourseNameIndex(Cursor cursor){
		return getColumnIndex(cursor, "course_name");

	}

	public static final int getCourseTitleIndex(Cursor cursor){
		return getColumnIndex(cursor, "title");

	}

	public static final int getCourseDescriptionIndex(Cursor cursor){
		return getColumnIndex(cursor, "description");

	}

	public static final int getCourseDateIndex(Cursor cursor){
		return getColumnIndex(cursor, "date");

	}
	/**
	 * The column is spelled unitCount in camel case, unlike most other columns.
	 */
	public static final int getCourseUnitCountIndex(Cursor cursor){
		return getColumnIndex(cursor, "unitCount");

	}
	public static final int getCoursePriceIndex(Cursor cursor){
		return getColumnIndex(cursor, "price");

	}
	public static final int getCourseMrpIndex(Cursor cursor){
		return getColumnIndex(cursor, "mrp");
	}

	public static final int getCourseCurrencyIndex(Cursor cursor){
		return getColumnIndex(cursor, "currency");

	}

	public static final int getCourseCategoryIndex(Cursor cursor){
		return getColumnIndex(cursor, "category");

	}

	public static final int getCoursePaymentPackageIndex(Cursor cursor){
		return getColumnIndex(cursor, "payment_package");

	}

	public static final int getCourseImageNameIndex(Cursor cursor){
		return getColumnIndex(cursor, "imagename");
	}

	public static final int getCourseLanguageIndex(Cursor cursor){
		return getColumnIndex(cursor, "language");

	}

	public static final int getCourseFromLanguageIdIndex(Cursor cursor){
		return getColumnIndex(cursor, "fromlanguageId");

	}
	public static final int getCourseFromLanguageIndex(Cursor cursor){
		return getColumnIndex(cursor, "fromlanguage");

	}
	public static final int getCourseToLanguageIdIndex(Cursor cursor){
		return getColumnIndex(cursor, "tolanguageId");

	}
	public static final int getCourseToLanguageIndex(Cursor cursor){
		return getColumnIndex(cursor, "tolanguage");

	}
	public static final int getCourseStatusIndex(Cursor cursor){
		return getColumnIndex(cursor, "courseStatus");

	}
	public static final int getLessonVersionIndex(Cursor cursor){
		return getColumnIndex(cursor, "lessonVersion");

	}
	public static final int getSnippetVersionIndex(Cursor cursor){
		return getColumnIndex(cursor, "snippetVersion");

	}
	public static final int getIconVersionIndex(Cursor cursor){
		return getColumnIndex(cursor, "iconVersion");

	}

	public static final int getBuyButtonTextIndex(Cursor cursor){
		// Column buyButton holds the buyButtonText field.
		return getColumnIndex(cursor, "buyButton");

	}

	/**
	 * Column link holds the hyperLink field.
	 */
	public static final int getLinkIndex(Cursor cursor){
		return getColumnIndex(cursor, "link");

	}
	public static final int getContentIndex(Cursor cursor){
		return getColumnIndex(cursor, "content");

	}

	public static final int getEnforceConditionIndex(Cursor cursor){
		return getColumnIndex(cursor, "enforceCondition");

	}

	public static final int getMinAppVersionIndex(Cursor cursor){
		return getColumnIndex(cursor, "minAppVersion");

	}
	public static final int getVideoLinkIndex(Cursor cursor){
		return getColumnIndex(cursor, "videoLink");

	}

	public static final int getpositionIndex(Cursor cursor){
		return getColumnIndex(cursor, "position");

	}
	/**
	 * The three international columns hold internationalCoursePrice, internationalCourseMrp and
	 * internationalCourseCurrency, kept apart from the plain price, mrp and currency columns.
	 */
	public static final int getInternationalPriceIndex(Cursor cursor){
		return getColumnIndex(cursor, "internationalprice");

	}
	public static final int getInternationalMrpIndex(Cursor cursor){
		return getColumnIndex(cursor, "internationalmrp");

	}
	public static final int getInternationalCurrencyIndex(Cursor cursor){
		return getColumnIndex(cursor, "internationalcurrency");

	}

	/**
	 * Column hwblock_status holds the hwStatus field.
	 */
	public static final int getBlockStatusIndex(Cursor cursor){
		return getColumnIndex(cursor, "hwblock_status");

	}
	public static final int getNonPurchasableDetailsIndex(Cursor cursor){
		return getColumnIndex(cursor, "nonPurchasableDetails");

	}
	public static final int getInstructorIndex(Cursor cursor){
		return getColumnIndex(cursor, "instructorDetails");

	}

	public static final int getInstructorIdIndex(Cursor cursor){
		return getColumnIndex(cursor, "instructorId");

	}

	public static final int getRatingIndex(Cursor cursor){
		return getColumnIndex(cursor, "rating");

	}


	/**
	 * Creates the premium course table.
	 */
	public static void onCreate(SQLiteDatabase db) {
		// _id is the only key, so nothing in the schema stops two rows sharing an organisation_id.
		// In that case the lookups by organisation_id read whichever row the cursor returns first.
		// Without IF NOT EXISTS, running this against an existing table throws.
		db.execSQL("CREATE TABLE premium_course_list(_id INTEGER PRIMARY KEY" +
				",organisation_id INTEGER" +
				",course_id TEXT" +
				",course_name TEXT" +
				",title TEXT" +
				",description TEXT" +
				",date TEXT" +
				",unitCount INTEGER" +
				",price TEXT" +
				",mrp TEXT" +
				",currency TEXT" +
				",internationalprice TEXT" +
				",internationalmrp TEXT" +
				",internationalcurrency TEXT" +
				",category TEXT" +
				",payment_package TEXT" +
				",imagename TEXT" +
				",language TEXT" +
				",fromlanguageId INTEGER" +
				",fromlanguage TEXT" +
				",tolanguageId INTEGER" +
				",tolanguage TEXT" +
				",lessonVersion INTEGER" +
				",snippetVersion INTEGER" +
				",iconVersion INTEGER" +
				",buyButton TEXT" +
				",link TEXT" +
				",videoLink TEXT" +
				",content TEXT" +
				",enforceCondition TEXT" +
				",minAppVersion INTEGER" +
				",position INTEGER" +
				",hwblock_status INTEGER" +
				",nonPurchasableDetails TEXT" +
				",instructorDetails TEXT" +
				",courseStatus INTEGER" +
				",rating TEXT" +
				",priority TEXT" +
				",type TEXT" +
				",isSampeTest TEXT" +
				",instructorId TEXT " +
				")");
	}

	/**
	 * Runs during a schema upgrade. Only the old version decides what happens; newVer is not read.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		try {
			// For example, upgrading from version 27 creates the table, while upgrading from 28
			// leaves the schema as it is.
			if(oldVer <= 27){
				PremiumCourse.onCreate(db);
			}
		} catch (Throwable e) {
			// The error is swallowed so the wider upgrade can go on, for instance when CREATE
			// TABLE fails because the table already exists. The stack trace is printed only when
			// CAUtility.isDebugModeOn is set.
			if(CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
	}

	/**
	 * Inserts a new row from getValues(). CONFLICT_IGNORE only skips on a constraint clash, and
	 * _id is not in the values, so SQLite assigns a fresh one. Calling add twice for the same
	 * course therefore stores two rows; update checks for an existing organisation_id first.
	 */
	public static void add(PremiumCourse courseItem){
		// Opens the database through CommonHelpers.getWritableDatabase2, while clearAllCourses,
		// getAll, update and updateCourse go through a new DatabaseInterface.
		SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
		db.insertWithOnConflict("premium_course_list", null, courseItem.getValues(), SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Deletes every row, because a null where clause in SQLiteDatabase.delete matches all rows.
	 * The table itself stays.
	 */
	public static void clearAllCourses(){
		DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.getApplication());
		dbInterface.getWritableDatabase().delete("premium_course_list", null, null);
	}

	/**
	 * Reads the course with the given organisation id, or null if there is none.
	 *
	 * @param organisation_id     Unique id of the course.
	 */
	public static PremiumCourse get(int organisation_id) {
		PremiumCourse courseData = null;
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

		// A null column list selects every column, so all the helper indexes resolve. The
		// organisation id is bound as a string parameter, and the INTEGER affinity of
		// organisation_id makes it compare as a number.
		Cursor infoCursor = db.query("premium_course_list", null, "organisation_id=?", new String[]{String.valueOf(organisation_id)}, null, null, null);
		// Only the first matching row is read. When none matches, courseData stays null and null
		// is returned.
		if(infoCursor.moveToFirst()){

			courseData = new PremiumCourse();

			courseData.setOrganisationId                    (infoCursor.getInt(getOrganisationIdIndex(infoCursor)));
			// course_id is declared TEXT, so the int from getValues is stored as text such as "7".
			// getInt parses it back into 7.
			courseData.setCourseId(infoCursor.getInt(getCourseIdIndex(infoCursor)));
			courseData.setCourseName                        (infoCursor.getString(getCourseNameIndex(infoCursor)));
			courseData.setCourseTitle                       (infoCursor.getString(getCourseTitleIndex(infoCursor)));
			courseData.setCourseDescription                 (infoCursor.getString(getCourseDescriptionIndex(infoCursor)));
			courseData.setCourseDate                        (infoCursor.getString(getCourseDateIndex(infoCursor)));
			courseData.setCourseUnitCount                   (infoCursor.getInt(getCourseUnitCountIndex(infoCursor)));
			courseData.setCoursePrice                       (infoCursor.getString(getCoursePriceIndex(infoCursor)));
			courseData.setCourseMrp							(infoCursor.getString(getCourseMrpIndex(infoCursor)));
			courseData.setCourseCategory					(infoCursor.getString(getCourseCategoryIndex(infoCursor)));
			courseData.setCourseCurrency                    (infoCursor.getString(getCourseCurrencyIndex(infoCursor)));
			courseData.setCoursePaymentPackage              (infoCursor.getString(getCoursePaymentPackageIndex(infoCursor)));
			courseData.setCourseImageName					(infoCursor.getString(getCourseImageNameIndex(infoCursor)));
			courseData.setCourseLanguage					(infoCursor.getString(getCourseLanguageIndex(infoCursor)));
			courseData.setCourseFromLanguageId				(infoCursor.getInt(getCourseFromLanguageIdIndex(infoCursor)));
			courseData.setCourseFromLanguage(infoCursor.getString(getCourseFromLanguageIndex(infoCursor)));
			courseData.setCourseToLanguageId(infoCursor.getInt(getCourseToLanguageIdIndex(infoCursor)));
			courseData.setCourseToLanguage(infoCursor.getString(getCourseToLanguageIndex(infoCursor)));
			courseData.setCourseStatus                      (infoCursor.getInt(getCourseStatusIndex(infoCursor)));
			courseData.setLessonVersion(infoCursor.getInt(getLessonVersionIndex(infoCursor)));
			courseData.setSnippetVersion(infoCursor.getInt(getSnippetVersionIndex(infoCursor)));
			courseData.setIconVersion(infoCursor.getInt(getIconVersionIndex(infoCursor)));
			courseData.setBuyButtonText(infoCursor.getString(getBuyButtonTextIndex(infoCursor)));
			courseData.setHyperLink(infoCursor.getString(getLinkIndex(infoCursor)));
			courseData.setContent(infoCursor.getString(getContentIndex(infoCursor)));
			courseData.setEnforceCondition(infoCursor.getString(getEnforceConditionIndex(infoCursor)));
			courseData.setMinAppVersion(infoCursor.getInt(getMinAppVersionIndex(infoCursor)));
			courseData.setVideoLink(infoCursor.getString(getVideoLinkIndex(infoCursor)));
			courseData.setposition(infoCursor.getInt(getpositionIndex(infoCursor)));
			courseData.setInternationalCoursePrice(infoCursor.getString(getInternationalPriceIndex(infoCursor)));
			courseData.setInternationalCourseMrp(infoCursor.getString(getInternationalMrpIndex(infoCursor)));
			courseData.setInternationalCourseCurrency(infoCursor.getString(getInternationalCurrencyIndex(infoCursor)));
			// From here the fields have no setters and are assigned directly.
			courseData.hwStatus = infoCursor.getInt(getBlockStatusIndex(infoCursor));
			courseData.nonPurchasableDetails = infoCursor.getString(getNonPurchasableDetailsIndex(infoCursor));
			courseData.instructorDetails = infoCursor.getString(getInstructorIndex(infoCursor));
			courseData.instructorId = infoCursor.getString(getInstructorIdIndex(infoCursor));
			courseData.rating = infoCursor.getString(getRatingIndex(infoCursor));

			// These three columns are looked up by name inline rather than through helpers.
			// isSampeTest is the stored spelling of the isSampleTest column.
			courseData.priority = infoCursor.getString(infoCursor.getColumnIndex("priority"));
			courseData.type = infoCursor.getString(infoCursor.getColumnIndex("type"));
			courseData.isSampleTest = infoCursor.getString(infoCursor.getColumnIndex("isSampeTest"));

		}
		// Closed on both the found and the not-found path before returning.
		infoCursor.close();

		return courseData;
	}

	/**
	 * Reads the course with the given name, or null if there is none.
	 *
	 * @param coursename     Name of the course.
	 */
	public static PremiumCourse get(String coursename) {
		PremiumCourse courseData = null;
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

		// Exact match on course_name, which is case-sensitive under SQLite's default text
		// comparison. As in get(int), only the first row is copied.
		Cursor infoCursor = db.query("premium_course_list", null, "course_name=?", new String[]{coursename}, null, null, null);
		if(infoCursor.moveToFirst()){

			courseData = new PremiumCourse();

			courseData.setOrganisationId                    (infoCursor.getInt(getOrganisationIdIndex(infoCursor)));
			courseData.setCourseId(infoCursor.getInt(getCourseIdIndex(infoCursor)));
			courseData.setCourseName                        (infoCursor.getString(getCourseNameIndex(infoCursor)));
			courseData.setCourseTitle                       (infoCursor.getString(getCourseTitleIndex(infoCursor)));
			courseData.setCourseDescription                 (infoCursor.getString(getCourseDescriptionIndex(infoCursor)));
			courseData.setCourseDate                        (infoCursor.getString(getCourseDateIndex(infoCursor)));
			courseData.setCourseUnitCount                   (infoCursor.getInt(getCourseUnitCountIndex(infoCursor)));
			courseData.setCoursePrice                       (infoCursor.getString(getCoursePriceIndex(infoCursor)));
			courseData.setCourseMrp							(infoCursor.getString(getCourseMrpIndex(infoCursor)));
			courseData.setCourseCategory					(infoCursor.getString(getCourseCategoryIndex(infoCursor)));
			courseData.setCourseCurrency                    (infoCursor.getString(getCourseCurrencyIndex(infoCursor)));
			courseData.setCoursePaymentPackage              (infoCursor.getString(getCoursePaymentPackageIndex(infoCursor)));
			courseData.setCourseImageName					(infoCursor.getString(getCourseImageNameIndex(infoCursor)));
			courseData.setCourseLanguage					(infoCursor.getString(getCourseLanguageIndex(infoCursor)));
			courseData.setCourseFromLanguageId				(infoCursor.getInt(getCourseFromLanguageIdIndex(infoCursor)));
			courseData.setCourseFromLanguage(infoCursor.getString(getCourseFromLanguageIndex(infoCursor)));
			courseData.setCourseToLanguageId(infoCursor.getInt(getCourseToLanguageIdIndex(infoCursor)));
			courseData.setCourseToLanguage(infoCursor.getString(getCourseToLanguageIndex(infoCursor)));
			courseData.setCourseStatus                      (infoCursor.getInt(getCourseStatusIndex(infoCursor)));
			courseData.setLessonVersion(infoCursor.getInt(getLessonVersionIndex(infoCursor)));
			courseData.setSnippetVersion(infoCursor.getInt(getSnippetVersionIndex(infoCursor)));
			courseData.setIconVersion(infoCursor.getInt(getIconVersionIndex(infoCursor)));
			courseData.setBuyButtonText(infoCursor.getString(getBuyButtonTextIndex(infoCursor)));
			courseData.setHyperLink(infoCursor.getString(getLinkIndex(infoCursor)));
			courseData.setContent(infoCursor.getString(getContentIndex(infoCursor)));
			courseData.setEnforceCondition(infoCursor.getString(getEnforceConditionIndex(infoCursor)));
			courseData.setMinAppVersion(infoCursor.getInt(getMinAppVersionIndex(infoCursor)));
			courseData.setVideoLink(infoCursor.getString(getVideoLinkIndex(infoCursor)));
			courseData.setposition(infoCursor.getInt(getpositionIndex(infoCursor)));
			courseData.setInternationalCoursePrice(infoCursor.getString(getInternationalPriceIndex(infoCursor)));
			courseData.setInternationalCourseMrp(infoCursor.getString(getInternationalMrpIndex(infoCursor)));
			courseData.setInternationalCourseCurrency(infoCursor.getString(getInternationalCurrencyIndex(infoCursor)));
			courseData.hwStatus = infoCursor.getInt(getBlockStatusIndex(infoCursor));
			courseData.nonPurchasableDetails = infoCursor.getString(getNonPurchasableDetailsIndex(infoCursor));
			courseData.instructorDetails = infoCursor.getString(getInstructorIndex(infoCursor));
			courseData.instructorId = infoCursor.getString(getInstructorIdIndex(infoCursor));
			courseData.rating = infoCursor.getString(getRatingIndex(infoCursor));

			courseData.priority = infoCursor.getString(infoCursor.getColumnIndex("priority"));
			courseData.type = infoCursor.getString(infoCursor.getColumnIndex("type"));
			courseData.isSampleTest = infoCursor.getString(infoCursor.getColumnIndex("isSampeTest"));

		}
		// Closed whether or not a row matched.
		infoCursor.close();

		return courseData;
	}

	/**
	 * Builds the column map used by add, update and updateCourse. It leaves out _id, so SQLite
	 * assigns it on insert and db.update leaves it as it is.
	 */
	public final ContentValues getValues(){
		ContentValues values = new ContentValues();
		// Every field is put, nulls included. An update therefore replaces all columns of the
		// matching rows, not only the ones the caller set. For example, a null courseTitle clears
		// the stored title.
		values.put("organisation_id", organisationId);
		values.put("course_id", courseId);
		values.put("course_name", courseName);
		values.put("title", courseTitle);
		values.put("description", courseDescription);
		values.put("date", courseDate);
		values.put("unitCount", courseUnitCount);
		values.put("price", coursePrice);
		values.put("mrp", courseMrp);
		values.put("currency", courseCurrency);
		values.put("internationalprice", internationalCoursePrice);
		values.put("internationalmrp", internationalCourseMrp);
		values.put("internationalcurrency", internationalCourseCurrency);
		values.put("category", courseCategory);
		values.put("payment_package", coursePaymentPackage);
		values.put("imagename", courseImageName);
		values.put("language", courseLanguage);
		values.put("fromlanguageId", courseFromLanguageId);
		values.put("fromlanguage", courseFromLanguage);
		values.put("tolanguageId" , courseToLanguageId);
		values.put("tolanguage", courseToLanguage);
		values.put("courseStatus", courseStatus);
		values.put("lessonVersion", lessonVersion);
		values.put("snippetVersion", snippetVersion);
		values.put("iconVersion", iconVersion);
		values.put("buyButton", buyButtonText);
		values.put("link", hyperLink);
		values.put("content", content);
		values.put("enforceCondition", enforceCondition);
		values.put("minAppVersion", minAppVersion);
		values.put("videoLink", videoLink);
		values.put("position", position);
		values.put("hwblock_status", hwStatus);
		values.put("nonPurchasableDetails", nonPurchasableDetails);
		values.put("instructorDetails", instructorDetails);
		values.put("instructorId", instructorId);
		values.put("rating", rating);

		values.put("priority", priority);
		values.put("type", type);
		// Spelled isSampeTest to match the column created in onCreate.
		values.put("isSampeTest", isSampleTest);
		return values;
	}

	/**
	 * Source language of the course matched by course id or organisation id.
	 *
	 * @param organisation_id     Course id or organisation id.
	 */
	public static String getFromLanguage(int organisation_id) {
		String fromLanguage = null;
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

		try {
			// The same id is bound twice, so a row matches when either its course_id or its
			// organisation_id equals it. For example, 42 matches a row with course_id 42 or one
			// with organisation_id 42. With no ORDER BY, either row may come first when both
			// exist.
			Cursor infoCursor = db.query("premium_course_list", null, "course_id=? or organisation_id=?", new String[]{String.valueOf(organisation_id), String.valueOf(organisation_id)}, null, null, null);
			if(infoCursor.moveToFirst()){
				fromLanguage = infoCursor.getString(getCourseFromLanguageIndex(infoCursor));
			}
			infoCursor.close();

		} catch (Throwable e) {
			// Any failure is swallowed and null is returned, the same result as no match.
			if(CAUtility.isDebugModeOn){
				CAUtility.printStackTrace(e);
			}
		}
		return fromLanguage;
	}

	/**
	 * Source language id of the course, or -1 if it is not found.
	 *
	 * @param organisation_id     Course id to look up.
	 */
	public static int getFromLanguageId(int organisation_id) {
		// -1 is returned both when no row matches and when the query throws.
		int fromLanguageId = -1;
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

		try {
			// Only course_id is compared here, unlike getFromLanguage. An organisation id finds a
			// row only if it equals some row's course_id.
			Cursor infoCursor = db.query("premium_course_list", null, "course_id=?", new String[]{String.valueOf(organisation_id)}, null, null, null);
			if(infoCursor.moveToFirst()){
				fromLanguageId = infoCursor.getInt(getCourseFromLanguageIdIndex(infoCursor));
			}
			infoCursor.close();

		} catch (Throwable e) {
			if(CAUtility.isDebugModeOn){
				CAUtility.printStackTrace(e);
			}
		}
		return fromLanguageId;
	}

	/**
	 * Target language of the course matched by course id or organisation id.
	 *
	 * @param organisation_id     Course id or organisation id.
	 */
	public static String getToLanguage(int organisation_id) {
		String toLanguage = null;
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

		try {
			// Same either-id match as getFromLanguage, returning the tolanguage column of the
			// first hit.
			Cursor infoCursor = db.query("premium_course_list", null, "course_id=? or organisation_id=?", new String[]{String.valueOf(organisation_id), String.valueOf(organisation_id)}, null, null, null);
			if(infoCursor.moveToFirst()){
				toLanguage = infoCursor.getString(getCourseToLanguageIndex(infoCursor));
			}
			infoCursor.close();

		} catch (Throwable e) {
			if(CAUtility.isDebugModeOn){
				CAUtility.printStackTrace(e);
			}
		}
		return toLanguage;
	}

	/**
	 * Target language id of the course, or -1 if it is not found.
	 *
	 * @param organisation_id     Course id to look up.
	 */
	public static int getToLanguageId(int organisation_id) {
		int toLanguageId = -1;
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

		try {
			// Matches course_id only, like getFromLanguageId, and keeps -1 when nothing matches.
			Cursor infoCursor = db.query("premium_course_list", null, "course_id=?", new String[]{String.valueOf(organisation_id)}, null, null, null);
			if(infoCursor.moveToFirst()){
				toLanguageId = infoCursor.getInt(getCourseToLanguageIdIndex(infoCursor));
			}
			infoCursor.close();

		} catch (Throwable e) {
			if(CAUtility.isDebugModeOn){
				CAUtility.printStackTrace(e);
			}
		}
		return toLanguageId;
	}

	/**
	 * Course id for the given organisation id, or -1 if it is not found.
	 *
	 * @param organisation_id     Unique id of the course.
	 */
	public static int getCourseId(int organisation_id) {
		int courseId = -1;
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

		try {
			// Looked up by organisation_id. The text stored in course_id is parsed back to an int
			// by getInt, and -1 stays when there is no row or the query throws.
			Cursor infoCursor = db.query("premium_course_list", null, "organisation_id=?", new String[]{String.valueOf(organisation_id)}, null, null, null);
			if(infoCursor.moveToFirst()){
				courseId = infoCursor.getInt(getCourseIdIndex(infoCursor));
			}
			infoCursor.close();

		} catch (Throwable e) {
			if(CAUtility.isDebugModeOn){
				CAUtility.printStackTrace(e);
			}
		}
		return courseId;
	}

	/**
	 * Check if the advance course is purchased.
	 *
	 * @param organisationId     Unique id of the course.
	 */
	public static boolean isAdvanceCoursePurchased(int organisationId) {
		boolean isPurchased = false;
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

		try {
			Cursor infoCursor = db.query("premium_course_list", null, "organisation_id=?", new String[]{String.valueOf(organisationId)}, null, null, null);
			if(infoCursor.moveToFirst()){
				// Only status 1 (PURCHASED) returns true. PENDING (2), NOT_PURCHASED (0), a
				// missing row and a failed query all give false. hwblock_status is not checked
				// here.
				if(infoCursor.getInt(getCourseStatusIndex(infoCursor)) == PremiumCourse.PURCHASED){
					isPurchased = true;
				}
			}

			infoCursor.close();

		} catch (Throwable e) {
			if(CAUtility.isDebugModeOn){
				CAUtility.printStackTrace(e);
			}
		}
		return isPurchased;
	}

	/**
	 * Check if a course with this organisation id is stored.
	 *
	 * @param organisationId     Unique id of the course.
	 */
	public static boolean isAdvanceCourse(int organisationId) {
		boolean isAdvanceCourse = false;
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

		try {
			Cursor infoCursor = db.query("premium_course_list", null, "organisation_id=?", new String[]{String.valueOf(organisationId)}, null, null, null);
			// True as soon as one row exists for the organisation id. The row's status and block
			// flag are not looked at.
			if(infoCursor.moveToFirst()){
				isAdvanceCourse = true;
			}
			infoCursor.close();

		} catch (Throwable e) {
			if(CAUtility.isDebugModeOn){
				CAUtility.printStackTrace(e);
			}
		}
		return isAdvanceCourse;
	}

	/**
	 * Purchased courses that are not blocked.
	 *
	 */
	public static ArrayList<PremiumCourse> getPurchasedCourses() {
		ArrayList<PremiumCourse> courseList = new ArrayList<>();
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

		// Keeps rows with courseStatus 1 and hwblock_status 0. The string arguments compare as
		// numbers because both columns have INTEGER affinity. For example, a row with status 1 and
		// hwblock_status 1 is left out.
		Cursor infoCursor = db.query("premium_course_list", null, "courseStatus=? and hwblock_status=?", new String[]{String.valueOf(PremiumCourse.PURCHASED),"0"}, null, null, null);
		// An empty result leaves the list empty, not null.
		if(infoCursor.moveToFirst()){
			// do-while is used because moveToFirst has already placed the cursor on a row. Each
			// pass builds a fresh object, so list entries never share state.
			do {
				PremiumCourse courseData = new PremiumCourse();

				courseData.setOrganisationId(infoCursor.getInt(getOrganisationIdIndex(infoCursor)));
				courseData.setCourseId(infoCursor.getInt(getCourseIdIndex(infoCursor)));
				courseData.setCourseName                        (infoCursor.getString(getCourseNameIndex(infoCursor)));
				courseData.setCourseTitle                       (infoCursor.getString(getCourseTitleIndex(infoCursor)));
				courseData.setCourseDescription                 (infoCursor.getString(getCourseDescriptionIndex(infoCursor)));
				courseData.setCourseDate                        (infoCursor.getString(getCourseDateIndex(infoCursor)));
				courseData.setCourseUnitCount                   (infoCursor.getInt(getCourseUnitCountIndex(infoCursor)));
				courseData.setCoursePrice                       (infoCursor.getString(getCoursePriceIndex(infoCursor)));
				courseData.setCourseMrp(infoCursor.getString(getCourseMrpIndex(infoCursor)));
				courseData.setCourseCurrency(infoCursor.getString(getCourseCurrencyIndex(infoCursor)));
				courseData.setCourseCategory(infoCursor.getString(getCourseCategoryIndex(infoCursor)));
				courseData.setCoursePaymentPackage(infoCursor.getString(getCoursePaymentPackageIndex(infoCursor)));
				courseData.setCourseImageName					(infoCursor.getString(getCourseImageNameIndex(infoCursor)));
				courseData.setCourseLanguage(infoCursor.getString(getCourseLanguageIndex(infoCursor)));
				courseData.setCourseFromLanguageId(infoCursor.getInt(getCourseFromLanguageIdIndex(infoCursor)));
				courseData.setCourseFromLanguage(infoCursor.getString(getCourseFromLanguageIndex(infoCursor)));
				courseData.setCourseToLanguageId(infoCursor.getInt(getCourseToLanguageIdIndex(infoCursor)));
				courseData.setCourseToLanguage(infoCursor.getString(getCourseToLanguageIndex(infoCursor)));
				courseData.setCourseStatus                      (infoCursor.getInt(getCourseStatusIndex(infoCursor)));
				courseData.setLessonVersion(infoCursor.getInt(getLessonVersionIndex(infoCursor)));
				courseData.setSnippetVersion(infoCursor.getInt(getSnippetVersionIndex(infoCursor)));
				courseData.setIconVersion(infoCursor.getInt(getIconVersionIndex(infoCursor)));
				courseData.setBuyButtonText(infoCursor.getString(getBuyButtonTextIndex(infoCursor)));
				courseData.setHyperLink(infoCursor.getString(getLinkIndex(infoCursor)));
				courseData.setContent(infoCursor.getString(getContentIndex(infoCursor)));
				courseData.setEnforceCondition(infoCursor.getString(getEnforceConditionIndex(infoCursor)));
				courseData.setMinAppVersion(infoCursor.getInt(getMinAppVersionIndex(infoCursor)));
				courseData.setVideoLink(infoCursor.getString(getVideoLinkIndex(infoCursor)));
				courseData.setposition(infoCursor.getInt(getpositionIndex(infoCursor)));
				courseData.setInternationalCoursePrice(infoCursor.getString(getInternationalPriceIndex(infoCursor)));
				courseData.setInternationalCourseMrp(infoCursor.getString(getInternationalMrpIndex(infoCursor)));
				courseData.setInternationalCourseCurrency(infoCursor.getString(getInternationalCurrencyIndex(infoCursor)));
				courseData.hwStatus = infoCursor.getInt(getBlockStatusIndex(infoCursor));
				courseData.nonPurchasableDetails = infoCursor.getString(getNonPurchasableDetailsIndex(infoCursor));
				courseData.instructorDetails = infoCursor.getString(getInstructorIndex(infoCursor));
				courseData.instructorId = infoCursor.getString(getInstructorIdIndex(infoCursor));
				courseData.rating = infoCursor.getString(getRatingIndex(infoCursor));

				courseData.priority = infoCursor.getString(infoCursor.getColumnIndex("priority"));
				courseData.type = infoCursor.getString(infoCursor.getColumnIndex("type"));
				courseData.isSampleTest = infoCursor.getString(infoCursor.getColumnIndex("isSampeTest"));

				courseList.add(courseData);
			}while (infoCursor.moveToNext());

		}
		// This query is not wrapped in try, so a failure reaches the caller, unlike the
		// single-value lookups above.
		infoCursor.close();

		return courseList;
	}

	  public static ArrayList<PremiumCourse> getAll() {
		ArrayList<PremiumCourse> courseList = new ArrayList<PremiumCourse>();
		SQLiteDatabase db = null;
		// Uses a new DatabaseInterface rather than CommonHelpers to reach the database.
		DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.getApplication());
		try {
			db = dbInterface.getReadableDatabase();
			// No selection, so every row is returned, in no set order.
			Cursor infoCursor = db.query("premium_course_list", null, null, null, null, null, null);
			if(infoCursor.moveToFirst()){
				do {
					PremiumCourse courseData = new PremiumCourse();

					courseData.setOrganisationId                    (infoCursor.getInt(getOrganisationIdIndex(infoCursor)));
					courseData.setCourseId(infoCursor.getInt(getCourseIdIndex(infoCursor)));
					courseData.setCourseName                        (infoCursor.getString(getCourseNameIndex(infoCursor)));
					courseData.setCourseTitle                       (infoCursor.getString(getCourseTitleIndex(infoCursor)));
					courseData.setCourseDescription                 (infoCursor.getString(getCourseDescriptionIndex(infoCursor)));
					courseData.setCourseDate                        (infoCursor.getString(getCourseDateIndex(infoCursor)));
					courseData.setCourseUnitCount                   (infoCursor.getInt(getCourseUnitCountIndex(infoCursor)));
					courseData.setCoursePrice                       (infoCursor.getString(getCoursePriceIndex(infoCursor)));
					courseData.setCourseMrp(infoCursor.getString(getCourseMrpIndex(infoCursor)));
					courseData.setCourseCurrency(infoCursor.getString(getCourseCurrencyIndex(infoCursor)));
					courseData.setCourseCategory(infoCursor.getString(getCourseCategoryIndex(infoCursor)));
					courseData.setCoursePaymentPackage(infoCursor.getString(getCoursePaymentPackageIndex(infoCursor)));
					courseData.setCourseImageName					(infoCursor.getString(getCourseImageNameIndex(infoCursor)));
					courseData.setCourseLanguage(infoCursor.getString(getCourseLanguageIndex(infoCursor)));
					courseData.setCourseFromLanguageId(infoCursor.getInt(getCourseFromLanguageIdIndex(infoCursor)));
					courseData.setCourseFromLanguage(infoCursor.getString(getCourseFromLanguageIndex(infoCursor)));
					courseData.setCourseToLanguageId(infoCursor.getInt(getCourseToLanguageIdIndex(infoCursor)));
					courseData.setCourseToLanguage(infoCursor.getString(getCourseToLanguageIndex(infoCursor)));
					courseData.setCourseStatus                      (infoCursor.getInt(getCourseStatusIndex(infoCursor)));
					courseData.setLessonVersion(infoCursor.getInt(getLessonVersionIndex(infoCursor)));
					courseData.setSnippetVersion(infoCursor.getInt(getSnippetVersionIndex(infoCursor)));
					courseData.setIconVersion(infoCursor.getInt(getIconVersionIndex(infoCursor)));
					courseData.setBuyButtonText(infoCursor.getString(getBuyButtonTextIndex(infoCursor)));
					courseData.setHyperLink(infoCursor.getString(getLinkIndex(infoCursor)));
					courseData.setContent(infoCursor.getString(getContentIndex(infoCursor)));
					courseData.setEnforceCondition(infoCursor.getString(getEnforceConditionIndex(infoCursor)));
					courseData.setMinAppVersion(infoCursor.getInt(getMinAppVersionIndex(infoCursor)));
					courseData.setVideoLink(infoCursor.getString(getVideoLinkIndex(infoCursor)));
					courseData.setposition(infoCursor.getInt(getpositionIndex(infoCursor)));
					courseData.setInternationalCoursePrice(infoCursor.getString(getInternationalPriceIndex(infoCursor)));
					courseData.setInternationalCourseMrp(infoCursor.getString(getInternationalMrpIndex(infoCursor)));
					courseData.setInternationalCourseCurrency(infoCursor.getString(getInternationalCurrencyIndex(infoCursor)));
					courseData.hwStatus = infoCursor.getInt(getBlockStatusIndex(infoCursor));
					courseData.nonPurchasableDetails = infoCursor.getString(getNonPurchasableDetailsIndex(infoCursor));
					courseData.instructorDetails = infoCursor.getString(getInstructorIndex(infoCursor));
					courseData.instructorId = infoCursor.getString(getInstructorIdIndex(infoCursor));
					courseData.rating = infoCursor.getString(getRatingIndex(infoCursor));
					courseData.priority = infoCursor.getString(infoCursor.getColumnIndex("priority"));
					courseData.type = infoCursor.getString(infoCursor.getColumnIndex("type"));
					courseData.isSampleTest = infoCursor.getString(infoCursor.getColumnIndex("isSampeTest"));

					courseList.add(courseData);
				}while (infoCursor.moveToNext());

			}
			infoCursor.close();

		} catch (SQLiteException e) {
			// Only SQLiteException is caught. The list built so far is returned, possibly partly
			// filled if the error came mid-loop, and other exceptions reach the caller.
			if(CAUtility.isDebugModeOn){
				e.printStackTrace();
			}

		}

		return courseList;
	}


	public static ArrayList<PremiumCourse> getAll(String instructorId) {
		ArrayList<PremiumCourse> courseList = new ArrayList<PremiumCourse>();
		SQLiteDatabase db = null;
		DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.getApplication());
		try {
			db = dbInterface.getReadableDatabase();
			// Exact text match on instructorId. Rows with a NULL instructorId never match.
			Cursor infoCursor = db.query("premium_course_list", null, "instructorId=?", new String[]{instructorId}, null, null, null);
			if(infoCursor.moveToFirst()){
				do {
					PremiumCourse courseData = new PremiumCourse();

					courseData.setOrganisationId                    (infoCursor.getInt(getOrganisationIdIndex(infoCursor)));
					courseData.setCourseId(infoCursor.getInt(getCourseIdIndex(infoCursor)));
					courseData.setCourseName                        (infoCursor.getString(getCourseNameIndex(infoCursor)));
					courseData.setCourseTitle                       (infoCursor.getString(getCourseTitleIndex(infoCursor)));
					courseData.setCourseDescription                 (infoCursor.getString(getCourseDescriptionIndex(infoCursor)));
					courseData.setCourseDate                        (infoCursor.getString(getCourseDateIndex(infoCursor)));
					courseData.setCourseUnitCount                   (infoCursor.getInt(getCourseUnitCountIndex(infoCursor)));
					courseData.setCoursePrice                       (infoCursor.getString(getCoursePriceIndex(infoCursor)));
					courseData.setCourseMrp(infoCursor.getString(getCourseMrpIndex(infoCursor)));
					courseData.setCourseCurrency(infoCursor.getString(getCourseCurrencyIndex(infoCursor)));
					courseData.setCourseCategory(infoCursor.getString(getCourseCategoryIndex(infoCursor)));
					courseData.setCoursePaymentPackage(infoCursor.getString(getCoursePaymentPackageIndex(infoCursor)));
					courseData.setCourseImageName					(infoCursor.getString(getCourseImageNameIndex(infoCursor)));
					courseData.setCourseLanguage(infoCursor.getString(getCourseLanguageIndex(infoCursor)));
					courseData.setCourseFromLanguageId(infoCursor.getInt(getCourseFromLanguageIdIndex(infoCursor)));
					courseData.setCourseFromLanguage(infoCursor.getString(getCourseFromLanguageIndex(infoCursor)));
					courseData.setCourseToLanguageId(infoCursor.getInt(getCourseToLanguageIdIndex(infoCursor)));
					courseData.setCourseToLanguage(infoCursor.getString(getCourseToLanguageIndex(infoCursor)));
					courseData.setCourseStatus                      (infoCursor.getInt(getCourseStatusIndex(infoCursor)));
					courseData.setLessonVersion(infoCursor.getInt(getLessonVersionIndex(infoCursor)));
					courseData.setSnippetVersion(infoCursor.getInt(getSnippetVersionIndex(infoCursor)));
					courseData.setIconVersion(infoCursor.getInt(getIconVersionIndex(infoCursor)));
					courseData.setBuyButtonText(infoCursor.getString(getBuyButtonTextIndex(infoCursor)));
					courseData.setHyperLink(infoCursor.getString(getLinkIndex(infoCursor)));
					courseData.setContent(infoCursor.getString(getContentIndex(infoCursor)));
					courseData.setEnforceCondition(infoCursor.getString(getEnforceConditionIndex(infoCursor)));
					courseData.setMinAppVersion(infoCursor.getInt(getMinAppVersionIndex(infoCursor)));
					courseData.setVideoLink(infoCursor.getString(getVideoLinkIndex(infoCursor)));
					courseData.setposition(infoCursor.getInt(getpositionIndex(infoCursor)));
					courseData.setInternationalCoursePrice(infoCursor.getString(getInternationalPriceIndex(infoCursor)));
					courseData.setInternationalCourseMrp(infoCursor.getString(getInternationalMrpIndex(infoCursor)));
					courseData.setInternationalCourseCurrency(infoCursor.getString(getInternationalCurrencyIndex(infoCursor)));
					courseData.hwStatus = infoCursor.getInt(getBlockStatusIndex(infoCursor));
					courseData.nonPurchasableDetails = infoCursor.getString(getNonPurchasableDetailsIndex(infoCursor));
					courseData.instructorDetails = infoCursor.getString(getInstructorIndex(infoCursor));
					courseData.instructorId = infoCursor.getString(getInstructorIdIndex(infoCursor));
					courseData.rating = infoCursor.getString(getRatingIndex(infoCursor));
					courseData.priority = infoCursor.getString(infoCursor.getColumnIndex("priority"));
					courseData.type = infoCursor.getString(infoCursor.getColumnIndex("type"));
					courseData.isSampleTest = infoCursor.getString(infoCursor.getColumnIndex("isSampeTest"));

					courseList.add(courseData);
				}while (infoCursor.moveToNext());

			}
			infoCursor.close();

		} catch (SQLiteException e) {
			// As in getAll(), only SQLiteException is caught, and whatever was collected before
			// the error is returned.
			if(CAUtility.isDebugModeOn){
				e.printStackTrace();
			}

		}

		return courseList;
	}




	  /**
	   * Saves one course keyed by organisation_id. If a row exists it is updated; otherwise a new
	   * one is inserted. After an update, the course's entry in the PREMIUM_COURSE_DETAILS JSON
	   * preference is refreshed as well.
	   */
	  public static void update(PremiumCourse courseList){
		  CAApplication context = CAApplication.getApplication();
		  SQLiteDatabase db = new DatabaseInterface(context).getReadableDatabase();

		  try{
			  // This existence check is what chooses between db.update and the insert below.
			  Cursor infoCursor = db.query("premium_course_list", null, "organisation_id=?", new String[]{String.valueOf(courseList.getOrganisationId())}, null, null, null);
			  if(infoCursor.moveToFirst()){
				  // Closed before the write so the cursor is not held across db.update.
				  infoCursor.close();
				  String[] whereParams = new String[1];
				  whereParams[0] = String.valueOf(courseList.getOrganisationId());
				  // Replaces all columns of every row with this organisation_id, since getValues
				  // carries each field.
				  db.update("premium_course_list",courseList.getValues() , "organisation_id=?", whereParams);

				  // The preference holds a JSON object whose keys are course ids as strings. An
				  // empty string means nothing is stored yet, and the JSON step is skipped.
				  String themeDetail = Preferences.get(context, "PREMIUM_COURSE_DETAILS", "");
				  if(!"".equals(themeDetail)){
					  JSONObject jsonObject = new JSONObject(themeDetail);
					  // Only an entry already present under the organisation id is refreshed. A
					  // course missing from the JSON is not added here.
					  if(jsonObject.has(String.valueOf(courseList.getOrganisationId()))){
						  JSONObject courseObject = jsonObject.optJSONObject(String.valueOf(courseList.getOrganisationId()));

						  // optJSONObject gives null when the value under that key is not a JSON
						  // object, which skips the refresh.
						  if(courseObject != null){
							  courseObject.put("courseId", courseList.getCourseId());
							  courseObject.put("fromLanguageId", courseList.getCourseFromLanguageId());
							  courseObject.put("fromLanguage", courseList.getCourseFromLanguage());
							  courseObject.put("toLanguageId" , courseList.getCourseToLanguageId());
							  courseObject.put("toLanguage", courseList.getCourseToLanguage());
							  // isPurchased receives the numeric courseStatus (0, 1 or 2), not a
							  // boolean.
							  courseObject.put("isPurchased", courseList.getCourseStatus());
							  courseObject.put("courseName", courseList.getCourseName());

							  // The same object is stored under both the organisation id and the
							  // course id. For example, organisation 12 with course 7 leaves keys
							  // "12" and "7" pointing at identical fields, so a lookup by either
							  // id sees the new values.
							  jsonObject.put(String.valueOf(courseList.getOrganisationId()), courseObject);
							  jsonObject.put(String.valueOf(courseList.getCourseId()), courseObject);
							  // Written back as one string only after both keys are set.
							  Preferences.put(context, "PREMIUM_COURSE_DETAILS", jsonObject.toString());
						  }
					  }
				  }
			  } else {
				  infoCursor.close();
				  // No row exists yet, so the course is inserted. The JSON preference is not
				  // touched on this path.
				  db.insertWithOnConflict("premium_course_list", null, courseList.getValues(), SQLiteDatabase.CONFLICT_IGNORE);
			  }
		  }
		  catch (Throwable e){
			  // A malformed JSON string throws after db.update has already run, so the table can
			  // change even when the preference does not.
			  if(CAUtility.isDebugModeOn){
				  CAUtility.printStackTrace(e);
			  }
		  }
	  }

	  /**
	   * Works like update without the existence check. When no row has this organisation_id,
	   * db.update changes nothing and no row is inserted, but a matching JSON entry is still
	   * refreshed.
	   */
	  public static void updateCourse(PremiumCourse courseList){
		  CAApplication context = CAApplication.getApplication();
		  SQLiteDatabase db = new DatabaseInterface(context).getReadableDatabase();

		  try{
			  String[] whereParams = new String[1];
			  whereParams[0] = String.valueOf(courseList.getOrganisationId());
			   db.update("premium_course_list",courseList.getValues() , "organisation_id=?", whereParams);


			  String themeDetail = Preferences.get(context, "PREMIUM_COURSE_DETAILS", "");
			  if(!"".equals(themeDetail)){
				  JSONObject jsonObject = new JSONObject(themeDetail);
				  if(jsonObject.has(String.valueOf(courseList.getOrganisationId()))){
					  JSONObject courseObject = jsonObject.optJSONObject(String.valueOf(courseList.getOrganisationId()));
					  
					  if(courseObject != null){
						  courseObject.put("courseId", courseList.getCourseId());
						  courseObject.put("fromLanguageId", courseList.getCourseFromLanguageId());
						  courseObject.put("fromLanguage", courseList.getCourseFromLanguage());
						  courseObject.put("toLanguageId" , courseList.getCourseToLanguageId());
						  courseObject.put("toLanguage", courseList.getCourseToLanguage());
						  courseObject.put("isPurchased", courseList.getCourseStatus());
						  courseObject.put("courseName", courseList.getCourseName());

						  jsonObject.put(String.valueOf(courseList.getOrganisationId()), courseObject);
						  // As in update, the refreshed object is keyed by both ids. This can add
						  // a course-id key that was not there before.
						  jsonObject.put(String.valueOf(courseList.getCourseId()), courseObject);
						  Preferences.put(context, "PREMIUM_COURSE_DETAILS", jsonObject.toString());
					  }
				  }
			  }
		  }
		  catch (Throwable e){
			  // Any database or JSON error ends up here and is only printed in debug mode, so
			  // callers cannot tell whether the save worked.
			  if(CAUtility.isDebugModeOn){
				  CAUtility.printStackTrace(e);
			  }
		  }
	  }

	/**
	 * Plain accessors over the public fields. The row readers use the setters for the earlier
	 * columns.
	 */
	public String getBuyButtonText() {
		return buyButtonText;
	}

	public String getContent() {
		return content;
	}

	public String getCourseCategory() {
		return courseCategory;
	}

	public String getCourseCurrency() {
		return courseCurrency;
	}

	public String getCourseDate() {
		return courseDate;
	}

	public String getCourseDescription() {
		return courseDescription;
	}

	public String getCourseFromLanguage() {
		return courseFromLanguage;
	}

	public int getCourseFromLanguageId() {
		return courseFromLanguageId;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getCourseImageName() {
		return courseImageName;
	}

	public String getCourseLanguage() {
		return courseLanguage;
	}

	public String getCourseMrp() {
		return courseMrp;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCoursePaymentPackage() {
		return coursePaymentPackage;
	}

	public String getCoursePrice() {
		return coursePrice;
	}

	/**
	 * Returns the stored int as is. Nothing here limits it to NOT_PURCHASED, PURCHASED or PENDING.
	 */
	public int getCourseStatus() {
		return courseStatus;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public String getCourseToLanguage() {
		return courseToLanguage;
	}

	public int getCourseToLanguageId() {
		return courseToLanguageId;
	}

	public int getCourseUnitCount() {
		return courseUnitCount;
	}

	public String getEnforceCondition() {
		return enforceCondition;
	}

	public String getHyperLink() {
		return hyperLink;
	}

	public int getIconVersion() {
		return iconVersion;
	}

	public String getInternationalCourseCurrency() {
		return internationalCourseCurrency;
	}

	public String getInternationalCourseMrp() {
		return internationalCourseMrp;
	}

	public String getInternationalCoursePrice() {
		return internationalCoursePrice;
	}

	public int getLessonVersion() {
		return lessonVersion;
	}

	public int getMinAppVersion() {
		return minAppVersion;
	}

	public int getOrganisationId() {
		return organisationId;
	}

	public int getSnippetVersion() {
		return snippetVersion;
	}

	public String getVideoLink() {
		return videoLink;
	}

	public int getposition() {
		return position;
	}

	public void setBuyButtonText(String buyButtonText) {
		this.buyButtonText = buyButtonText;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCourseCategory(String courseCategory) {
		this.courseCategory = courseCategory;
	}

	public void setCourseCurrency(String courseCurrency) {
		this.courseCurrency = courseCurrency;
	}

	public void setCourseDate(String courseDate) {
		this.courseDate = courseDate;
	}

	public void setCourseDescription(String courseDescription) {
		this.courseDescription = courseDescription;
	}

	public void setCourseFromLanguage(String courseFromLanguage) {
		this.courseFromLanguage = courseFromLanguage;
	}

	public void setCourseFromLanguageId(int courseFromLanguageId) {
		this.courseFromLanguageId = courseFromLanguageId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setCourseImageName(String courseImageName) {
		this.courseImageName = courseImageName;
	}

	public void setCourseLanguage(String courseLanguage) {
		this.courseLanguage = courseLanguage;
	}

	public void setCourseMrp(String courseMrp) {
		this.courseMrp = courseMrp;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCoursePaymentPackage(String coursePaymentPackage) {
		this.coursePaymentPackage = coursePaymentPackage;
	}

	public void setCoursePrice(String coursePrice) {
		this.coursePrice = coursePrice;
	}

	/**
	 * Accepts any int. The queries in this class treat only 1 as purchased.
	 */
	public void setCourseStatus(int courseStatus) {
		this.courseStatus = courseStatus;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public void setCourseToLanguage(String courseToLanguage) {
		this.courseToLanguage = courseToLanguage;
	}

	public void setCourseToLanguageId(int courseToLanguageId) {
		this.courseToLanguageId = courseToLanguageId;
	}

	public void setCourseUnitCount(int courseUnitCount) {
		this.courseUnitCount = courseUnitCount;
	}

	public void setEnforceCondition(String enforceCondition) {
		this.enforceCondition = enforceCondition;
	}

	public void setHyperLink(String hyperLink) {
		this.hyperLink = hyperLink;
	}

	public void setIconVersion(int iconVersion) {
		this.iconVersion = iconVersion;
	}

	public void setInternationalCourseCurrency(String internationalCourseCurrency) {
		this.internationalCourseCurrency = internationalCourseCurrency;
	}

	public void setInternationalCourseMrp(String internationalCourseMrp) {
		this.internationalCourseMrp = internationalCourseMrp;
	}

	public void setInternationalCoursePrice(String internationalCoursePrice) {
		this.internationalCoursePrice = internationalCoursePrice;
	}

	public void setLessonVersion(int lessonVersion) {
		this.lessonVersion = lessonVersion;
	}

	public void setMinAppVersion(int minAppVersion) {
		this.minAppVersion = minAppVersion;
	}

	public void setOrganisationId(int organisationId) {
		this.organisationId = organisationId;
	}

	public void setSnippetVersion(int snippetVersion) {
		this.snippetVersion = snippetVersion;
	}

	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}

	public void setposition(int position) {
		this.position = position;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the wire format. The Parcel constructor must read the same types in
	 * the same order, or every later field is read from the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(organisationId);
		dest.writeInt(courseId);
		dest.writeString(courseName);
		dest.writeString(courseTitle);
		dest.writeString(courseDescription);
		dest.writeString(courseDate);
		dest.writeInt(courseUnitCount);
		dest.writeString(coursePrice);
		dest.writeString(courseMrp);
		dest.writeString(courseCurrency);
		dest.writeString(courseCategory);
		dest.writeString(coursePaymentPackage);
		dest.writeString(courseImageName);
		dest.writeString(courseLanguage);
		dest.writeInt(courseFromLanguageId);
		dest.writeString(courseFromLanguage);
		dest.writeInt(courseToLanguageId);
		dest.writeString(courseToLanguage);
		dest.writeInt(courseStatus);
		dest.writeInt(lessonVersion);
		dest.writeInt(snippetVersion);
		dest.writeInt(iconVersion);
		dest.writeString(buyButtonText);
		dest.writeString(hyperLink);
		dest.writeString(content);
		dest.writeString(enforceCondition);
		dest.writeInt(minAppVersion);
		dest.writeString(videoLink);
		dest.writeInt(position);
		dest.writeString(internationalCoursePrice);
		dest.writeString(internationalCourseMrp);
		dest.writeString(internationalCourseCurrency);
		// hwStatus travels as an int, matching readInt in the Parcel constructor.
		dest.writeInt(hwStatus);
		dest.writeString(nonPurchasableDetails);
		dest.writeString(instructorDetails);
		dest.writeString(instructorId);
		dest.writeString(rating);
		// priority, type and isSampleTest are written as strings and can be null after a database
		// read. Parcel.writeString carries null through, so the reader gets null back.
		dest.writeString(priority);
		dest.writeString(type);
		dest.writeString(isSampleTest);
	}
	/**
	 * Required by Parcelable. It rebuilds instances through the Parcel constructor and sizes
	 * arrays for bulk unparcelling.
	 */
	public static final Parcelable.Creator<PremiumCourse> CREATOR
			= new Parcelable.Creator<PremiumCourse>() {
		public PremiumCourse createFromParcel(Parcel in) {
			return new PremiumCourse(in);
		}

		public PremiumCourse[] newArray(int size) {
			return new PremiumCourse[size];
		}
	};

	/**
	 * Leaves ints at 0 and strings at null, except priority, type and isSampleTest, which take
	 * their field defaults. The row readers start from this state.
	 */
	public PremiumCourse(){

	}

	/**
	 * Reads in exactly the order writeToParcel writes. Adding a field means adding it at the same
	 * position in both methods.
	 */
	public PremiumCourse(Parcel in) {
		organisationId = in.readInt();
		courseId = in.readInt();
		courseName = in.readString();
		courseTitle = in.readString();
		courseDescription = in.readString();
		courseDate = in.readString();
		courseUnitCount = in.readInt();
		coursePrice = in.readString();
		courseMrp = in.readString();
		courseCurrency = in.readString();
		courseCategory = in.readString();
		coursePaymentPackage = in.readString();
		courseImageName = in.readString();
		courseLanguage = in.readString();
		courseFromLanguageId = in.readInt();
		courseFromLanguage = in.readString();
		courseToLanguageId = in.readInt();
		courseToLanguage = in.readString();
		courseStatus = in.readInt();
		lessonVersion = in.readInt();
		snippetVersion = in.readInt();
		iconVersion = in.readInt();
		buyButtonText  = in.readString();
		hyperLink  = in.readString();
		content  = in.readString();
		enforceCondition  = in.readString();
		minAppVersion = in.readInt();
		videoLink = in.readString();
		position = in.readInt();
		internationalCoursePrice = in.readString();
		internationalCourseMrp = in.readString();
		internationalCourseCurrency = in.readString();
		hwStatus = in.readInt();
		nonPurchasableDetails = in.readString();
		instructorDetails = in.readString();
		instructorId = in.readString();
		rating = in.readString();
		priority = in.readString();
		type = in.readString();
		isSampleTest = in.readString();
	}
}
