/*
 * Maps lesson snippets between rows of the Snippets table, JSON objects and Android Parcels.
 * Static methods create the table and read one row or an ordered list, and instance methods add or
 * upsert a row. Every read copies the same ten columns into a new Snippet and parses the stored
 * json text back into a JSONObject. Rows are found by the triple lessonNumber, courseId and
 * advCourseId, and the id field is held in the lessonNumber column. A null database argument falls
 * back to the application's shared database handle.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Storage, JSON and Parcel each copy these fields in a fixed order, so a new field must be added
 * to getValues, getJSON, writeToParcel, the Parcel constructor and the three cursor readers
 * together.
 */
public class Snippet implements Parcelable {
	/**
	 * Kept in the lessonNumber column, not in _id; SQLite assigns _id itself because inserts never
	 * supply it.
	 */
	public int id;
	public int courseId;
	public int advancedCourseId;
	public String title;
	public String desc;
	public String smallImage;
	public String largeImage;
	public int position;
	public String type;
	/**
	 * getValues and writeToParcel call toString on it, so it must be non-null before either is
	 * used.
	 */
	public JSONObject json;

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Snippets(_id INTEGER PRIMARY KEY,lessonNumber INTEGER,courseId INTEGER,advCourseId INTEGER,title TEXT,desc TEXT,smallImage TEXT,largeImage TEXT,position INTEGER,type TEXT,json TEXT)");

	}

	/**
	 * Any schema version from 1 through 31 creates the Snippets table. Any failure, such as the
	 * table already existing, is swallowed and printed only in debug mode, so the upgrade goes on.
	 * Other versions leave the table as it is.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
			try {
				Snippet.onCreate(db);
			} catch(Throwable e) {
				if(CAUtility.isDebugModeOn) {
					CAUtility.printStackTrace(e);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the new row id; insertOrThrow raises an SQLException on failure instead of returning
	 * -1.
	 */
	public long add(SQLiteDatabase database) {
		if(database == null) {
			database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
		}
		return database.insertOrThrow("Snippets", null, getValues());
	}

	/**
	 * Looks up the row whose lessonNumber, courseId and advCourseId equal the arguments; for
	 * example id 3, course 5, advanced 0 matches only the row with lessonNumber 3, courseId 5 and
	 * advCourseId 0. Returns null when nothing matches, and only the first match is read. Stored
	 * json text that does not parse throws JSONException to the caller after the finally block
	 * closes the cursor.
	 */
	public static Snippet get(SQLiteDatabase database, int id, int courseId, int advancedCourseId) throws JSONException {
		Snippet snippet = null;
		if(database == null) {
			database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
		}
		String[] args = {CommonHelpers.concatIntString(id, ""),
						CommonHelpers.concatIntString(courseId, ""),
						CommonHelpers.concatIntString(advancedCourseId, "")};
		Cursor cursor = database.query("Snippets", null, "lessonNumber=? and courseId=? and advCourseId=?", args, null, null, null);
		try {
			if(cursor.moveToFirst()) {
				snippet = new Snippet();
				snippet.id = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
				snippet.courseId = cursor.getInt(cursor.getColumnIndex("courseId"));
				snippet.advancedCourseId = cursor.getInt(cursor.getColumnIndex("advCourseId"));
				snippet.title = cursor.getString(cursor.getColumnIndex("title"));
				snippet.desc = cursor.getString(cursor.getColumnIndex("desc"));
				snippet.smallImage = cursor.getString(cursor.getColumnIndex("smallImage"));
				snippet.largeImage = cursor.getString(cursor.getColumnIndex("largeImage"));
				snippet.position = cursor.getInt(cursor.getColumnIndex("position"));
				snippet.type = cursor.getString(cursor.getColumnIndex("type"));
				snippet.json = new JSONObject(cursor.getString(cursor.getColumnIndex("json")));
			}
		} finally {
			cursor.close();
		}

		return snippet;
	}

	/**
	 * Update if exists or add
	 * @param database
	 * @return
	 * @throws JSONException
	 */
	public long update(SQLiteDatabase database) throws JSONException {
		if(database == null) {
			database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
		}

		// The return value depends on the branch: the new row id when the triple is absent,
		// otherwise the number of rows updated. The lookup also parses the stored json, so a
		// corrupt row throws JSONException before anything is written.
		if(get(database, id, courseId, advancedCourseId) == null) {
			// Add new to database.
			return add(database);
		}
		// Update into database.
		String[] args = {CommonHelpers.concatIntString(id, ""),
				CommonHelpers.concatIntString(courseId, ""),
				CommonHelpers.concatIntString(advancedCourseId, "")};
		return database.update("Snippets", getValues(), "lessonNumber=? and courseId=? and advCourseId=?", args);
	}

	/**
	 * Returns every snippet of one course and advanced course, sorted by position ascending.
	 */
	public static ArrayList<Snippet> list(SQLiteDatabase database, int courseId, int advancedCourseId) throws JSONException {
		if(database == null) {
			database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
		}

		ArrayList<Snippet> list = new ArrayList<Snippet>();
		Cursor cursor = null;
		String[] args = {CommonHelpers.concatIntString(courseId, ""),
						CommonHelpers.concatIntString(advancedCourseId, "")};
		// If the query throws, the error is printed only in debug mode, cursor stays null and an
		// empty list is returned.
		database.beginTransaction();
		try {
			cursor = database.query("Snippets", null, "courseId=? and advCourseId=?", args, null, null, "position asc");
			database.setTransactionSuccessful();
		} catch(Exception e) {
			if(CAUtility.isDebugModeOn) {
				e.printStackTrace();
			}
		} finally {
			database.endTransaction();
		}
		try {
			// A row that fails to read, such as one with json text that does not parse, ends the
			// loop. The rows read before it are returned and the rest are dropped, because the
			// Throwable is swallowed.
			while(cursor != null && cursor.moveToNext()) {
				Snippet snippet = new Snippet();
				snippet.id = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
				snippet.courseId = cursor.getInt(cursor.getColumnIndex("courseId"));
				snippet.advancedCourseId = cursor.getInt(cursor.getColumnIndex("advCourseId"));
				snippet.title = cursor.getString(cursor.getColumnIndex("title"));
				snippet.desc = cursor.getString(cursor.getColumnIndex("desc"));
				snippet.smallImage = cursor.getString(cursor.getColumnIndex("smallImage"));
				snippet.largeImage = cursor.getString(cursor.getColumnIndex("largeImage"));
				snippet.position = cursor.getInt(cursor.getColumnIndex("position"));
				snippet.type = cursor.getString(cursor.getColumnIndex("type"));
				snippet.json = new JSONObject(cursor.getString(cursor.getColumnIndex("json")));
				list.add(snippet);
			}
		} catch(Throwable e) {
			if(CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Returns the snippets of one course and advanced course that share one position, ordered by
	 * lessonNumber; with stored positions 0, 0 and 1, asking for position 0 returns the first two
	 * rows. A row that fails to parse stops the reading, and the partial list is returned.
	 */
	public static ArrayList<Snippet> getSnippetsListForPosition(SQLiteDatabase database, int courseId, int advancedCourseId, int position) throws JSONException {
		if(database == null) {
			database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
		}

		ArrayList<Snippet> list = new ArrayList<Snippet>();
		String[] args = {CommonHelpers.concatIntString(courseId, ""),
						CommonHelpers.concatIntString(advancedCourseId, ""),
						CommonHelpers.concatIntString(position, "")};
		Cursor cursor = database.query("Snippets", null, "courseId=? and advCourseId=? and position=?", args, null, null, "lessonNumber asc");
		try {
			while(cursor.moveToNext()) {
				Snippet snippet = new Snippet();
				snippet.id = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
				snippet.courseId = cursor.getInt(cursor.getColumnIndex("courseId"));
				snippet.advancedCourseId = cursor.getInt(cursor.getColumnIndex("advCourseId"));
				snippet.title = cursor.getString(cursor.getColumnIndex("title"));
				snippet.desc = cursor.getString(cursor.getColumnIndex("desc"));
				snippet.smallImage = cursor.getString(cursor.getColumnIndex("smallImage"));
				snippet.largeImage = cursor.getString(cursor.getColumnIndex("largeImage"));
				snippet.position = cursor.getInt(cursor.getColumnIndex("position"));
				snippet.type = cursor.getString(cursor.getColumnIndex("type"));
				snippet.json = new JSONObject(cursor.getString(cursor.getColumnIndex("json")));
				list.add(snippet);
			}
		} catch(Throwable e) {
			if(CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		} finally {
			cursor.close();
		}

		return list;
	}

	public Snippet() {
	}

	/**
	 * Builds the JSON view used by toString. A null string field or a null json is left out,
	 * because JSONObject.put with a null value removes the key. The checked JSONException is
	 * rethrown unchecked.
	 */
	public JSONObject getJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("courseId", courseId);
			jsonObject.put("advancedCourseId", advancedCourseId);
			jsonObject.put("title", title);
			jsonObject.put("desc", desc);
			jsonObject.put("smallImage", smallImage);
			jsonObject.put("largeImage", largeImage);
			jsonObject.put("position", position);
			jsonObject.put("type", type);
			jsonObject.put("json", json);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return jsonObject;
	}

	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("lessonNumber", id);
		values.put("courseId", courseId);
		values.put("advCourseId", advancedCourseId);
		values.put("title", title);
		values.put("desc", desc);
		values.put("smallImage", smallImage);
		values.put("largeImage", largeImage);
		values.put("position", position);
		values.put("type", type);
		values.put("json", json.toString());
		return values;
	}

	/**
	 * Two snippets are equal when their id fields match, even if courseId or advancedCourseId
	 * differ. A non-Snippet argument falls back to identity, so it is never equal. hashCode
	 * returns id, which keeps the two consistent.
	 */
	@Override
	public boolean equals(Object snippet) {
		if(snippet instanceof Snippet) {
			return snippet == this || ((Snippet)snippet).id == id;
		}
		return super.equals(snippet);
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return getJSON().toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(courseId);
		dest.writeInt(advancedCourseId);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(smallImage);
		dest.writeString(largeImage);
		dest.writeInt(position);
		dest.writeString(type);
		dest.writeString(json.toString());
	}

	/**
	 * Reads fields in the order writeToParcel wrote them. The json string is parsed back, and a
	 * parse failure becomes a RuntimeException.
	 */
	public Snippet(Parcel in) {
		id = in.readInt();
		courseId = in.readInt();
		advancedCourseId = in.readInt();
		title = in.readString();
		desc = in.readString();
		smallImage = in.readString();
		largeImage = in.readString();
		position = in.readInt();
		type = in.readString();
		try {
			json = new JSONObject(in.readString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lets Android rebuild Snippet objects and arrays from a Parcel through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Snippet> CREATOR = new Parcelable.Creator<Snippet>() {
		@Override
		public Snippet createFromParcel(Parcel in) {
			return new Snippet(in);
		}

		@Override
		public Snippet[] newArray(int size) {
			return new Snippet[size];
		}
	};
}
