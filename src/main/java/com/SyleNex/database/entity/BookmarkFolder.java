/*
 * Stores bookmark folder names, each with a date string, in the bookmark_folder table and passes
 * them between Android components as a Parcelable. Each static method that reads or writes rows
 * builds a new DatabaseInterface on the application context and runs one statement. Any exception
 * is swallowed and printed only in debug mode. The folder column is the primary key, so add
 * ignores a name that is already stored, while update, getFolder and deleteBookmarkFolder match
 * rows on it. The two instance fields feed getValues, toString and the parcel methods, which must
 * read and write them in the same order.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkFolder implements Parcelable {

	/**
	 * Folder name, written to the folder column; that column is the table's primary key, so this
	 * value identifies the row.
	 */
	public String bookmarkFolder;
	/**
	 * Date kept as text. getAll sorts on this column descending, so its text format decides the
	 * order of the list.
	 */
	public String date;

	public BookmarkFolder() {

	}

	public static void onCreate(SQLiteDatabase db) {
		// The folder column is the TEXT primary key and must be non-null. The _id column is a
		// plain INTEGER column here, not the key.
		String CREATE_Bookmarks_TABLE = "CREATE TABLE " + "bookmark_folder"
				+ "(" + "_id" + " INTEGER," + "date" + " TEXT," + "folder"
				+ " TEXT PRIMARY KEY NOT NULL" + ")";
		db.execSQL(CREATE_Bookmarks_TABLE);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Databases at version 24 or earlier get the table created here. If the table already
		// exists, the CREATE TABLE throws, the exception is only logged, and the upgrade goes on.
		if (oldVersion <= 24) {
			try {
				onCreate(db);
			} catch (Exception e) {
				if (CAUtility.isDebugModeOn) {
					CAUtility.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * @return the values of the bookmark folder that will be used to insert
	 *         data in database
	 */
	public final ContentValues getValues() {
		// The _id column is not put, so rows inserted from these values leave it null.
		ContentValues values = new ContentValues();
		values.put("folder", this.bookmarkFolder);
		values.put("date", this.date);
		return values;
	}

	public static void add(BookmarkFolder bookmarkObj) {
		try {
			Context c = CAApplication.getApplication();
			DatabaseInterface databaseInterface = new DatabaseInterface(c);
			SQLiteDatabase db = databaseInterface.getWritableDatabase();
			// CONFLICT_IGNORE turns an insert of an existing folder name into a no-op that keeps
			// the stored date. In that case insertWithOnConflict returns -1, and the result is
			// discarded here.
			int conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
			db.insertWithOnConflict("bookmark_folder", null,
					bookmarkObj.getValues(), conflictAlgorithm);
		} catch (Exception e) {

			if (com.SyleNex.common.CAUtility.isDebugModeOn) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rewrites the row whose folder equals the first argument with both fields of the given
	 * object, so it can rename a folder. Returns the affected-row count, 0 when nothing matched,
	 * or -1 when an exception was caught.
	 */
	public static int update(String ownerEmail, BookmarkFolder article) {
		int rowid = -1;
		try {
			Context c = CAApplication.getApplication();
			DatabaseInterface databaseInterface = new DatabaseInterface(c);
			SQLiteDatabase db = databaseInterface.getReadableDatabase();
			rowid = db.update("bookmark_folder", article.getValues(),
					"folder=?", new String[] { ownerEmail });

		} catch (Exception e) {

			if (com.SyleNex.common.CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
		return rowid;
	}

	public static BookmarkFolder getFolder(String folder) {
		Cursor notificationObject = null;
		BookmarkFolder Object = null;
		try {
			Context c = CAApplication.getApplication();
			DatabaseInterface databaseInterface = new DatabaseInterface(c);
			SQLiteDatabase db = databaseInterface.getReadableDatabase();
			notificationObject = db.query("bookmark_folder", null, "folder=?",
					new String[] { folder }, null, null, null);
			// Only the first row is read, and since folder is the primary key there is at most
			// one. The method returns null when no row matches and also when the query throws.
			if (notificationObject.moveToFirst()) {
				Object = new BookmarkFolder();
				String message = notificationObject
						.getString(notificationObject.getColumnIndex("folder"));
				Object.bookmarkFolder = message;
				String date = notificationObject.getString(notificationObject
						.getColumnIndex("date"));
				Object.date = date;

			}
			notificationObject.close();
		} catch (Exception e) {

			if (com.SyleNex.common.CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
		return Object;
	}

	public static ArrayList<String> getAll() {
		ArrayList<String> array = new ArrayList<String>();
		try {
			Context c = CAApplication.getApplication();
			DatabaseInterface databaseInterface = new DatabaseInterface(c);
			SQLiteDatabase db = databaseInterface.getReadableDatabase();
			// Newest dates come first when the dates compare correctly as text. The result is an
			// empty list when there are no rows or when an exception occurs.
			Cursor cursor = db.query("bookmark_folder", null, null, null, null,
					null, "date DESC");
			if (cursor.moveToFirst()) {
				do {
					String folderName = cursor.getString(cursor.getColumnIndex("folder"));
					array.add(folderName);
				} while (cursor.moveToNext());

			}
			cursor.close();
		} catch (Exception e) {
			if (com.SyleNex.common.CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
		return array;
	}

	public static void clearAllBookmark() {
		try {
			Context c = CAApplication.getApplication();
			DatabaseInterface databaseInterface = new DatabaseInterface(c);
			SQLiteDatabase db = databaseInterface.getWritableDatabase();
			// Passing a null where clause deletes every folder row.
			db.delete("bookmark_folder", null, null);

		} catch (Exception e) {

			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
	}

	public static void deleteBookmarkFolder(String folder) {
		try {
			Context c = CAApplication.getApplication();
			DatabaseInterface databaseInterface = new DatabaseInterface(c);
			SQLiteDatabase db = databaseInterface.getWritableDatabase();
			// A name with no row deletes nothing and raises no error.
			db.delete("bookmark_folder", "folder=?", new String[] { folder });

		} catch (Exception e) {

			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
	}

	@Override
	public String toString() {
		// Builds JSON with the keys folder and date. JSONObject.put with a null value removes the
		// key, so a null field is left out.
		JSONObject object = new JSONObject();
		try {
			object.put("folder", bookmarkFolder);
			object.put("date", date);

		} catch (JSONException e) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
		return object.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, folder then date, must match the order the Parcel constructor reads.
		dest.writeString(bookmarkFolder);
		dest.writeString(date);

	}

	public BookmarkFolder(Parcel in) {
		bookmarkFolder = in.readString();
		date = in.readString();

	}

	/**
	 * Rebuilds folders from a parcel through the Parcel constructor, as Parcelable requires.
	 */
	public static final Parcelable.Creator<BookmarkFolder> CREATOR = new Parcelable.Creator<BookmarkFolder>() {
		@Override
		public BookmarkFolder createFromParcel(Parcel in) {
			return new BookmarkFolder(in);
		}

		@Override
		public BookmarkFolder[] newArray(int size) {
			return new BookmarkFolder[size];
		}
	};
}
