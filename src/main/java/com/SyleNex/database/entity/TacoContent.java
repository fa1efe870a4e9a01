/*
 * Stores one content string per lesson, course and organization in the TacoContent table. Each
 * method first resolves the course id from the organization: an advanced-course organization
 * supplies its own course id, and any other organization uses the default course id from Defaults.
 * get reads one row and get(int) reads all rows for an organization. update chooses between
 * rewriting an existing row and calling add, so the resolved course id is part of the key each
 * time. A null database argument falls back to the application's shared handle.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.course.CAAdvancedCourses;
import com.SyleNex.settings.defaults.Defaults;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * An instance mirrors one row, where lessonNumber, courseId and organization together act as the
 * lookup key.
 */
public class TacoContent {

	public static final String TABLE_NAME = "TacoContent";
	/**
	 * Names the integer primary key column, which getValues never sets, so SQLite assigns it.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NUMBER = "lessonNumber";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_COURSE_ID = "courseId";
	public static final String COLUMN_ORG = "organization";

	public int lessonNumber;
	public String content;
	public int courseId;
	public int organization;
	
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE TacoContent(_id INTEGER PRIMARY KEY,lessonNumber INTEGER,content TEXT,courseId INTEGER,organization INTEGER)");

	}

	/**
	 * Versions 27 or lower create the table; any failure is swallowed and printed only in debug
	 * mode.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion <= 27) {
			try {
				TacoContent.onCreate(db);
			} catch(Throwable e) {
				if(CAUtility.isDebugModeOn) {
					CAUtility.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * Takes the lesson number from the object's LessonNumber key and stores the whole object,
	 * serialized, as content. A missing or non-integer key raises JSONException, which is
	 * swallowed, so nothing is written. This overload opens its own writable database through
	 * DatabaseInterface.
	 */
	public static void update(JSONObject object, int organizationId) {
		try {
			CAApplication application = CAApplication.getApplication();
			SQLiteDatabase database = new DatabaseInterface(application).getWritableDatabase();
			update(object.getInt("LessonNumber"), object.toString(), organizationId, database);
		} catch (JSONException e) {
			if(CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
	}

	/**
	 * Callers pass no course: a non-advanced organization 12, for example, is stored with the
	 * default course id. insertOrThrow raises an SQLException on failure.
	 */
	public static void add(int lessonNumber, String content, int organizationId, SQLiteDatabase database) {
		TacoContent TacoContent = null;
		CAApplication application = CAApplication.getApplication();
		int courseId;
		if(CAAdvancedCourses.isAdvanceCourse(organizationId)) {
			courseId = CAAdvancedCourses.getCourseId(organizationId);
		} else {
			courseId = Defaults.getInstance(application).courseId;
		}
		TacoContent = new TacoContent(lessonNumber, content, courseId, organizationId);

		if(database == null) {
			database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
		}

		database.insertOrThrow(TABLE_NAME, null, TacoContent.getValues());
	}

	/**
	 * Returns null when nothing matches or when the query throws; a query error is printed only in
	 * debug mode. If several rows match, only the first is read.
	 */
	public static TacoContent get(int lessonNumber, int organizationId, SQLiteDatabase database) {
		TacoContent TacoContent = null;
		CAApplication application = CAApplication.getApplication();
		if(database == null) {
			database = CommonHelpers.getReadableDatabase2(application);
		}
		
		String courseId;
		if(CAAdvancedCourses.isAdvanceCourse(organizationId)) {
			courseId = String.valueOf(CAAdvancedCourses.getCourseId(organizationId));
		} else {
			courseId = String.valueOf(Defaults.getInstance(application).courseId);
		}
		String[] whereArgs = new String[]{String.valueOf(lessonNumber), courseId, String.valueOf(organizationId)};
		Cursor cursor = null;
		database.beginTransaction();
		try {
			cursor = database.query(TABLE_NAME, null, "lessonNumber=? and courseId=? and organization=?", whereArgs, null, null, null);
			database.setTransactionSuccessful();
		} catch(Exception e) {
			if(CAUtility.isDebugModeOn) {
				e.printStackTrace();
			}
		} finally {
			database.endTransaction();	
		}
		
		if(cursor != null && cursor.moveToFirst()) {
			TacoContent = new TacoContent();
			TacoContent.setLessonNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_NUMBER)));
			TacoContent.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
			TacoContent.setCourseId(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_ID)));
			TacoContent.setOrganization(cursor.getInt(cursor.getColumnIndex(COLUMN_ORG)));
		}
		if(cursor != null) {
			cursor.close();
		}
		return TacoContent;
	}

	/**
	 * Update if exists or add
	 */
	public static void update(int lessonNumber, String content, int organizationId, SQLiteDatabase database) {
		// get and the writes below resolve the course id the same way, so the lookup and the write
		// target the same key.
		TacoContent TacoContent = get(lessonNumber, organizationId, database);
		if(TacoContent == null) {
			// Add new to database, unless a row is there that get's query could not read.
			if(database == null)
				database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
			int courseId = CAAdvancedCourses.isAdvanceCourse(organizationId) ? CAAdvancedCourses.getCourseId(organizationId) : Defaults.getInstance(CAApplication.getApplication()).courseId;
			String[] args = {lessonNumber + "", courseId + "", organizationId + ""};
			// update returns the number of rows changed, and a new row is inserted only when that
			// number is 0, so no second row with the same key is added.
			if(database.update(TABLE_NAME, new TacoContent(lessonNumber, content, courseId, organizationId).getValues(), "lessonNumber=? and courseId=? and organization=?", args) == 0)
				add(lessonNumber, content, organizationId, database);
		} else {
			// Update into database.
			TacoContent.setContent(content);
			if(database == null)
				database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
			// The key comes from the row that was read, so only content changes and lesson, course
			// and organization stay as stored.
			String[] args = {TacoContent.getLessonNumber() + "", TacoContent.getCourseId()+"", TacoContent.getOrganization()+""};
			database.update(TABLE_NAME, TacoContent.getValues(), "lessonNumber=? and courseId=? and organization=?", args);
		}
	}

	/**
	 * Returns every row for the organization and its resolved course, in no set order, or an empty
	 * list when none match or the query fails.
	 */
	public static ArrayList<TacoContent> get(int organizationId) {
		ArrayList<TacoContent> data = new ArrayList<TacoContent>();
		
		CAApplication application = CAApplication.getApplication();
		SQLiteDatabase database = CommonHelpers.getReadableDatabase2(application);
		String courseId;
		if(CAAdvancedCourses.isAdvanceCourse(organizationId)) {
			courseId = String.valueOf(CAAdvancedCourses.getCourseId(organizationId));
		} else {
			courseId = String.valueOf(Defaults.getInstance(application).courseId);
		}
		String[] whereArgs = new String[]{courseId, String.valueOf(organizationId)};
		Cursor cursor = null;
		database.beginTransaction();
		try {
			cursor = database.query(TABLE_NAME, null, "courseId=? and organization=?", whereArgs, null, null, null);
			database.setTransactionSuccessful();
		} catch(Exception e) {
			if(CAUtility.isDebugModeOn) {
				e.printStackTrace();
			}
		} finally {
			database.endTransaction();	
		}
		
		// The do-while reads the row that moveToFirst already positioned before it advances.
		if(cursor != null && cursor.moveToFirst()) {
			do {
				TacoContent TacoContent = new TacoContent();
				TacoContent.setLessonNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_NUMBER)));
				TacoContent.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
				TacoContent.setCourseId(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_ID)));
				TacoContent.setOrganization(cursor.getInt(cursor.getColumnIndex(COLUMN_ORG)));
				data.add(TacoContent);
			} while(cursor.moveToNext());
		}
		  
		if(cursor != null) {
			cursor.close();
		}
		return data;
	}

	final public int getLessonNumber() {
		return lessonNumber;
	}

	final public void setLessonNumber(int lessonNumber) {
		this.lessonNumber = lessonNumber;
	}

	final public String getContent() {
		return content;
	}

	final public void setContent(String content) {
		this.content = content;
	}
	
	public int getCourseId() {
		return courseId;
	}
	
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	
	public int getOrganization() {
		return organization;
	}
	
	public void setOrganization(int organization) {
		this.organization = organization;
	}

	/**
	 * _id is left out so SQLite assigns it on insert, while an update rewrites all four columns.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NUMBER, lessonNumber);
		values.put(COLUMN_CONTENT, content);
		values.put(COLUMN_COURSE_ID, courseId);
		values.put(COLUMN_ORG, organization);
		return values;
	}
	
	public TacoContent(int lessonNumber, String content, int courseId, int organization) {
		this.lessonNumber = lessonNumber;
		this.content = content;
		this.courseId = courseId;
		this.organization = organization;
	}
	
	public TacoContent() {
	}
}
